/*
 * Callbacks for telnet events: connection and disconnection, received data, and DO, DONT, WILL,
 * WONT and sub-option negotiation; TelnetAdapter gives empty defaults.
 */
package com.elrorio.inet.telnet;

public interface TelnetListener {
   void connected(TelnetConnectedEvent telnetConnectedEvent);

   void dataReceived(TelnetDataReceivedEvent telnetDataReceivedEvent);

   void disconnected(TelnetDisconnectedEvent telnetDisconnectedEvent);

   void doOption(DoOptionEvent doOptionEvent);

   void doSubOption(DoSubOptionEvent doSubOptionEvent);

   void dontOption(DontOptionEvent dontOptionEvent);

   void willOption(WillOptionEvent willOptionEvent);

   void wontOption(WontOptionEvent wontOptionEvent);
}
