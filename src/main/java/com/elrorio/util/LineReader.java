/*
 * Reads one line from a stream as a char array, showing a Spinner on its own thread until the line
 * ends, and returns null when no characters were read. A CR followed by LF or end of stream ends
 * the line; before any other byte the CR is kept and that byte is pushed back.
 */
package com.elrorio.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

public class LineReader{
	public static final char[] readLine(InputStream in,String prompt)throws IOException{
		Spinner spinner=new Spinner(prompt);
		new Thread(spinner).start();
		char lineBuffer[],buf[];
		buf=lineBuffer=new char[128];
		int n=buf.length,pos=0,c;
		loop: while(true){
			switch(c=in.read()){
				case -1:case 10:
					break loop;
				case 13:
					int c1=in.read();
					if(c1!=10 && c1!=-1){
						if(!(in instanceof PushbackInputStream))
							in=new PushbackInputStream(in);
						((PushbackInputStream)in).unread(c1);
					}else
						break loop;
					// a lone carriage return is kept as part of the line
				default:
					// When free slots run out the buffer grows by 128, e.g. at pos 128 to 256
					// chars with n=127, and the old buffer is blanked.
					if(--n<0){
						buf=new char[pos+128];
						n=buf.length-pos-1;
						System.arraycopy(lineBuffer,0,buf,0,pos);
						Arrays.fill(lineBuffer,' ');
						lineBuffer=buf;
					}
					buf[pos++]=(char)c;
					break;
			}
		}
		spinner.stopSpinning();
		if(pos==0)
			return null;
		char ret[]=new char[pos];
		System.arraycopy(buf,0,ret,0,pos);
		Arrays.fill(buf,' ');
		return ret;
	}
}
