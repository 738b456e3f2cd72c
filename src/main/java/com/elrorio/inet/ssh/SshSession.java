package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.util.SshParameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 SshSession
   This class is the implementation of an synchronous SSH session.  It provides
   a means for connecting to a server and then sending it text and
   getting corresponding text back.
 */

public class SshSession 
{
	
	private String shellPrompt = "";
	private String commandTerminator = "\n";
	private Ssh ssh;
	private SshScript script;
	private SshParameters parameters;
	private boolean shellPromptRegex = false;
	private int pollingInterval = 100;
	private int regexMatchLength = 20;
	private String characterSet = null;	
	private volatile boolean interrupted = false;

	/**
	Creates an Ssh session with the specified SshParameters.
	  @param parameters		SshParameters
	  @exception SshException Invalid session state
	 */
	public SshSession(SshParameters parameters) throws SshException 
	{
		this.parameters = new SshParameters(parameters);
		ssh = new Ssh(parameters);		
		script = new SshScript(ssh);
	}
	
	/**
	Creates an Ssh session to the specified host, port, username, and password.
	  @param host			host
	  @param port			port
	  @param user			username
	  @param pass			password
      @exception SshException Invalid session state
	 */
	public SshSession(String host, int port, String user, String pass) 
		throws SshException 
	{
		this(new SshParameters(host, port, user, pass));
	}

	/**
	Creates an Ssh session to the specified host on port 22 with the
	specified username and password.
	  @param host			host
	  @param user			username
	  @param pass			password
	 */
	public SshSession(String host, String user, String pass) throws SshException 
	{
		this(host, 22, user, pass);
	}

	/**
	Adds an SshListener to the session.  The listener added will be notified
	when any event occurs to this instance.
	  @param listener   SSH listener to add
	 */
	public void addSshListener(SshListener listener) 
	{
		synchronized(ssh) {
			ssh.addSshListener(listener);
		}
	}

	/**
	Connect to the host.  This will establish the connection to the server
	and wait for the shell prompt.
	  @exception SshException Invalid session state
	 */
	public synchronized void connect() throws SshException 
	{
		connect(-1);
	}

	/**
	Connect to the host.  This will establish the connection to the server
	and wait for the shell prompt.
	  @param timeout    timeout
	  @exception SshException Invalid session state
	  @see #send
	 */
	public synchronized void connect(int timeout) throws SshException 
	{
		/* Establish a connection to the server. */
		SshTask task = new SshTask(strings[1], shellPrompt, null, shellPrompt);
		task.setTerminator(commandTerminator);
		task.setStartPromptRegex(shellPromptRegex);
		task.setEndPromptRegex(shellPromptRegex);			
		task.setRegexMatchLength(regexMatchLength);
		task.setCharacterSet(characterSet);
		if(timeout > 0) {
			task.setStartPromptTimeout(timeout);
			task.setEndPromptTimeout(timeout);
		}
		task.setDebug(ssh.getDebug());
		task.setDebugStream(ssh.getDebugStream());
		script.addTask(task);
		task.setStatus(2);
		if(timeout > 0) {
			ssh.setTimeout(timeout);			
		}
		ssh.connect();
		
		/* Wait for the shell prompt. */
		SshTask lastTask = script.lastTask;

        while (lastTask != null) {

			if(lastTask != null) {
				while(!lastTask.isComplete() && !interrupted) {
					try {
						Thread.sleep(500);
					}
					catch(Exception ex) {

					}
				}
			}

			if(interrupted) {
				// interrupted, cancel current task
				if(lastTask != null) {
					lastTask.cancel();
				}
				interrupted = false;				
			}

            if (lastTask != null) {
                if (lastTask.isTimedOut()) {
                    throw new SshTaskTimeoutException(lastTask);
                }
            }
			break;
		}
		script.clear();
	}

	/**
	Send a debugging message.
	  @param message	debug message
	 */
	public synchronized void debug(String message) 
	{
		ssh.debug(message);
	}
	
	/**
	Disconnect the session.
	 */
	public synchronized void disconnect() 
	{
		ssh.disconnect();
	}

	/**
	Return the character set for commands sent to the server.
	  @return String		character set
	 */
	public synchronized String getCharacterSet() 
	{
		return characterSet;
	}

	/**
	Return the command terminator.
	  @return String		command terminator
	 */
	public synchronized String getCommandTerminator() 
	{
		return commandTerminator;
	}

	/**
	Return whether debugging is on.
	  @return boolean 		true if debugging is on.
	 */
	public synchronized boolean getDebug() 
	{
		return ssh.getDebug();
	}

	/**
	Get the debug print stream.
	  @return PrintStream	PrintStream
	 */
	public synchronized PrintStream getDebugStream() 
	{
		return ssh.getDebugStream();
	}

	/**
	Return whether incoming data is redirected (echoed) to stdout.
	  @return boolean		true if data should be echoed
	 */
	public synchronized boolean getEcho() 
	{
		return ssh.getEcho();
	}

	/**
	Returns the polling interval.
	  @return int		interval in milliseconds
	 */
	public synchronized int getPollingInterval() 
	{
		return pollingInterval;
	}

