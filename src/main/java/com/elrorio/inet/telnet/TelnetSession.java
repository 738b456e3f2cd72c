/*
 * Wraps a Telnet connection and a TelnetScript that works through a queue of prompt-driven tasks.
 * connect queues login and password tasks, opens the connection, then polls each task until it
 * completes, times out or is interrupted. send and sendWait each queue one command task and poll
 * it for the text received up to the expected prompt. The prompts, regex flags, terminator and
 * regex match length are copied into each task when it is built, so the setters affect only later
 * tasks. Every exchange clears the script when it finishes, so the next call starts with an empty
 * queue.
 */
package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.PrintStream;

public class TelnetSession
{
   private Telnet telnet;
   private TelnetScript script;
   /**
    * Instance field initializers run after the class's static initializer, so encodedStrings is
    * already filled here even though it is declared near the end of the class.
    */
   private String loginPrompt = encodedStrings[7];
   private boolean loginPromptRegex = false;
   private String passwordPrompt = encodedStrings[6];
   private boolean passwordPromptRegex = false;
   private String shellPrompt = "";
   private boolean shellPromptRegex = false;
   private String commandTerminator = "\n";
   /**
    * In milliseconds; only sendWait sleeps for this long between checks, while send uses a fixed
    * 100 ms and connect a fixed 500 ms.
    */
   private int pollingInterval = 100;
   /**
    * Passed to every task this class builds, together with the regex flag for its prompt.
    */
   private int regexMatchLength = 20;
   /**
    * Volatile because interrupt() is not synchronized and may set it from another thread while a
    * polling loop holds the monitor; each loop rereads it on every pass.
    */
   private volatile boolean interrupted = false;
   /**
    * Stays null unless the constructor stores a value; sendRaw then encodes with the platform
    * default charset when TelnetAdapter.active is false.
    */
   private String characterSet = null;

   public TelnetSession(String hostname)
   {
      // The overloads without a port use 23, and those without a character set pass null.
      this(hostname, 23, null, true);
   }

   public TelnetSession(String hostname, boolean addTelnetAdapter)
   {
      this(hostname, 23, null, addTelnetAdapter);
   }

   public TelnetSession(String hostname, int port)
   {
      this(hostname, port, null, true);
   }

   public TelnetSession(String hostname, int port, boolean addTelnetAdapter)
   {
      this(hostname, port, null, addTelnetAdapter);
   }

   public TelnetSession(String hostname, String characterSet)
   {
      this(hostname, 23, characterSet, true);
   }

   public TelnetSession(String hostname, String characterSet, boolean addTelnetAdapter)
   {
      this(hostname, 23, characterSet, addTelnetAdapter);
   }

   public TelnetSession(String hostname, int port, String characterSet)
   {
      this(hostname, port, characterSet, true);
   }

   public TelnetSession(String hostname, int port, String characterSet, boolean addTelnetAdapter)
   {
      telnet = new Telnet(hostname, port);
      // When TelnetAdapter.active is true, the given character set is stored and passed to Telnet
      // even if it is null; otherwise only a non-null value replaces the defaults.
      if (TelnetAdapter.active) {
         this.characterSet = characterSet;
         telnet.setCharacterSet(characterSet);
      }
      else if (characterSet != null) {
         this.characterSet = characterSet;
         telnet.setCharacterSet(characterSet);
      }
      if (addTelnetAdapter) {
         // The session is passed as both arguments, and the registered listener makes this
         // connection refuse the options the peer offers or requests.
         TelnetSession$TelnetSessionListener listener = new TelnetSession$TelnetSessionListener(this, this);
         telnet.addTelnetListener(listener);
      }
      // The script holds the same Telnet (send reads script.telnet), so its tasks run over this
      // session's connection.
      script = new TelnetScript(telnet);
   }

   /**
    * Package-level access lets the listener reach the private connection without a public getter.
    */
   static Telnet telnetOf(TelnetSession session)
   {
      return session.telnet;
   }

   public synchronized void addTelnetListener(TelnetListener listener)
   {
      telnet.addTelnetListener(listener);
   }

   public synchronized void connect(String username, String password) throws TelnetException
   {
      connect(username, password, -1);
   }

