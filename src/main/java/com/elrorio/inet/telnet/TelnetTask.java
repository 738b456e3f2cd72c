package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One step of a <code>TelnetScript</code>: once the start prompt is seen the
 * command is sent, and the task completes when the end prompt is seen. A
 * prompt is plain text that the received text ends with, or a regular
 * expression found in the last <code>regexMatchLength</code> characters.
 */
public class TelnetTask extends TelnetAdapter
{
   /** The tasks before and after this one in its script */
   TelnetTask previous = null;
   /**
    * The end of a task reads next under the script lock.
    */
   TelnetTask next = null;

   private TelnetScript script = null;
   private String name;
   private String startPrompt;
   private String command;
   private String endPrompt;
   private String terminator = "\n";
   private boolean startPromptRegex = false;
   private boolean endPromptRegex = false;
   private int regexMatchLength = 20;
   private long startPromptTimeout = 0;
   private long endPromptTimeout = 0;
   private long timeout = 0;
   private boolean debug = false;
   private PrintStream debugStream = System.out;
   // 0 idle, 1 waiting for the start prompt, 2 running (waiting for the end prompt), 3 complete
   private volatile int status = 0;
   /**
    * Monitor threads set this through setTimedOut, so it is volatile.
    */
   private volatile boolean timedOut = false;
   private StringBuffer buffer = new StringBuffer();
   private String response = null;

   /**
    * The three-argument constructor leaves the name null.
    */
   public TelnetTask(String name, String startPrompt, String command, String endPrompt)
   {
      this.name = name;
      this.startPrompt = startPrompt;
      this.command = command;
      this.endPrompt = endPrompt;
   }

   public TelnetTask(String startPrompt, String command, String endPrompt)
   {
      this(null, startPrompt, command, endPrompt);
   }

   static void setTimedOut(TelnetTask task, boolean timedOut)
   {
      task.timedOut = timedOut;
   }

   static TelnetScript getEventSupport(TelnetTask task)
   {
      return task.script;
   }

   public void setScript(TelnetScript script)
   {
      this.script = script;
   }

   public void setTerminator(String terminator)
   {
      this.terminator = terminator;
   }

   public void setStartPromptRegex(boolean regex)
   {
      startPromptRegex = regex;
   }

   public void setEndPromptRegex(boolean regex)
   {
      endPromptRegex = regex;
   }

   public void setRegexMatchLength(int length)
   {
      regexMatchLength = length;
   }

   public void setStartPromptTimeout(long timeout)
   {
      startPromptTimeout = timeout;
   }

   public void setEndPromptTimeout(long timeout)
   {
      endPromptTimeout = timeout;
   }

   public void setDebug(boolean debug)
   {
      this.debug = debug;
   }

   public void setDebugStream(PrintStream debugStream)
   {
      this.debugStream = debugStream;
   }

   /**
    * Makes the task current (1) or running (2), and starts the monitor of
    * that phase when it has a timeout.
    */
   public void setStatus(int status)
   {
      this.status = status;
      // Statuses 0 and 3 also take the end prompt timeout, but only 1 and 2 start a monitor.
      timeout = status == 1 ? startPromptTimeout : endPromptTimeout;
      if (timeout > 0 && status == 1)
         new TelnetTask$TelnetTaskActiveMonitor(this, this).start();
      else if (timeout > 0 && status == 2)
         new TelnetTask$TelnetTaskMonitor(this, this).start();
   }

   public String getName()
   {
      return name;
   }

   public String getStartPrompt()
   {
      return startPrompt;
   }

   /**
    * @return the text received after the command up to the end prompt
    */
   public String getResponse()
   {
      return response;
   }

   /**
    * @return the timeout in milliseconds of the phase being watched
    */
   public long getTimeout()
   {
      return timeout;
   }

   public boolean isActive()
   {
      return status == 1;
   }

   public boolean isRunning()
   {
      return status == 2;
   }

   public boolean isComplete()
   {
      return status == 3;
   }

   public boolean isTimedOut()
   {
      return timedOut;
   }

   /**
    * Ends the task without waiting for its prompts.
    */
   public void cancel()
   {
      // Status is set without the task lock. The script must be set before this is called.
      status = 3;
      script.telnet.removeTelnetListener(this);
   }

   /**
    * Sends the command and fires the task start event.
    */
   public synchronized void execute()
   {
      // Clearing the buffer leaves only text received after the command in the response, which
      // drops any matched start prompt.
      buffer.setLength(0);
      // Running is set before the command goes out, so the first reply is checked against the end
      // prompt.
      setStatus(2);
      script.fireTaskStart(this);
      try {
         if (command != null)
            ((TelnetOutputStream) script.telnet.getOutputStream()).println(command, terminator);
      }
      catch (IOException e) {
         // The task is cancelled first, so it is complete and no longer a listener when the failed
         // event fires.
         cancel();
         script.fireTaskFailed(this, e);
      }
   }

   public void dataReceived(TelnetDataReceivedEvent e)
   {
      if (debug)
         debugStream.print(e.getData());
      received(e.getData());
   }

   /**
    * Adds received text and checks it for the prompt of the current phase.
    * On the end prompt the task completes and hands over to the next task.
    */
   synchronized void received(String data)
   {
      buffer.append(data);
      // A task with a null start prompt never matches here; it is executed directly when its
      // predecessor ends.
      if (status == 1 && startPrompt != null && match(startPrompt, startPromptRegex) >= 0) {
         execute();
         return;
      }
      // The end prompt is checked only while running. A plain end prompt must not be null, because
      // match reads its length.
      int end = status == 2 ? match(endPrompt, endPromptRegex) : -1;
      if (end < 0)
         return;
      // The prompt itself is excluded. Example: buffer "ls output\n$ " with end prompt "$ " gives
      // end 10 and the response "ls output\n".
      response = buffer.substring(0, end);
      TelnetTask following;
      // TelnetScript.addTask chains and starts tasks under the same lock
      synchronized (script) {
         status = 3;
         following = next;
      }
      // Removing the listener before the end event means this task receives no more data once
      // complete.
      script.telnet.removeTelnetListener(this);
      script.fireTaskEnd(this);
      if (following != null) {
         following.setStatus(1);
         script.telnet.addTelnetListener(following);
         if (following.getStartPrompt() == null)
            following.execute();
         else // the end prompt of this task may be the start prompt of the next
            following.received(buffer.substring(end));
      }
   }

   /**
    * @return where the prompt starts in the buffer, or -1
    */
   private int match(String prompt, boolean regex)
   {
      // Only the tail is searched. Example: with a buffer of 30 characters, plain prompt "> "
      // starts at 28, and a regex with length 20 starts at 10. A shorter buffer starts at 0.
      int start = Math.max(0, buffer.length() - (regex ? regexMatchLength : prompt.length()));
      String tail = buffer.substring(start);
      // A plain prompt matches only when the buffer ends exactly with it.
      if (!regex)
         return tail.equals(prompt) ? start : -1;
      // The pattern is compiled on every call.
      Matcher m = Pattern.compile(prompt).matcher(tail);
      return m.find() ? start + m.start() : -1;
   }
}