	/**
	Returns the regular expression match length.
	  @return int		regular expression match length
	 */	
	public synchronized int getRegexMatchLength() 
	{
		return regexMatchLength;
	}

	/**
	Return the shell prompt.
	  @return String	shell prompt
	 */
	public synchronized String getShellPrompt() 
	{
		return shellPrompt;
	}
	
	/**
	Get the SSH instance.
	  @return Ssh
	 */
	public synchronized Ssh getSsh() 
	{
		return ssh;
	}

	/**
	Stop an operation.
	 */
	public void interrupt() 
	{
		interrupted = true;
		debug(strings[0]);
	}
	
	/**
	Suspend execution of this SshSession's thread for the specified amount
	of time.
	  @param millis		milliseconds
	 */
	public synchronized void pause(long millis) 
	{
		try {
			Thread.sleep(millis);		
		}
		catch(Exception ex) { }
	}

	/**
	Remove an SshListener from the session.
	  @param listener   SSH listener to remove
	 */
	public void removeSshListener(SshListener listener) 
	{
		synchronized(ssh) {
			ssh.removeSshListener(listener);
		}
	}

	/**
	Sends the text specified to the server and waits for a response.  The
	text sent to the server must not contain the command terminator.  The 
	command terminator is appended when sent to the server.
	  @param command	text to send
      @return String	return text
	  @see #connect
	 */
	public synchronized String send(String command) throws SshException 
	{
		return send(command, -1);
	}

	/**
	Sends the text specified to the server and waits for a response.  The
	text sent to the server must not contain the command terminator.  The 
	command terminator is appended when sent to the server.
	  @param command	text to send
	  @param timeout	response timeout
      @return String	return text
	  @see #connect
	 */
	public synchronized String send(String command, long timeout) 
		throws SshException 
	{
		SshTask task = new SshTask(null, command, shellPrompt);
		task.setTerminator(commandTerminator);		
		task.setEndPromptRegex(shellPromptRegex);				
		task.setRegexMatchLength(regexMatchLength);		
		task.setCharacterSet(characterSet);		
		if(timeout > 0) {
			task.setTimeout(timeout);
		}
		task.setDebug(ssh.getDebug());
		task.setDebugStream(ssh.getDebugStream());
		script.addTask(task);
		while(true) {
			if(!task.isComplete() && !interrupted) {
				try {
					Thread.sleep(pollingInterval);				
				}								
				catch(InterruptedException ex) {
					// keep polling
				}
			}
			else {
				break;
			}
		}

		if(interrupted) {
			// interrupted, cancel task
			task.cancel();
			interrupted = false;
		}
		
		if(task.isTimedOut()) {
			throw new SshTaskTimeoutException(task);
		}

		String ret = task.getResponse();
		script.clear();
		return ret;	
	}

	/**
	Sends the text specified to the server and waits for a response.  The
	text sent to the server must not contain the command terminator.  The 
	command terminator is appended when sent to the server.
	  @param command	text to send
      @param prompt		prompt this task is waiting for
      @return String	return text
	  @see #connect
	 */
	public synchronized String send(String command, String prompt) 
		throws SshException 
	{
		return sendWait(command, prompt);
	}

	/**
	Send text to the server without regard to a return.  The text sent to
	the server must not contain the command terminator.  The command 
	terminator is appended when sent to the server.
	  @param command	text to send
	 */
	public synchronized void sendNoWait(String command) 
		throws IOException 
	{
		OutputStream out = ssh.getOutputStream();
        String text = new StringBuffer(String.valueOf(command)).append(commandTerminator).toString();
        out.write(characterSet == null ? text.getBytes() : text.getBytes(characterSet));
		out.flush();
	}

	/**
	Send raw text to the server.  Terminator is not appended.
	  @param text		text to send
	 */
	public synchronized void sendRaw(String text) 
		throws IOException 
	{
		OutputStream out = ssh.getOutputStream();
        out.write(characterSet == null ? text.getBytes() : text.getBytes(characterSet));
		out.flush();
	}

	/**
	Sends the text specified to the server and waits for a response.  The
	text sent to the server must not contain the command terminator.  The 
	command terminator is appended when sent to the server.
	  @param command	text to send
      @param prompt		prompt this task is waiting for
      @return String	return text
	  @see #connect
	 */
	public synchronized String sendWait(String command, String prompt) 
		throws SshException 
	{
		return sendWait(command, prompt, false, -1);
	}

	/**
	Sends the text specified to the server and waits for a response.  The
	text sent to the server must not contain the command terminator.  The 
	command terminator is appended when sent to the server.
	  @param command	text to send
      @param prompt		prompt this task is waiting for
      @param timeout	response timeout
      @return String	return text
	  @see #connect
	 */
	public synchronized String sendWait(String command, String prompt, 
		long timeout) throws SshException 
	{
		return sendWait(command, prompt, false, timeout);
	}

