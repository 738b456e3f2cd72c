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
      Telnet telnetSession = TelnetSession.telnetOf(session);
      telnetSession.sendWontOption(e.getOption());
   }


   public void willOption(WillOptionEvent e)
   {
      Telnet telnetSession = TelnetSession.telnetOf(session);
      telnetSession.sendDontOption(e.getOption());
   }
}
