/*
 * Reads the connection one byte at a time on its own thread and passes the resulting text to the
 * Telnet's fireDataReceived. When Telnet.encodingOf gives a charset name, bytes go through a
 * decoder that is kept across passes, so a multi-byte character is sent only once its last byte
 * arrives. Otherwise each byte becomes its own string. End of stream and an I/O error both end the
 * loop, and the finally block then disconnects the Telnet.
 */
package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class Telnet$TelnetReader implements Runnable {
   private final Telnet telnet;
   InputStream stream = null;

   public Telnet$TelnetReader(Telnet telnet, InputStream stream) {
      this.telnet = telnet;
      this.stream = stream;
   }

   public void run() {
      boolean active = TelnetAdapter.active;
      int read = 0;
      byte[] buffer = new byte[1];
      // the decoder keeps the first bytes of a character until its last byte comes
      CharsetDecoder decoder = null;
      // Holds bytes that do not yet form a whole character; compact() after each decode keeps them
      // at the front for the next pass.
      ByteBuffer bytes = ByteBuffer.allocate(16);
      CharBuffer chars = CharBuffer.allocate(16);
      try {
         boolean readNext = !active;
         while (true) {
            if (readNext) {
               read = this.stream.read(buffer);
               if (read == -1) {
                  return;
               }
            }
            if (read == 0) {
               return;
            }
            // Looked up for every byte, so a new charset applies from the next byte, and a fresh
            // decoder is built only when the charset differs.
            String encoding = Telnet.encodingOf(this.telnet);
            if (!active) {
               if (encoding != null) {
                  try {
                     Charset charset = Charset.forName(encoding);
                     if (decoder == null || !decoder.charset().equals(charset)) {
                        decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
                     }
                     bytes.put(buffer[0]).flip();
                     // With endOfInput false, a partial sequence stays in bytes instead of being
                     // replaced. For UTF-8 "é", 0xC3 yields "" and nothing is fired, then 0xA9
                     // yields "é".
                     decoder.decode(bytes, chars, false);
                     bytes.compact();
                     encoding = chars.flip().toString();
                     chars.clear();
                  } catch (IllegalArgumentException e) {
                     // An unknown or illegal charset name lands here, and the byte is decoded with
                     // the platform default charset.
                     encoding = new String(buffer);
                  }
               } else {
                  encoding = new String(buffer);
               }
            }
            if (active || encoding.length() > 0) {
               this.telnet.fireDataReceived(encoding);
            }
            readNext = true;
         }
      } catch (IOException e) {
      } finally {
         this.telnet.disconnect();
      }
   }
}
