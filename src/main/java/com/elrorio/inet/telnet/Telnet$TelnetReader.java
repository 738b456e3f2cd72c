package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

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
            String encoding = Telnet.encodingOf(this.telnet);
            if (!active) {
               if (encoding != null) {
                  try {
                     encoding = new String(buffer, Telnet.encodingOf(this.telnet));
                  } catch (UnsupportedEncodingException e) {
                     encoding = new String(buffer);
                  }
               } else {
                  encoding = new String(buffer);
               }
            }
            this.telnet.fireDataReceived(encoding);
            readNext = true;
         }
      } catch (IOException e) {
      } finally {
         this.telnet.disconnect();
      }
   }
}