   public synchronized void connect(String username, String password, int timeout) throws TelnetException
   {
      TelnetTask task;
      // If both username and password are null, no task is queued and connect only opens the
      // connection. A username alone gives one task from the login prompt to the shell prompt, a
      // password alone one task from the password prompt to the shell prompt, and both give a
      // login task that ends at the password prompt followed by a password task.
      if (username != null || password != null) {
         if (username == null) {
            task = new TelnetTask(encodedStrings[5], passwordPrompt, password, shellPrompt);
            task.setTerminator(commandTerminator);
            task.setStartPromptRegex(passwordPromptRegex);
            task.setEndPromptRegex(shellPromptRegex);
            task.setRegexMatchLength(regexMatchLength);
            // A timeout of 0 or less, including the -1 used by the two-argument overload, leaves
            // the task's own prompt timeouts unchanged.
            if (timeout > 0) {
               task.setStartPromptTimeout(timeout);
               task.setEndPromptTimeout(timeout);
            }
            task.setDebug(telnet.getDebug());
            task.setDebugStream(telnet.getDebugStream());
            script.addTask(task);
         }
         else {
            if (password == null) {
               task = new TelnetTask(encodedStrings[2], loginPrompt, username, shellPrompt);
               task.setTerminator(commandTerminator);
               task.setStartPromptRegex(loginPromptRegex);
               task.setEndPromptRegex(shellPromptRegex);
               task.setRegexMatchLength(regexMatchLength);
               if (timeout > 0) {
                  task.setStartPromptTimeout(timeout);
                  task.setEndPromptTimeout(timeout);
               }
               task.setDebug(telnet.getDebug());
               task.setDebugStream(telnet.getDebugStream());
               script.addTask(task);
            }
            else {
               task = new TelnetTask(encodedStrings[2], loginPrompt, username, passwordPrompt);
               task.setTerminator(commandTerminator);
               task.setStartPromptRegex(loginPromptRegex);
               task.setEndPromptRegex(passwordPromptRegex);
               task.setRegexMatchLength(regexMatchLength);
               if (timeout > 0) {
                  task.setStartPromptTimeout(timeout);
                  task.setEndPromptTimeout(timeout);
               }
               TelnetTask passwordTask = new TelnetTask(encodedStrings[5], passwordPrompt, password, shellPrompt);
               passwordTask.setTerminator(commandTerminator);
               passwordTask.setStartPromptRegex(passwordPromptRegex);
               passwordTask.setEndPromptRegex(shellPromptRegex);
               passwordTask.setRegexMatchLength(regexMatchLength);
               // Only the end-prompt timeout is set on the password task.
               if (timeout > 0) {
                  passwordTask.setEndPromptTimeout(timeout);
               }
               task.setDebug(telnet.getDebug());
               task.setDebugStream(telnet.getDebugStream());
               passwordTask.setDebug(telnet.getDebug());
               passwordTask.setDebugStream(telnet.getDebugStream());
               script.addTask(task);
               script.addTask(passwordTask);
            }
         }
      }
      // Set before telnet.connect(), so it is already in force when the connection is opened.
      if (timeout > 0) {
         telnet.setTimeout(timeout);
      }
      // Read before connecting; if no task was queued it is null and both waits are skipped.
      task = script.firstTask;
      telnet.connect();
      // wait for each task up to the last one in the script
      if (task != null) {
         // Waits for each task in turn and stops at the last one, which is handled below. With
         // tasks A and B, A is awaited, task becomes B, B.next is null, so the loop breaks and B
         // is awaited afterwards. With only A, task becomes null, and the later wait on lastTask A
         // returns at once because A is already complete.
         for (;;) {
            while (!task.isComplete() && !interrupted) {
               try {
                  Thread.sleep(500L);
               }
               catch (Exception e) {}
            }
            // Checked before moving on, so a timed-out login task stops connect and the password
            // task is never awaited.
            if (task.isTimedOut()) {
               throw new TelnetTaskTimeoutException(task);
            }
            task = task.next;
            if (task != null && task.next != null && !interrupted) {
               continue;
            }
            // on an interrupt the waited task is cancelled here, the last one below
            if (interrupted) {
               // After an interrupt, task already points at the following task, so task.previous
               // is the one being awaited when the flag was seen. The flag is not cleared here,
               // which makes the wait below end at once and cancel the last task as well.
               if (task != null) {
                  debug(encodedStrings[3]);
                  task.previous.cancel();
                  debug(encodedStrings[1]);
               }
            }
            break;
         }
      }

      // wait for the last task
      task = script.lastTask;
      if (task != null) {
         while (!task.isComplete() && !interrupted) {
            try
            {
               Thread.sleep(500L);
            }
            catch (Exception e) {}
         }

         if (interrupted) {
            task.cancel();
            // Cleared so that the next send or connect is not cut short by the same interrupt.
            interrupted = false;
         }

         if (task.isTimedOut()) {
            throw new TelnetTaskTimeoutException(task);
         }
      }

      // The script is cleared only on the normal path; when a timeout exception is thrown, the
      // queued tasks remain in it.
      debug(encodedStrings[0]);
      script.clear();
      debug(encodedStrings[4]);
   }

