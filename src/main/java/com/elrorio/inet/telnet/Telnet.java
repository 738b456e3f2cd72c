/*
 * Runs one telnet session over an IpClient. connect opens the socket, wraps its streams in the
 * telnet input and output streams, fires the connected event and starts a reader thread.
 * fireDataReceived and commandRead are the package entry points that turn received text and
 * commands into listener events. Every event goes through fire, which calls each registered
 * TelnetListener by event type on the calling thread. disconnect clears the client, so a second
 * call does nothing.
 */
package com.elrorio.inet.telnet;

import com.elrorio.inet.ipclient.IpClient;
import com.elrorio.inet.ipclient.IpClientException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.EventObject;
import java.util.Vector;

/**
 * An asynchronous telnet client (RFC 854). The text and the option commands
 * received from the host are passed to the <code>TelnetListener</code>s.
 */
public class Telnet {
   private String hostname;
   private int port;
   /**
    * A value of 0 or less makes connect use the IpClient constructor without a timeout.
    */
   private int timeout = 0;
   /**
    * Null makes TelnetOutputStream.println encode with the platform default charset.
    */
   private String characterSet = null;
   private boolean debug = false;
   private PrintStream debugStream = System.out;
   /**
    * Guarded by this object's lock and copied before each dispatch.
    */
   private Vector listeners = new Vector();
   /**
    * Null while not connected; connect sets it after the streams exist and disconnect clears it.
    */
   private IpClient client = null;
   /**
    * Null until connect succeeds.
    */
   private TelnetInputStream input = null;
   private TelnetOutputStream output = null;

   public Telnet(String hostname, int port) {
      this.hostname = hostname;
      this.port = port;
   }

   /**
    * Package access for TelnetOutputStream.println, which falls back to getBytes() when this
    * returns null.
    */
   static String encodingOf(Telnet telnet) {
      return telnet.characterSet;
   }

   public void setCharacterSet(String characterSet) {
      this.characterSet = characterSet;
   }

   public synchronized void addTelnetListener(TelnetListener listener) {
      this.listeners.addElement(listener);
   }

   public synchronized void removeTelnetListener(TelnetListener listener) {
      this.listeners.removeElement(listener);
   }

   public boolean getDebug() {
      return this.debug;
   }

   public void setDebug(boolean debug) {
      this.debug = debug;
   }

   public PrintStream getDebugStream() {
      return this.debugStream;
   }

   public void setDebugStream(PrintStream debugStream) {
      this.debugStream = debugStream;
   }

   public void debug(String msg) {
      if (this.debug) {
         this.debugStream.println(msg);
      }
   }

   /**
    * Sets the connect timeout in milliseconds.
    */
   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   /**
    * Opens the connection, fires the connected event and starts reading.
    */
   public void connect() throws TelnetException {
      // For example, setTimeout(5000) gives a 5000 ms connect limit, while the default 0 takes the
      // two-argument constructor.
      IpClient ipClient = this.timeout > 0 ? new IpClient(this.hostname, this.port, this.timeout) : new IpClient(this.hostname, this.port);
      // the reader waits for data as long as the session is open
      ipClient.setReadTimeout(0);
      try {
         ipClient.connect();
      } catch (IpClientException e) {
         // Nothing has been assigned yet, so a failed connect leaves the object disconnected.
         throw new TelnetException(e.getMessage(), e);
      }
      // The streams are built before the event fires, so connected listeners can already write
      // through getOutputStream.
      this.input = new TelnetInputStream(this, ipClient.getInputStream());
      this.output = new TelnetOutputStream(this, ipClient.getOutputStream());
      this.client = ipClient;
      fire(new TelnetConnectedEvent(this, this.hostname, this.port));
      // Started only after every connected listener has returned.
      new Thread(new Telnet$TelnetReader(this, this.input)).start();
   }

