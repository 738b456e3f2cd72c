/*
 * Static factory for data-received events that cannot be instantiated, and that returns null
 * instead of an event while TelnetAdapter.active is true.
 */
package com.elrorio.inet.telnet;

public class TelnetDataReceivedFactory {
   private TelnetDataReceivedFactory() {
   }

   public static TelnetDataReceivedEvent getDataReceivedEvent(Object source, String data) {
      boolean active = TelnetAdapter.active;
      TelnetDataReceivedEvent event = null;
      if (!active) {
         event = new TelnetDataReceivedEvent(source, data);
      }
      return event;
   }
}