   public synchronized void debug(String msg)
   {
      telnet.debug(msg);
   }

   public synchronized void disconnect() throws TelnetException
   {
      telnet.disconnect();
   }

   public synchronized String getCommandTerminator()
   {
      return commandTerminator;
   }

   public synchronized PrintStream getDebugStream()
   {
      return telnet.getDebugStream();
   }

   public synchronized String getHostname()
   {
      return telnet.getHostname();
   }

   public synchronized String getLoginPrompt()
   {
      return loginPrompt;
   }

   public synchronized String getPasswordPrompt()
   {
      return passwordPrompt;
   }

   public synchronized int getPollingInterval()
   {
      return pollingInterval;
   }

   public synchronized int getPort()
   {
      return telnet.getPort();
   }

   public synchronized int getRegexMatchLength()
   {
      return regexMatchLength;
   }

   public synchronized String getShellPrompt()
   {
      return shellPrompt;
   }

   public synchronized Telnet getTelnet()
   {
      return telnet;
   }

   /**
    * Not synchronized, so it can run while connect, send or sendWait hold the monitor and are
    * polling; the other synchronized methods would block until that call returns.
    */
   public void interrupt()
   {
      interrupted = true;
      debug(encodedStrings[8]);
   }

   public synchronized boolean isDebug()
   {
      return telnet.getDebug();
   }

   /**
    * Sleeps while holding the monitor, so every synchronized call on this session waits until the
    * pause ends; an interruption of the sleep is swallowed.
    */
   public synchronized void pause(long duration)
   {
      try
      {
         Thread.sleep(duration);
      }
      catch (Exception e) {}
   }

   public synchronized void removeTelnetListener(TelnetListener listener)
   {
      telnet.removeTelnetListener(listener);
   }

   public synchronized String send(String command) throws TelnetException
   {
      return send(command, -1L);
   }

   /**
    * Waits for the shell prompt, with the shell regex flag, checking every 100 ms. The command is
    * written to the debug output first. A timeout of 0 or less, such as the -1L from the
    * one-argument form, keeps the task's default end-prompt timeout.
    */
   public synchronized String send(String command, long timeout) throws TelnetException
   {
      String response = "";


      TelnetTask task = new TelnetTask(null, command, shellPrompt);
      task.setTerminator(commandTerminator);
      task.setEndPromptRegex(shellPromptRegex);
      task.setRegexMatchLength(regexMatchLength);
      script.telnet.debug(command);
      if (timeout > 0) {
         task.setEndPromptTimeout(timeout);
      }
      script.addTask(task);
      while (!task.isComplete() && !interrupted)
      {
         try
         {
            Thread.sleep(100L);
         }
         catch (InterruptedException e) {}
      }

      // An interrupted task is cancelled and the flag reset, and its response is still read and
      // returned below unless the task reports a timeout.
      if (interrupted)
      {
         task.cancel();
         interrupted = false;
      }

      if (task.isTimedOut()) {
         throw new TelnetTaskTimeoutException(task);
      }

      response = task.getResponse();

      // Clearing after reading the response empties the queue for the next command; it is skipped
      // when the timeout exception is thrown.
      script.clear();

      return response;
   }

