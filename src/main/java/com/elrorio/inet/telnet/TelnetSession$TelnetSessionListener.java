/*
 * Answers each DO request from the peer with WONT and each WILL offer with DONT, sending the reply
 * through the owning session's Telnet, which it gets from TelnetSession.telnetOf.
 */
package com.elrorio.inet.telnet;

class TelnetSession$TelnetSessionListener extends TelnetAdapter
{
   private final TelnetSession session;
   private TelnetSession peerSession;

   public TelnetSession$TelnetSessionListener(TelnetSession session, TelnetSession peerSession)
   {
      this.session = session;
      this.peerSession = peerSession;
   }



   public void doOption(DoOptionEvent e)
   {
      TelnetSession.telnetOf(session).sendWontOption(e.getOption());
   }


   public void willOption(WillOptionEvent e)
   {
      TelnetSession.telnetOf(session).sendDontOption(e.getOption());
   }
}