   /**
    * Closes the connection and fires the disconnected event; does nothing
    * when not connected.
    */
   public void disconnect() {
      IpClient ipClient;
      // Takes and clears the client under the lock, so only one of several concurrent callers goes
      // on to close it and fire the event.
      synchronized (this) {
         ipClient = this.client;
         this.client = null;
      }
      if (ipClient == null) {
         return;
      }
      try {
         ipClient.disconnect();
      } catch (IpClientException e) {
         // A failed close is only logged, and the disconnected event still fires.
         debug(e.getMessage());
      }
      fire(new TelnetDisconnectedEvent(this, this.hostname, this.port));
   }

   public String getHostname() {
      return this.hostname;
   }

   public void setHostname(String hostname) {
      this.hostname = hostname;
   }

   public int getPort() {
      return this.port;
   }

   public void setPort(int port) {
      this.port = port;
   }

   public OutputStream getOutputStream() {
      return this.output;
   }

   public void sendWontOption(int option) {
      // Sends IAC, 252 (WONT) and the option code.
      sendCommand(252, option);
   }

   public void sendDontOption(int option) {
      // Sends IAC, 254 (DONT) and the option code.
      sendCommand(254, option);
   }

   private void sendCommand(int command, int option) {
      // Write failures are only logged through debug, so callers never see an exception.
      try {
         this.output.writeCommand(command, option);
      } catch (IOException e) {
         debug(e.getMessage());
      }
   }

   void fireDataReceived(String data) {
      fire(TelnetDataReceivedFactory.getDataReceivedEvent(this, data));
   }

   /**
    * Reads the rest of a command that followed IAC and fires its option
    * event: WILL 251, WONT 252, DO 253, DONT 254, SB 250 (up to IAC SE).
    * Commands without an option (NOP, DM, GA ...) are skipped.
    */
   void commandRead(int command) throws IOException {
      if (command < 250 || command > 254) {
         return;
      }
      InputStream in = this.input.getStream();
      // At end of stream this is -1, and the event still fires with that value.
      int option = in.read();
      if (command == 251) {
         fire(new WillOptionEvent(this, option));
      } else if (command == 252) {
         fire(new WontOptionEvent(this, option));
      } else if (command == 253) {
         fire(new DoOptionEvent(this, option));
      } else if (command == 254) {
         fire(new DontOptionEvent(this, option));
      } else {
         ByteArrayOutputStream data = new ByteArrayOutputStream();
         // IAC IAC stands for a data byte 255, IAC SE ends the subnegotiation
         for (int b = in.read(); b != -1; b = in.read()) {
            // Example: a body of 5 255 255 7 followed by IAC SE yields data [5, 255, 7]. An IAC
            // followed by any byte other than 255 ends the body, and that byte is not stored.
            if (b == 255 && (b = in.read()) != 255) {
               break;
            }
            data.write(b);
         }
         // Also fires when the stream ended first, carrying the bytes collected so far.
         fire(new DoSubOptionEvent(this, option, data.toByteArray()));
      }
   }

   private void fire(EventObject e) {
      Vector list;
      synchronized (this) {
         // Dispatching over a copy lets listeners add or remove listeners while being called, as
         // TelnetTask does when it hands over to its next task.
         list = (Vector) this.listeners.clone();
      }
      for (int i = 0; i < list.size(); i ++) {
         TelnetListener l = (TelnetListener) list.elementAt(i);
         // Types are tested in this order, and an event that matches none of the earlier types
         // goes to doSubOption.
         if (e instanceof TelnetDataReceivedEvent) {
            l.dataReceived((TelnetDataReceivedEvent) e);
         } else if (e instanceof TelnetConnectedEvent) {
            l.connected((TelnetConnectedEvent) e);
         } else if (e instanceof TelnetDisconnectedEvent) {
            l.disconnected((TelnetDisconnectedEvent) e);
         } else if (e instanceof DoOptionEvent) {
            l.doOption((DoOptionEvent) e);
         } else if (e instanceof DontOptionEvent) {
            l.dontOption((DontOptionEvent) e);
         } else if (e instanceof WillOptionEvent) {
            l.willOption((WillOptionEvent) e);
         } else if (e instanceof WontOptionEvent) {
            l.wontOption((WontOptionEvent) e);
         } else {
            l.doSubOption((DoSubOptionEvent) e);
         }
      }
   }
}
