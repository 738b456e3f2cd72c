/*
 * Buffers a raw input stream and strips telnet protocol bytes from what callers get. Each byte
 * passes through readDroppingNul, which drops a NUL after a carriage return. It then passes
 * through read, which unescapes a doubled IAC and hands any other command byte to the Telnet's
 * commandRead. The array read, flush, readBlock and readLine all build on read, and readBlock and
 * readLine use fallBack to track several terminators at once. mark, reset, skip and getStream use
 * the buffer directly, without this filtering.
 */
package com.elrorio.inet.telnet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TelnetInputStream extends InputStream {
   BufferedInputStream buffered = null;
   /**
    * Previous byte from readDroppingNul, -1 before the first, used to spot a NUL following CR.
    */
   int lastRead = -1;
   Telnet telnet;
   /**
    * Message of the IOException thrown when the stream ends inside readBlock or readLine.
    */
   private static String errorMessage;

   static {
      char key;
      char[] chars = "".toCharArray();

      for (int i = 0; i < chars.length; i ++) {
         switch(i % 5) {
         case 0:
            key = 27;
            break;
         case 1:
            key = 81;
            break;
         case 2:
            key = 66;
            break;
         case 3:
            key = 68;
            break;
         default:
            key = 15;
            break;
         }
         char[] target = chars;
         target[i] = (char) ((target[i]) ^ key);
      }
      errorMessage = new String(chars).intern();
   }

   public TelnetInputStream(Telnet telnet, InputStream inputStream) {
      this.telnet = telnet;
      this.buffered = new BufferedInputStream(inputStream);
   }

   public int available() throws IOException {
      return this.buffered.available();
   }

   /**
    * Drains only what is already buffered, through read, so command bytes among it still reach
    * commandRead.
    */
   public void flush() throws IOException {
      while (available() > 0) {
         read();
      }
   }

   public InputStream getStream() {
      return this.buffered;
   }

   public synchronized void mark(int i) {
      this.buffered.mark(i);
   }

   public boolean markSupported() {
      return this.buffered.markSupported();
   }

   public int read() throws IOException {
      boolean active = TelnetAdapter.active;
      int i = readDroppingNul();
      if (!active) {
         if (i == 255) {
            // 255 (IAC) starts a command unless it is doubled
            int command = this.buffered.read();
            int next = command;
            if (!active) {
               if (next == 255) {
                  return 255;
               }
               this.telnet.commandRead(command);
               // Recurses until a data byte: 255 X 65 calls commandRead(X) and returns 65.
               next = read();
            }
            return next;
         }
      }
      return i;
   }

   public int read(byte[] b) throws IOException {
      return read(b, 0, b.length);
   }

   /**
    * Unlike a plain InputStream read, it keeps reading until len bytes are stored. It returns
    * fewer only at end of stream, and -1 if nothing was read.
    */
   public int read(byte[] b, int off, int len) throws IOException {
      boolean active = TelnetAdapter.active;
      int pos = off;
      while (pos < off + len) {
         int read = read();
         if (!active) {
            if (read == -1) {
               return pos == off ? -1 : pos - off;
            }
            b[pos] = (byte) read;
         }
         pos ++;
      }
      return len;
   }

   /**
    * Returns once any terminator is fully matched, with the terminator included in the text. It
    * also returns as soon as available() reports nothing buffered, so the result may be partial or
    * "" without waiting. An empty terminator returns "" at once.
    */
   public String readBlock(String[] aTerminators) throws IOException {
      boolean active = TelnetAdapter.active;
      StringBuffer ret = new StringBuffer();
      int[] pos = new int[aTerminators.length];
      for (int i = 0; i < pos.length; i ++) {
         pos[i] = 0;
      }
      while (true) {
         for (int i = 0; i < pos.length; i ++) {
            if (pos[i] == aTerminators[i].length()) {
               return ret.toString();
            }
         }
         int c = available();
         if (!active) {
            // stops as soon as no more data is waiting
            if (c < 1) {
               return ret.toString();
            }
            c = read();
            if (c == -1) {
               throw new IOException(errorMessage);
            }
         }
         ret.append((char) c);
         for (int i = 0; i < pos.length; i ++) {
            if (c == aTerminators[i].charAt(pos[i])) {
               pos[i] = pos[i] + 1;
            } else {
               pos[i] = fallBack(aTerminators[i], pos[i], (char) c);
            }
         }
      }
   }

   /**
    * Like readBlock, but it blocks on read instead of stopping when nothing is buffered. CR and LF
    * still advance terminator matches, so with {"\r\n"} the input "ok\r\n" returns "ok".
    */
   public String readLine(String[] terminators) throws IOException {
      boolean active = TelnetAdapter.active;
      StringBuffer ret = new StringBuffer();
      int[] pos = new int[terminators.length];
      for (int i = 0; i < pos.length; i ++) {
         pos[i] = 0;
      }
      while (true) {
         for (int i = 0; i < pos.length; i ++) {
            if (pos[i] == terminators[i].length()) {
               return ret.toString();
            }
         }
         int c = read();
         if (!active) {
            if (c == -1) {
               throw new IOException(errorMessage);
            }
         }
         for (int i = 0; i < pos.length; i ++) {
            if (c == terminators[i].charAt(pos[i])) {
               pos[i] = pos[i] + 1;
            } else {
               pos[i] = fallBack(terminators[i], pos[i], (char) c);
            }
         }
         // line breaks are left out of the returned text
         if (c != '\n' && c != 13) {
            ret.append((char) c);
         }
      }
   }

   /**
    * On a mismatch: of the first pos characters of the terminator followed by c, the length of
    * the longest end that starts the terminator.
    */
   private static int fallBack(String terminator, int pos, char c) {
      String seen = terminator.substring(0, pos) + c;
      // Shrinks pos until the last pos characters of seen start the terminator; pos 0 always fits.
      // For "abab" with pos 3 and 'a', "baa" and "aa" fail and "a" fits, giving 1.
      while (!terminator.startsWith(seen.substring(seen.length() - pos))) {
         pos--;
      }
      return pos;
   }

   public synchronized void reset() throws IOException {
      this.buffered.reset();
   }

   public synchronized long skip(long n) throws IOException {
      return this.buffered.skip(n);
   }

   /**
    * CR, NUL, x yields CR on one call and x on the next. Only one NUL is skipped per call, and the
    * byte after it is not checked again.
    */
   public int readDroppingNul() throws IOException {
      boolean active = TelnetAdapter.active;
      boolean checking = !active;
      int readRaw = this.buffered.read();
      while (checking) {
         int i = readRaw;
         if (this.lastRead != 13) {
            this.lastRead = i;
            return i;
         }
         if (!active && i != 0) {
            this.lastRead = i;
            return i;
         }
         // a NUL after a carriage return is dropped
         i = this.buffered.read();
         this.lastRead = i;
         readRaw = i;
         checking = active;
      }
      return readRaw;
   }
}
