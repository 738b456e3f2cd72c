/*
 * Empty bodies for all eight TelnetListener callbacks let a subclass override only the events it
 * handles.
 */
package com.elrorio.inet.telnet;

public class TelnetAdapter implements TelnetListener {
   /**
    * Static flag checked by the reader, TelnetInputStream and the event factory; their usual paths
    * run while it is false.
    */
   public static boolean active;

   public void connected(TelnetConnectedEvent telnetConnectedEvent) {
   }

   public void dataReceived(TelnetDataReceivedEvent telnetDataReceivedEvent) {
   }

   public void disconnected(TelnetDisconnectedEvent telnetDisconnectedEvent) {
   }

   public void doOption(DoOptionEvent doOptionEvent) {
   }

   public void doSubOption(DoSubOptionEvent doSubOptionEvent) {
   }

   public void dontOption(DontOptionEvent dontOptionEvent) {
   }

   public void willOption(WillOptionEvent willOptionEvent) {
   }

   public void wontOption(WontOptionEvent wontOptionEvent) {
   }
}
