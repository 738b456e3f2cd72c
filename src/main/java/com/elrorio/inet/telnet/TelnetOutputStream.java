package com.elrorio.inet.telnet;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The stream to the telnet host. Data bytes of value 255 (IAC) are sent
 * doubled; option commands are sent as they are.
 */
public class TelnetOutputStream extends FilterOutputStream {
   private final Telnet telnet;

   public TelnetOutputStream(Telnet telnet, OutputStream out) {
      super(out);
      this.telnet = telnet;
   }

   /**
    * A single byte also goes through the escaping write, so 255 is doubled here too.
    */
   public void write(int b) throws IOException {
      write(new byte[] {(byte) b}, 0, 1);
   }

   public synchronized void write(byte[] b, int off, int len) throws IOException {
      // Example: {65, 255, 66} goes out as {65, 255, 255, 66}. The buffer grows past len + 1 when
      // needed.
      ByteArrayOutputStream escaped = new ByteArrayOutputStream(len + 1);
      for (int i = off; i < off + len; i ++) {
         if (b[i] == (byte) 255) {
            escaped.write(255);
         }
         escaped.write(b[i]);
      }
      out.write(escaped.toByteArray());
   }

   /**
    * Sends a command and its terminator in the character set of the
    * telnet connection.
    */
   public synchronized void println(String command, String terminator) throws IOException {
      String line = command + terminator;
      String characterSet = Telnet.encodingOf(this.telnet);
      // FilterOutputStream.write(byte[]) calls the escaping write above. A null character set
      // means the platform default.
      write(characterSet == null ? line.getBytes() : line.getBytes(characterSet));
      flush();
   }

   /**
    * Sends IAC, a command and an option code.
    */
   synchronized void writeCommand(int command, int option) throws IOException {
      // This writes straight to the underlying stream, so the leading IAC is not doubled.
      out.write(new byte[] {(byte) 255, (byte) command, (byte) option});
      out.flush();
   }
}