   /**
    * Writes the command and the terminator straight to the output stream without queuing a task,
    * so nothing is read back and no prompt is awaited.
    */
   public synchronized void sendNoWait(String command) throws IOException
   {
      TelnetOutputStream out = (TelnetOutputStream)telnet.getOutputStream();
      out.println(command, commandTerminator);
   }

   public synchronized String sendWait(String command, String prompt) throws TelnetException
   {
      return sendWait(command, prompt, false, -1L);
   }

   public synchronized String sendWait(String command, String prompt, long timeout) throws TelnetException
   {
      return sendWait(command, prompt, false, timeout);
   }

   public synchronized String sendWait(String command, String prompt, boolean regex) throws TelnetException
   {
      return sendWait(command, prompt, regex, -1L);
   }

   /**
    * Like send, but it waits for the prompt given by the caller instead of the shell prompt and
    * sleeps pollingInterval ms between checks. An interruption of the sleep prints a stack trace
    * and the loop goes on.
    */
   public synchronized String sendWait(String command, String prompt, boolean regex, long timeout) throws TelnetException
   {
      String response = "";


      TelnetTask task = new TelnetTask(null, command, prompt);
      task.setEndPromptRegex(regex);
      task.setRegexMatchLength(regexMatchLength);
      if (timeout > 0) {
         task.setEndPromptTimeout(timeout);
      }
      task.setTerminator(commandTerminator);
      script.addTask(task);
      while (!task.isComplete() && !interrupted)
      {
         try
         {
            Thread.sleep(pollingInterval);
         }
         catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      if (interrupted)
      {
         task.cancel();
         interrupted = false;
      }

      if (task.isTimedOut()) {
         throw new TelnetTaskTimeoutException(task);
      }

      response = task.getResponse();

      script.clear();

      return response;
   }

    /**
     * Writes the bytes of the command with no terminator and then flushes, without queuing a task
     * or waiting for output.
     */
    public synchronized void sendRaw(String command) throws IOException {
        TelnetOutputStream out = (TelnetOutputStream) telnet.getOutputStream();
        if (TelnetAdapter.active) {
            out.write(command.getBytes(characterSet));
        }
        else {
            // When a character set was stored, the method flushes and returns here; otherwise it
            // falls through to the default-charset write and the shared flush below.
            if (characterSet != null) {
                out.write(command.getBytes(characterSet));
                out.flush();
                return;
            }
            out.write(command.getBytes());
        }
       out.flush();
    }

   public synchronized void setCommandTerminator(String commandTerminator)
   {
      this.commandTerminator = commandTerminator;
   }

   public synchronized void setDebug(boolean debug)
   {
      telnet.setDebug(debug);
   }

   public synchronized void setDebugStream(PrintStream debugStream)
   {
      telnet.setDebugStream(debugStream);
   }

   public synchronized void setHostname(String hostname)
   {
      telnet.setHostname(hostname);
   }

   public synchronized void setLoginPrompt(String prompt)
   {
      setLoginPrompt(prompt, false);
   }

   public synchronized void setLoginPrompt(String prompt, boolean regex)
   {
      loginPrompt = prompt;
      loginPromptRegex = regex;
   }

   public synchronized void setPasswordPrompt(String prompt)
   {
      setPasswordPrompt(prompt, false);
   }

   public synchronized void setPasswordPrompt(String prompt, boolean regex)
   {
      passwordPrompt = prompt;
      passwordPromptRegex = regex;
   }

   public synchronized void setPollingInterval(int pollingInterval)
   {
      this.pollingInterval = pollingInterval;
   }

   public synchronized void setPort(int port)
   {
      telnet.setPort(port);
   }

   public synchronized void setRegexMatchLength(int length)
   {
      regexMatchLength = length;
   }

   public synchronized void setShellPrompt(String prompt)
   {
      setShellPrompt(prompt, false);
   }

   public synchronized void setShellPrompt(String prompt, boolean regex)
   {
      shellPrompt = prompt;
      shellPromptRegex = regex;
   }

   /**
    * Filled by the static block below. Entries 7 and 6 are the default login and password prompts,
    * entries 2 and 5 are the first argument of the login and password tasks, and the rest are the
    * debug messages written by connect and interrupt.
    */
   private static String[] encodedStrings = (String[])null;

   static
   {
      // Each of the nine entries is built the same way: every character is XORed with one of five
      // key characters chosen by its position k % 5, and the result is interned. For example,
      // position 7 gives 7 % 5 = 2, so that character is XORed with 'V'.
      String[] encStrings = new String[9];
      char[] encCharacters = "".toCharArray();
      int j = encCharacters.length;
      for (int k = 0; k < j; k++) {
         encCharacters[k] = ((char)(encCharacters[k] ^ (k % 5 == 0 ? 'o' : k % 5 == 1 ? '2' : k % 5 == 2 ? 'V' : k % 5 == 3 ? '+' : 'N')));
      }
      encStrings[0] = new String(encCharacters).intern();
      encCharacters = "".toCharArray();
      j = encCharacters.length;
      for (int k = 0; k < j; k++) {
         encCharacters[k] = ((char)(encCharacters[k] ^ (k % 5 == 0 ? 'o' : k % 5 == 1 ? '2' : k % 5 == 2 ? 'V' : k % 5 == 3 ? '+' : 'N')));
      }
      encStrings[1] = new String(encCharacters).intern();
      encCharacters = "".toCharArray();
      j = encCharacters.length;
      for (int k = 0; k < j; k++) {
         encCharacters[k] = ((char)(encCharacters[k] ^ (k % 5 == 0 ? 'o' : k % 5 == 1 ? '2' : k % 5 == 2 ? 'V' : k % 5 == 3 ? '+' : 'N')));
      }
      encStrings[2] = new String(encCharacters).intern();
      encCharacters = "".toCharArray();
      j = encCharacters.length;
      for (int k = 0; k < j; k++) {
         encCharacters[k] = ((char)(encCharacters[k] ^ (k % 5 == 0 ? 'o' : k % 5 == 1 ? '2' : k % 5 == 2 ? 'V' : k % 5 == 3 ? '+' : 'N')));
      }
      encStrings[3] = new String(encCharacters).intern();
      encCharacters = "".toCharArray();
      j = encCharacters.length;
      for (int k = 0; k < j; k++) {
         encCharacters[k] = ((char)(encCharacters[k] ^ (k % 5 == 0 ? 'o' : k % 5 == 1 ? '2' : k % 5 == 2 ? 'V' : k % 5 == 3 ? '+' : 'N')));
      }
      encStrings[4] = new String(encCharacters).intern();
      encCharacters = "".toCharArray();
      j = encCharacters.length;
      for (int k = 0; k < j; k++) {
         encCharacters[k] = ((char)(encCharacters[k] ^ (k % 5 == 0 ? 'o' : k % 5 == 1 ? '2' : k % 5 == 2 ? 'V' : k % 5 == 3 ? '+' : 'N')));
      }
      encStrings[5] = new String(encCharacters).intern();
      encCharacters = "".toCharArray();
      j = encCharacters.length;
      for (int k = 0; k < j; k++) {
         encCharacters[k] = ((char)(encCharacters[k] ^ (k % 5 == 0 ? 'o' : k % 5 == 1 ? '2' : k % 5 == 2 ? 'V' : k % 5 == 3 ? '+' : 'N')));
      }
      encStrings[6] = new String(encCharacters).intern();
      encCharacters = "".toCharArray();
      j = encCharacters.length;
      for (int k = 0; k < j; k++) {
         encCharacters[k] = ((char)(encCharacters[k] ^ (k % 5 == 0 ? 'o' : k % 5 == 1 ? '2' : k % 5 == 2 ? 'V' : k % 5 == 3 ? '+' : 'N')));
      }
      encStrings[7] = new String(encCharacters).intern();
      encCharacters = "".toCharArray();
      j = encCharacters.length;
      for (int k = 0; k < j; k++) {
         encCharacters[k] = ((char)(encCharacters[k] ^ (k % 5 == 0 ? 'o' : k % 5 == 1 ? '2' : k % 5 == 2 ? 'V' : k % 5 == 3 ? '+' : 'N')));
      }
      encStrings[8] = new String(encCharacters).intern();
      // The field is assigned only after all nine entries are built, so later reads find the array
      // complete.
      encodedStrings = encStrings;
   }
}