	/**
	Sends the text specified to the server and waits for a response.  The
	text sent to the server must not contain the command terminator.  The 
	command terminator is appended when sent to the server.
	  @param command	text to send
      @param prompt		prompt this task is waiting for
      @param isRegex	set to true to intepret 'prompt' as regex
      @return String	return text
	  @see #connect
	 */
	public synchronized String sendWait(String command, String prompt, 
		boolean isRegex) throws SshException 
	{
		return sendWait(command, prompt, isRegex, -1);
	}

	/**
	Sends the text specified to the server and waits for a response.  The
	text sent to the server must not contain the command terminator.  The 
	command terminator is appended when sent to the server.
	  @param command	text to send
      @param prompt		prompt this task is waiting for
      @param isRegex	set to true to intepret 'prompt' as regex
      @param timeout	response timeout
      @return String	return text
	  @see #connect
	 */
	public synchronized String sendWait(String command, String prompt, 
		boolean isRegex, long timeout) throws SshException 
	{
		SshTask task = new SshTask(null, command, prompt);
		task.setTerminator(commandTerminator);		
		task.setEndPromptRegex(isRegex);				
		task.setRegexMatchLength(regexMatchLength);
		task.setCharacterSet(characterSet);		
		if(timeout > 0) {
			task.setTimeout(timeout);
		}
		script.addTask(task);
		while(true) {
			if(!task.isComplete() && !interrupted) {
				try {
					Thread.sleep(pollingInterval);				
				}								
				catch(InterruptedException ex) {
					// keep polling
				}
			}
			else {
				break;
			}
		}

		if(interrupted) {
			// interrupted, cancel task
			task.cancel();
			interrupted = false;
		}
		
		if(task.isTimedOut()) {
			throw new SshTaskTimeoutException(task);
		}

		String ret = task.getResponse();
		script.clear();
		return ret;	
	}

	/**
	Sets the character set for commands sent to the server.
	  @param characterSet character set
	 */
	public synchronized void setCharacterSet(String characterSet) 
	{
		this.characterSet = characterSet;
	}

	/**
	Sets the command terminator.  The default is new line ('\n').  Note:
	The terminator must be set before connect() is attempted.
	  @param terminator command terminator
	 */
	public synchronized void setCommandTerminator(String terminator) 
	{
		this.commandTerminator = terminator;
	}

	/**
	Turn debugging on or off.
	  @param debug		flag to turn debugging on or off
	 */
	public synchronized void setDebug(boolean debug) 
	{
		ssh.setDebug(debug);
	}

	/**
	Set the debug print stream.
	  @param debugStream 	PrintStream
	 */
	public synchronized void setDebugStream(PrintStream debugStream) 
	{
		ssh.setDebugStream(debugStream);
	}

	/**
	Set whether incoming data is redirected (echoed) to stdout
	  @param echo		if true data is echoed
	 */
	public synchronized void setEcho(boolean echo) 
	{
		ssh.setEcho(echo);
	}

	/**
	Set the polling interval.
	  @param pollingInterval	interval in milliseconds
	 */
	public synchronized void setPollingInterval(int pollingInterval) 
	{
		this.pollingInterval = pollingInterval;
	}

	/**
	Set the number of characters to look at for matching a regular 
	expression.
	  @param regexMatchLength	number of characters
	 */
	public synchronized void setRegexMatchLength(int regexMatchLength) 
	{
		this.regexMatchLength = regexMatchLength;
	}

	/**
	Sets the shell prompt.  'prompt' attribute must be set before 
	connect() is attempted.
	  @param shellPrompt	shell prompt
	  @see #connect
	 */
	public synchronized void setShellPrompt(String shellPrompt) 
	{
		setShellPrompt(shellPrompt, false);
	}

	/**
	Sets the shell prompt and regular expression flag.  'prompt' and
	'regex' attributes must be set before connect() is attempted.
	  @param shellPrompt	shell prompt
	  @param regex			set true to enable regular expressions
	  @see #connect
	 */
	public synchronized void setShellPrompt(String shellPrompt, boolean regex) 
	{
		this.shellPrompt = shellPrompt;
		this.shellPromptRegex = regex;
	}

	private static String[] strings;
	private static void initStrings()
	{
		String x, dx;
		int i, j, k;
		char[] c, dc;
		x = "";
		dc = x.toCharArray();
		k = dc.length;
		c = dc;
		for(i=0; k>i; i++) 
		{
			switch(i%5) 
			{
				case 0: j = 27; break;					
				case 1: j = 40; break;
				case 2: j = 6; break;
				case 3: j = 15; break;
				default: j = 1; break;
			}
			c[i] = (char)(c[i]^j);
		}
		dx = new String(c).intern();
		k = dx.length();
		String[] as = new String[2];
		as[0] = dx;
		x = "";
		dc = x.toCharArray();
		k = dc.length;
		c = dc;
		for(i=0; k>i; i++) 
		{
			switch(i%5) 
			{
				case 0: j = 27; break;					
				case 1: j = 40; break;
				case 2: j = 6; break;
				case 3: j = 15; break;
				default: j = 1; break;
			}
			c[i] = (char)(c[i]^j);
		}
		dx = new String(c).intern();
		k = dx.length();
		as[1] = dx;
		strings = as;
	}

	static {
		initStrings();
	}


}
