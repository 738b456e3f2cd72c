/*
 * Checked telnet exception whose optional wrapped Exception comes back from getException, and is
 * null with the message-only constructor.
 */
package com.elrorio.inet.telnet;

import com.elrorio.util.ExceptionWrapper;

public class TelnetException extends Exception implements ExceptionWrapper {
   /**
    * Not passed to super, so Throwable.getCause() stays null.
    */
   private Exception cause;

   public TelnetException(String msg) {
      super(msg);
   }

   public TelnetException(String msg, Exception cause) {
      this(msg);
      this.cause = cause;
   }

   public Exception getException() {
      return this.cause;
   }
}
