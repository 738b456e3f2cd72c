/*
 * Runs parsed script commands against one remote shell session, which is either SSH or Telnet, and
 * also serves as the listener for that session's events. Each visit method handles one command
 * type. Setting commands update fields and record the value in a shared variables table. The
 * connect command builds a fresh session from the current fields and opens it. Send, wait, pause
 * and disconnect commands forward to whichever session type is held. Text arguments pass through
 * stripQuotes and then expandVariables, so earlier settings and stored variables can be
 * substituted into later commands. Received data and debug lines share one PrintStream, which
 * setOutputFile can point at a file. Settings only reach a session when the connect command runs
 * createSession, so a script must set them before it connects.
 */
package com.elrorio.sscl;

import com.elrorio.inet.ssh.SshConnectedEvent;
import com.elrorio.inet.ssh.SshDataReceivedEvent;
import com.elrorio.inet.ssh.SshDisconnectedEvent;
import com.elrorio.inet.ssh.SshException;
import com.elrorio.inet.ssh.SshListener;
import com.elrorio.inet.ssh.SshSession;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.telnet.DoOptionEvent;
import com.elrorio.inet.telnet.DoSubOptionEvent;
import com.elrorio.inet.telnet.DontOptionEvent;
import com.elrorio.inet.telnet.TelnetConnectedEvent;
import com.elrorio.inet.telnet.TelnetDataReceivedEvent;
import com.elrorio.inet.telnet.TelnetDisconnectedEvent;
import com.elrorio.inet.telnet.TelnetListener;
import com.elrorio.inet.telnet.TelnetSession;
import com.elrorio.inet.telnet.WillOptionEvent;
import com.elrorio.inet.telnet.WontOptionEvent;
import com.elrorio.util.PasswordReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Acts as the command visitor and registers itself as the listener on the session it creates;
 * among the event callbacks, only received data is acted on.
 */
public class SessionHandler
    implements CommandHandler, SshListener, TelnetListener
{
    /**
     * Holds a TelnetSession, an SshSession or null; every session command picks its branch with
     * instanceof, so while this is null those commands fall through both branches and do nothing.
     */
    private Object session;
    private String host;
    /**
     * The value -1 marks the port as unset; both session builders then skip the port and keep the
     * session's own default.
     */
    private int    port           = -1;
    private String user;
    private String password;
    /**
     * Only setPrivateKey assigns this, and it does so after checking that the file exists.
     */
    private String privateKeyPath;
    private String shellPrompt;
    private String loginPrompt;
    private String passwordPrompt;
    /**
     * Filled from the decoded table during instance construction, which is safe because the static
     * block has already populated strings by then.
     */
    private String commandTerminator = strings[5];
    /**
     * Kept in seconds and multiplied by 1000 at connect time, so the default of 120 is passed on
     * as 120000.
     */
    private int    connectTimeout = 120;
    /**
     * Also kept in seconds; every send and sendWait call multiplies it by 1000 before passing it
     * on.
     */
    private int    sendTimeout = 120;
    /**
     * Shared sink for received session data, debug lines and the session's debug stream;
     * closeOutput never closes it while it is System.out.
     */
    private PrintStream output = System.out;
    /**
     * When true, raw session data is no longer echoed and debugLine starts printing; setDebug also
     * copies the flag to a live session.
     */
    private boolean     debug = false;
    /**
     * Read only in createSession, so changing it takes effect at the next connect.
     */
    private boolean     useSsh = false;
    private String      outputFile;
    /**
     * Maps names to string values; the apply helpers write each setting here, and expandVariables
     * reads it back when it substitutes.
     */
    private Hashtable   variables    = new Hashtable();
    private File        workingDir = new File("");
    /**
     * One reader over standard input is kept for the handler's life, so successive prompt commands
     * share its buffer and a line read ahead for one prompt is still there for the next.
     */
    private BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
    

    /**
     * No action is needed when the SSH session reports a connection.
     */
    public void connected(SshConnectedEvent event)
    {
    }


    /**
     * No action is needed when the Telnet session reports a connection.
     */
    public void connected(TelnetConnectedEvent event)
    {
    }


    /**
     * Echoes each received chunk with print rather than println, so line breaks come only from the
     * remote data itself.
     */
    public void dataReceived(SshDataReceivedEvent event)
    {
        // stream raw data from SSH 
        if (isDebug())
            return;
        
        output.print(event.getData());
    }


    /**
     * Same rule as the SSH callback: nothing is echoed in debug mode, and otherwise the data is
     * printed unchanged.
     */
    public void dataReceived(TelnetDataReceivedEvent event)
    {
        // stream raw data from Telnet 
        if (isDebug())
            return;
        
        output.print(event.getData());
    }


    /**
     * Disconnection needs no cleanup here; the session reference stays in place until the next
     * createSession.
     */
    public void disconnected(SshDisconnectedEvent event)
    {
    }


    public void disconnected(TelnetDisconnectedEvent event)
    {
    }


    /**
     * The Telnet option negotiation callbacks from here on take no action in this class.
     */
    public void doOption(DoOptionEvent event)
    {
    }


    public void doSubOption(DoSubOptionEvent event)
    {
    }


    public void dontOption(DontOptionEvent event)
    {
    }


    public void willOption(WillOptionEvent event)
    {
    }


    public void wontOption(WontOptionEvent event)
    {
    }


    /**
     * Closes only a stream other than System.out, so the console remains usable; setOutputFile
     * calls this to release a previous output file before it switches to the new one.
     */
    public void closeOutput()
    {
        if (output != System.out)
            output.close();
    }


    /**
     * The exec and print commands report through here, so their output appears only when debug is
     * on.
     */
    public void debugLine(String line)
    {
        if (!debug)
            return;

        output.println(line);
    }


    /**
     * Substitutes one variable marker per call and then recurses on the new text, so a text with
     * three markers takes three passes. A variable whose value itself contains a marker is
     * expanded on the next pass. Escape sequences are handled by unescape only once, at the final
     * pass when no marker is left. A name missing from the table comes back as null from
     * getVariable, and StringBuffer.append writes that as the four letters null.
     */
    public String expandVariables(String text)
    {
        // A null argument returns null, so resolveValue passes an absent command value through
        // without failing.
        if (text == null)
            return null;

        int startIndex = text.indexOf(strings[8]);
        int endIndex = text.indexOf("", text.indexOf(strings[8]));
        
        // This is the base case: without both a start and an end position there is nothing left to
        // substitute, so the text goes to unescape instead.
        if (startIndex == -1 || endIndex == -1)
            return unescape(text);
        
        StringBuffer expanded = new StringBuffer();
        // The text before the marker is copied unchanged.
        expanded.append(text.substring(0, startIndex));
        // The name starts two characters after the marker's start, so the marker is treated as two
        // characters wide and is not part of the name.
        expanded.append(getVariable(text.substring(startIndex + 2, endIndex)));
        // Copying resumes one character past the end position, which drops the closing delimiter.
        expanded.append(text.substring(endIndex + 1));
        
        // Each recursion removes one marker, unless a substituted value adds another.
        return expandVariables(expanded.toString());
    }


    public PrintStream getOutput()
    {
        return output;
    }


    public String getHost()
    {
        return host;
    }


    public File getWorkingDir()
    {
        return workingDir;
    }

    
    public String getOutputPath()
    {
        return outputFile;
    }

    
    public String getLoginPrompt()
    {
        return loginPrompt;
    }


    public String getPassword()
    {
        return password;
    }


    public String getPasswordPrompt()
    {
        return passwordPrompt;
    }


    /**
     * Returns -1 when no port was set.
     */
    public int getPort()
    {
        return port;
    }


    public String getPrivateKeyPath()
    {
        return privateKeyPath;
    }


    public String getShellPrompt()
    {
        return shellPrompt;
    }


    public int getSendTimeout()
    {
        return sendTimeout;
    }


    public int getConnectTimeout()
    {
        return connectTimeout;
    }


    public String getUser()
    {
        return user;
    }


    /**
     * Returns null for a name that was never stored; Hashtable lookups are case sensitive.
     */
    public String getVariable(String name)
    {
        return (String)variables.get(name);
    }


    public Hashtable getVariables()
    {
        // Returns the live table rather than a copy, so a caller's changes affect later
        // expansions.
        return variables;
    }


    /**
     * Two option names drive session flags. Every option, recognised or not, is then recorded as a
     * variable holding true or false. If setUseSsh throws, the exception leaves before the
     * variable is written, so the table never shows a setting that was refused.
     */
    private void applyBooleanSetting(String option, boolean set) throws SSCLException
    {
        // apply the SSH setting per its option.
        if(option.equals(strings[4]))
            setUseSsh(set);

        // enable/disable/set debug mode.
        else if(option.equals(strings[3]))
             setDebug(set);

        // The Boolean wrapper's toString gives exactly the text true or false.
        setVariable(option, new Boolean(set).toString());
    }


    /**
     * Three option names map to the port and the two timeouts. Any other name is only stored as a
     * variable, so an integer value given for a string option, such as a numeric password, never
     * reaches the password field.
     */
    public void applyIntSetting(String option, int value)
    {
        // set the port to the supplied value.
        if (option.equals(strings[1]))
            setPort(value);

        // set the connection timeout value.
        else if (option.equals(strings[2]))
            setConnectTimeout(value);

        // set the send timeout..
        else if (option.equals(strings[0]))
            setSendTimeout(value);

        // Stored as decimal text, for example 22 becomes "22".
        setVariable(option, Integer.toString(value));
    }


    /**
     * Nine option names map to setters. setOutputFile and setPrivateKey can throw, and in that
     * case the variable is not stored.
     */
    private void applyStringSetting(String option, String value) throws SSCLException
    {
        if (option.equals(strings[16]))
            setHost(value);
        else if (option.equals(strings[20]))
            setUser(value);
        else if (option.equals(strings[15]))
            setPassword(value);
        else if (option.equals(strings[19]))
            setOutputFile(value);
        else if (option.equals(strings[12]))
            setPrivateKey(value);
        else if (option.equals(strings[18]))
            setShellPrompt(value);
        else if (option.equals(strings[14]))
            setLoginPrompt(value);
        else if (option.equals(strings[13]))
            setPasswordPrompt(value);
        else if(option.equals(strings[17]))
            setCommandTerminator(value);
        
        // Recorded after the setter, so every name, including ones no setter handles, can later be
        // used in expansions.
        setVariable(option, value);
    }

    
    /**
     * The session is cleared before it is rebuilt, so if building the SSH session fails it stays
     * null and later session commands do nothing. Any earlier session object is simply replaced.
     */
    public void createSession() throws SSCLException
    {
        session = null;
        if (useSsh) 
            createSshSession();
        else
            createTelnetSession();
    }


    /**
     * Packs host, user and password into the parameters, adds the key and port only when set, and
     * wraps a constructor failure in SSCLException with the same message prefix that connect uses.
     * The login and password prompts are not applied here; they are applied only to Telnet
     * sessions.
     */
    public void createSshSession() throws SSCLException
    {
        // Any of these three may still be null if the script never set it.
        SshParameters params = new SshParameters(host, user, password);
        
        if (privateKeyPath != null)
            params.setPrivateKey(new File(privateKeyPath));
        
        // The port is applied only when it was set; -1 leaves the parameter object's own port.
        if (port != -1)
            params.setSshPort(port);
        
        SshSession sshSession = null;
        try
            { sshSession = new SshSession(params); }
        catch (SshException e)
            { throw new SSCLException(strings[39] + e.getMessage(), e); }

        // A prompt that was never set is not passed on, so the session keeps its own default.
        if (shellPrompt != null)
            sshSession.setShellPrompt(shellPrompt);

        sshSession.setCommandTerminator(commandTerminator);
        sshSession.setDebug(debug);
        sshSession.setDebugStream(output);
        // Registering this handler is what routes received data to dataReceived and from there to
        // output.
        sshSession.addSshListener(this);
        // The session is published only after it is fully configured, so a failure earlier in this
        // method leaves the field null.
        session = sshSession;
    }


    /**
     * Chooses the host-only or host-and-port constructor depending on whether a port was set, then
     * applies each prompt only when one was set. Unlike the SSH path, it declares no checked
     * exception.
     */
    public void createTelnetSession()
    {
        TelnetSession telnetSession;
        
        // retrieve an instance of Telnet session
        if (port != -1)
            telnetSession = new TelnetSession(host, port);
        else
            telnetSession = new TelnetSession(host);

        if (shellPrompt != null)
            telnetSession.setShellPrompt(shellPrompt);

        if (loginPrompt != null)
            telnetSession.setLoginPrompt(loginPrompt);

        if (passwordPrompt != null)
            telnetSession.setPasswordPrompt(passwordPrompt);

        telnetSession.setCommandTerminator(commandTerminator);
        telnetSession.setDebug(debug);
        telnetSession.setDebugStream(output);
        telnetSession.addTelnetListener(this);
        session = telnetSession;
    }


    /**
     * Accepts only exact, case-sensitive matches with two table entries; null is rejected. The
     * boolean value itself is later taken from Boolean.valueOf, not from this test.
     */
    private boolean isBooleanText(String value)
    {
        // analyze and determine if the supplied value is a boolean.
        if (value == null)
            return false;

        if (value.equals(strings[38]))
            return true;

        if (value.equals(strings[37]))
            return true;

        return false;
    }


    public boolean isDebug()
    {
        return debug;
    }


    /**
     * parseInt rejects null, empty text and numbers outside the int range, so "3000000000" counts
     * as non-integer and is handled as a string setting.
     */
    private boolean isIntegerText(String value)
    {
        // analyze and determine if the supplied value is integer.
        boolean flag = true;
        try
            { Integer.parseInt(value); }
        catch (Exception e)
            { flag = false; }

        return flag;
    }


    public boolean isUseSsh()
    {
        return useSsh;
    }


    /**
     * Quotes are removed first, so markers and escapes inside a quoted value are still processed
     * by expandVariables.
     */
    private String resolveValue(String value)
    {
        return expandVariables(stripQuotes(value));
    }


    /**
     * Stores the flag and copies it to a live session. Failures from the session are printed
     * rather than thrown, so turning debug on or off never stops a script.
     */
    public void setDebug(boolean debug)
    {
        this.debug = debug;
        if (session == null)
            return;
        
        try
        {
            if (session instanceof TelnetSession)
                ((TelnetSession)session).setDebug(this.debug);
            else if (session instanceof SshSession)
                ((SshSession)session).setDebug(this.debug);
        }
        catch (Exception e)
            { e.printStackTrace(); }
    }


    /**
     * Retargets a live session's debug stream to the new sink. The previous stream is not closed
     * here; setOutputFile calls closeOutput before it calls this.
     */
    public void setOutput(PrintStream stream)
    {
        output = stream;
        if (session == null)
            return;

        if (session instanceof TelnetSession)
            ((TelnetSession)session).setDebugStream(output);
        else if (session instanceof SshSession)
            ((SshSession)session).setDebugStream(output);
    }

    
    public void setHost(String host)
    {
        this.host = host;
    }


    public void setWorkingDir(File workingDir)
    {
        this.workingDir = workingDir;
    }
    
    
    /**
     * Opens the file, and if that fails, creates the parent directories and calls itself once
     * more. For example, with out/log.txt and no out directory, the first open fails, mkdirs
     * creates out, and the second call succeeds. If the second open also fails, mkdirs returns
     * false because the directory now exists, and the error is thrown. That bounds the retry to
     * one.
     */
    public void setOutputFile(String path) throws SSCLException
    {
        outputFile = path;
        // Taking the absolute file first means a bare file name still has a parent, the current
        // directory, instead of null.
        File dirs = new File(outputFile).getAbsoluteFile().getParentFile();
        FileOutputStream fileStream = null;
        try
            { fileStream = new FileOutputStream(new File(outputFile)); }
        catch (IOException e)
        {
            // mkdirs returns false both when creation fails and when the directories already
            // exist, and either case ends the attempt with an error.
            if (!dirs.mkdirs())
                throw new SSCLException(strings[36] + dirs.getAbsolutePath());
            // the parent directory now exists: open the file again
            setOutputFile(path);
            return;
        }
        
        // The old sink is closed before the new one is installed, so a previous output file is
        // released while System.out stays open.
        closeOutput();
        setOutput(new PrintStream(fileStream));
    }

    
    public void setLoginPrompt(String loginPrompt)
    {
        this.loginPrompt = loginPrompt;
    }


    public void setVariable(String name, String value)
    {
        variables.put(name, value);
    }


    public void setUser(String user)
    {
        this.user = user;
    }


    public void setPassword(String password)
    {
        this.password = password;
    }


    public void setPasswordPrompt(String passwordPrompt)
    {
        this.passwordPrompt = passwordPrompt;
    }


    public void setPort(int port)
    {
        this.port = port;
    }


    /**
     * The existence check runs at set time only; the path is stored as given, so a relative path
     * stays relative. The error message shows the absolute path to make the lookup location clear.
     */
    public void setPrivateKey(String privateKeyPath) throws SSCLException
    {
        File file = new File(privateKeyPath);
        if(!file.exists())
            throw new SSCLException(strings[10] + file.getAbsolutePath() + strings[11]);

        this.privateKeyPath = privateKeyPath;
    }


    /**
     * Only enabling is checked: a system property is read, and if it starts with any of five table
     * prefixes the change is refused and the flag keeps its old value. The startsWith tests are
     * case sensitive. Disabling always succeeds.
     */
    public void setUseSsh(boolean useSsh) throws SSCLException
    {
        if (useSsh)
        {
            String os = System.getProperty(strings[29]);
            if ((os.startsWith(strings[28]) ||
                 os.startsWith(strings[32]) ||
                 os.startsWith(strings[31]) ||
                 os.startsWith(strings[34]) ||
                 os.startsWith(strings[30])))
                throw new SSCLException(strings[35] + os + strings[33]);
        }
        
        // Reached only when no check failed, so useSsh never holds a refused true.
        this.useSsh = useSsh;
    }


    public void setShellPrompt(String shellPrompt)
    {
        this.shellPrompt = shellPrompt;
    }


    public void setSendTimeout(int sendTimeout)
    {
        this.sendTimeout = sendTimeout;
    }


    public void setCommandTerminator(String commandTerminator)
    {
        this.commandTerminator = commandTerminator;
    }


    public void setConnectTimeout(int connectTimeout)
    {
        this.connectTimeout = connectTimeout;
    }


    /**
     * Null in gives null out. The value is returned unchanged unless it starts and ends with one
     * of the two delimiter pairs tested here. When it does, the first and last characters are
     * removed, and a value two or fewer characters long yields an empty string.
     */
    public static String stripQuotes(String value)
    {
        if (value == null)
            return null;

        if (!(value.startsWith("") && value.endsWith("")) &&
            !(value.startsWith("") && value.endsWith("")))
            return value;
        
        if (value.length() > 2)
            return value.substring(1, value.length() - 1);
        
        return "";
    }


    /**
     * Copies characters one by one. A backslash followed by one of five recognised letters is
     * replaced by a single output piece, and the letter is skipped. For example, the four
     * characters a, backslash, t, b become a, tab, b. Any other backslash is copied as it is. A
     * null argument is not handled here, but expandVariables filters null out before it calls
     * this.
     */
    public static String unescape(String value)
    {
        StringBuffer cleaned = new StringBuffer(value.length());
        try
        {
            for (int i = 0; i < value.length(); i++)
            {
                if ((value.charAt(i) == '\\') && (value.charAt(i + 1) == '"'))
                {
                    cleaned.append("");
                    // Advancing past the escape letter stops it from being copied again as an
                    // ordinary character.
                    i++;
                }
                else if ((value.charAt(i) == '\\') && (value.charAt(i + 1) == 'r'))
                {
                    // The two characters backslash and r become a single carriage return.
                    cleaned.append("\r");
                    i++;
                }
                else if ((value.charAt(i) == '\\') && (value.charAt(i + 1) == 'n'))
                {
                    // The two characters backslash and n become a single line feed.
                    cleaned.append("\n");
                    i++;
                }
                else if ((value.charAt(i) == '\\') && (value.charAt(i + 1) == 't'))
                {
                    cleaned.append("\t");
                    i++;
                }
                else if ((value.charAt(i) == '\\') && (value.charAt(i + 1) == '\\'))
                {
                    cleaned.append("");
                    i++;
                }
                else
                {
                    // Characters outside an escape pair, including a backslash before an
                    // unrecognised letter, are copied unchanged.
                    cleaned.append(value.charAt(i));
                }
            }
        }
        catch (Exception e)
        {
            // a trailing backslash ends the scan
        }

        return cleaned.toString();
    }


    /**
     * Comment lines have no effect at run time.
     */
    public Object visit(
        CommentCommand comment,
        Object obj
    ) throws SSCLException
    {
        return null;
    }
    

    /**
     * Builds a new session from the current settings on each connect, so settings changed since an
     * earlier connect take effect. Telnet receives the user and password at connect time, while
     * SSH already holds them in its parameters. Both receive the timeout in milliseconds, for
     * example 120 seconds becomes 120000. Creation errors escape directly, and connect errors are
     * wrapped with the same prefix.
     */
    public Object visit(
        ConnectCommand connect,
        Object obj
    ) throws SSCLException
    {
        createSession();
        try
        {
            if (session instanceof TelnetSession)
                ((TelnetSession)session).connect(user, password,
                	connectTimeout * 1000);
            else if (session instanceof SshSession)
                ((SshSession)session).connect(connectTimeout * 1000);
        }
        catch (Exception e)
            { throw new SSCLException(strings[39] + e.getMessage(), e); }
        
        return null;
    }
    

    /**
     * Forwards to whichever session is held. The field is not cleared afterwards, so only a later
     * connect replaces it.
     */
    public Object visit(
        DisconnectCommand disconnect,
        Object obj
    ) throws SSCLException
    {
        try
        {
            if (session instanceof TelnetSession)
                ((TelnetSession)session).disconnect();
            else if (session instanceof SshSession)
                ((SshSession)session).disconnect();
        }
        catch (Exception e)
            { throw new SSCLException(strings[9] + e.getMessage(), e); }
            
        return null;
    }
    

    /**
     * Runs a local operating-system command, not one on the remote session. Its standard output
     * and error are passed line by line to debugLine, so they appear only in debug mode. A prefix
     * from the table is prepended when the lower-cased OS property matches and the command does
     * not already start with another prefix.
     */
    public Object visit(
        ExecCommand exec,
        Object obj
    ) throws SSCLException
    {
        // Lower-casing the property makes the prefix test case-insensitive.
        String os = System.getProperty(strings[25]).toLowerCase();
        // The command text is resolved, so variables and settings can be used inside it.
        String execCommand = resolveValue(exec.getValue());
        if (os.startsWith(strings[23]) &&
            !execCommand.startsWith(strings[22]))
            execCommand = strings[26] + execCommand;

        Runtime runtime = Runtime.getRuntime();
        try
        {
            // Runtime.exec with a single string splits the command on whitespace without shell
            // quoting, so an argument containing a space becomes several arguments.
            Process process = runtime.exec(execCommand);
            BufferedReader stdInput = new BufferedReader(
            	new InputStreamReader(process.getInputStream()));

            final BufferedReader stdError = new BufferedReader(
            	new InputStreamReader(process.getErrorStream()));

            // stderr is drained on its own thread while stdout is read here,
            // so the command never blocks on a full pipe.
            final IOException[] errorFailure = new IOException[1];
            // Standard error is read on this thread while standard output is read below; reading
            // only one stream could stall the child once the other stream's buffer fills.
            Thread errorReader = new Thread()
            {
                public void run()
                {
                    try
                    {
                        String line;
                        while ((line = stdError.readLine()) != null)
                            debugLine(line);
                    }
                    catch (IOException e)
                        { errorFailure[0] = e; }
                }
            };
            errorReader.start();

            String line;
            while ((line = stdInput.readLine()) != null)
                debugLine(line);

            // The join happens before the failure check, so an error from the reader thread is
            // never missed.
            errorReader.join();
            if (errorFailure[0] != null)
                throw errorFailure[0];
            // Waiting comes after both streams reach end of file, so all output has already been
            // printed when the process is reaped.
            process.waitFor();
            process.exitValue();
        }
        catch (Exception e)
        {
            // The message shows the unresolved command text from the script, not the expanded one.
            // Interruption and I/O errors end up here too.
            throw new SSCLException(strings[27] + exec.getValue() +
            	strings[24] + e.getMessage(), e);
        }
        
        return null;
    }
    

    /**
     * Prints the resolved text through debugLine, so print commands stay silent unless debug is
     * on. Any failure keeps its own message.
     */
    public Object visit(
        PrintCommand print,
        Object obj
    ) throws SSCLException
    {
        try
            { debugLine(resolveValue(print.getValue())); }
        catch (Exception e)
            { throw new SSCLException(e.getMessage(), e); }
        
        return null;
    }
    

    /**
     * Blank lines have no effect at run time.
     */
    public Object visit(
        BlankCommand blank,
        Object obj
    ) throws SSCLException
    {
        return null;
    }
    

    /**
     * The prompt text goes straight to System.out rather than output, so it stays on the console
     * even when output goes to a file. The typed line is always applied as a string setting, so a
     * port typed here is only stored as a variable and never reaches setPort.
     */
    public Object visit(
        PromptCommand command,
        Object obj
    ) throws SSCLException
    {
        try
        {
            // The option name is used literally and is not expanded.
            String optionName = command.getValue();
            String message = resolveValue(command.getSecondValue());

            System.out.print(message);
            applyStringSetting(optionName, input.readLine());
        }
        catch (Exception e)
            { throw new SSCLException(e.getMessage(), e); }
        
        return null;
    }
    

    /**
     * PasswordReader reads from standard input and shows the message itself. The returned
     * characters become a String and are applied through the same string-setting path as the plain
     * prompt.
     */
    public Object visit(
        PasswordPromptCommand command,
        Object obj
    ) throws SSCLException
    {
        try
        {
            String optionName = command.getValue();
            String message = resolveValue(command.getSecondValue());
            
            char[] value = PasswordReader.readPassword(System.in, message);
            
            applyStringSetting(optionName, String.valueOf(value));
        }
        catch (Exception e)
            { throw new SSCLException(e.getMessage(), e); }
        
        return null;
    }

    
    /**
     * Sends the specified text to the interface.
     */
    public Object visit(
        SendCommand command, 
        Object obj
    ) throws SSCLException
    {
        // The text is resolved before sending; the send timeout is converted from seconds to
        // milliseconds.
        String text = resolveValue(command.getValue());        
        try
        {
            if (session instanceof TelnetSession)
                ((TelnetSession)session).send(text, sendTimeout * 1000);
            else if (session instanceof SshSession)
                ((SshSession)session).send(text, sendTimeout * 1000);
        }
        catch (Exception e)
            { throw new SSCLException(strings[6] + text + strings[7] + e.getMessage(), e); }
        
        return null;
    }
    
    
    public Object visit(SendNoWaitCommand sendNoWait, Object obj) throws SSCLException
    {
        // Same dispatch as send, but no timeout is passed.
        String text = resolveValue(sendNoWait.getValue());
        try
        {
            if (session instanceof TelnetSession)
                ((TelnetSession)session).sendNoWait(text);
            else if (session instanceof SshSession)
                ((SshSession)session).sendNoWait(text);
        }
        catch (Exception e)
            { throw new SSCLException(strings[6] + text + strings[7] + e.getMessage(), e); }
        
        return null;
    }


    public Object visit(
        SendRawCommand command,
        Object obj
    ) throws SSCLException
    {
        // Same dispatch again; the resolved text is passed to sendRaw with no timeout.
        String text = resolveValue(command.getValue());
        try
        {
            if (session instanceof TelnetSession)
                ((TelnetSession)session).sendRaw(text);
            else if (session instanceof SshSession)
                ((SshSession)session).sendRaw(text);
        }
        catch (Exception e)
            { throw new SSCLException(strings[6] + text + strings[7] + e.getMessage(), e); }
        
        return null;
    }
    

    public Object visit(
        SendWaitCommand command, 
        Object obj
    ) throws SSCLException
    {
        // Both the expected pattern and the reply are resolved, so either one can contain
        // variables.
        String expectPattern = resolveValue(command.getValue());
        String textToSend = resolveValue(command.getSecondValue());
        try
        {
            if (session instanceof TelnetSession)
                ((TelnetSession)session).sendWait(expectPattern, textToSend,
                    sendTimeout * 1000);
            else if (session instanceof SshSession)
                ((SshSession)session).sendWait(expectPattern, textToSend,
                    sendTimeout * 1000);
        }
        catch (Exception e)
            { throw new SSCLException(strings[6] + expectPattern + strings[7] + e.getMessage(), e); }
        
        return null;
    }
    

    /**
     * Stores the name and value exactly as written, with no quote stripping or expansion; any
     * markers in the value are expanded only when a later command resolves text that contains
     * them. Hashtable rejects a null key or value, so a missing part becomes an SSCLException.
     */
    public Object visit(
        SetVariableCommand command,
        Object obj
    ) throws SSCLException
    {
        try
            { setVariable(command.getValue(), command.getSecondValue()); }
        catch (Exception e)
            { throw new SSCLException(e.getMessage(), e); }
        
        return null;
    }


    /**
     * The option name is used literally, and only the value is resolved. Classification tries
     * boolean first, then integer, then string, and the first match wins. For example, a value of
     * 22 takes the integer path even when the option expects text, while abc takes the string
     * path.
     */
    public Object visit(
        SetSettingCommand set,
        Object obj
    ) throws SSCLException
    {
        String option = set.getValue();
        String value = resolveValue(set.getSecondValue());
        
        try
        {
            // analyze that if the value that is supplied is a boolean. if so,
            // apply the setting and exit.
            if (isBooleanText(value))
            {
                // A value that matched isBooleanText is turned into the flag by Boolean.valueOf.
                applyBooleanSetting(option, Boolean.valueOf(value).booleanValue());
                return null;
            }
            
            // analyze that if the value that is supplied is a integer. if so,
            // apply the setting and exit.
            if (isIntegerText(value))
            {
                // Safe to parse again, because isIntegerText has just accepted the same text.
                applyIntSetting(option, Integer.parseInt(value));
                return null;
            }

            // Reached only when the value is neither boolean nor integer text.
            applyStringSetting(option, value);
        }
        catch (Exception e)
            { throw new SSCLException(e.getMessage(), e); }
        
        return null;
    }

    
    /**
     * Behaves the same as the set-variable command: the raw values are stored without resolution.
     */
    public Object visit(
        StoreVariableCommand command, 
        Object obj
    ) throws SSCLException
    {
        try
            { setVariable(command.getValue(), command.getSecondValue()); }
        catch (Exception e)
            { throw new SSCLException(e.getMessage(), e); }
        
        return null;
    }
    

    /**
     * Always takes the string path and skips classification, so numeric text such as a password of
     * 1234 still reaches its setter.
     */
    public Object visit(
        AssignValueCommand set,
        Object obj
    ) throws SSCLException
    {
        try
            { applyStringSetting(set.getValue(), resolveValue(set.getSecondValue())); }
        catch (Exception e)
            { throw new SSCLException(e.getMessage(), e); }
        
        return null;
    }
    

    public Object visit(
        PauseCommand pause,
        Object obj
    ) throws SSCLException
    {
        // The count is passed on unchanged; unlike the timeouts it is not multiplied by 1000, so
        // its unit is whatever the session's pause method uses.
        int value = pause.getValue();
        try
        {
            if (session instanceof TelnetSession)
                ((TelnetSession)session).pause(value);
            else if (session instanceof SshSession)
                ((SshSession)session).pause(value);
        }
        catch (Exception e)
            { throw new SSCLException(strings[21] + e.getMessage(), e); }
        
        return null;
    }
    

    /**
     * Runtime flags have no effect in this handler.
     */
    public Object visit(
        RuntimeFlags node,
        Object obj
    ) throws SSCLException
    {
        return null;
    }
    
    
    /**
     * Prints regardless of the debug flag, unlike debugLine.
     */
    public void printLine(String text)
    {
        output.println(text);
    }

    
    // Encoded option names and messages, decoded once when the class loads.
    private static String strings[];

    /**
     * Fills forty slots, one per decoded entry. Each entry is produced by XOR-ing its characters
     * with a five-key cycle chosen by position modulo 5. XOR with the same key reverses itself, so
     * the same loop both encodes and decodes.
     */
    static
    {
        // Slots 0 to 39 cover every index the handler reads.
        String values[] = new String[40];
            char chars[] = "".toCharArray();
            
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                // The key depends only on the position within the current entry; for example,
                // position 7 takes the third key because 7 modulo 5 is 2.
                switch(i % 5)
                {
                // A remainder of 4 lands here and takes the fifth key.
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                // Each character is changed in place in the array, so new String below sees the
                // decoded characters.
                chars[i] ^= c;
            }

            // intern returns the pooled canonical instance for the decoded text.
            values[0] = (new String(chars)).intern();
            // Each entry starts a new loop with i at 0, so the key cycle restarts at the first key
            // for every entry.
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[1] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[2] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            // Slot 3 is one of the two names that applyBooleanSetting checks.
            values[3] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            // Slot 4 is the other name checked in applyBooleanSetting.
            values[4] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            // Slot 5 supplies the default command terminator read by the field initializer.
            values[5] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[6] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[7] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            // Slot 8 is the marker that expandVariables searches for.
            values[8] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[9] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[10] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[11] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[12] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[13] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[14] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[15] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            // Slot 16 is the first of the names that applyStringSetting compares against.
            values[16] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[17] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[18] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[19] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[20] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[21] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[22] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[23] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[24] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[25] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[26] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[27] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            // Slots 28 to 34 hold the prefixes and message parts used by setUseSsh.
            values[28] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[29] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[30] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[31] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[32] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[33] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[34] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[35] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[36] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            // Slots 37 and 38 are the two texts that isBooleanText accepts.
            values[37] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            values[38] = (new String(chars)).intern();
            chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                char c;
                switch(i % 5)
                {
                default:
                    c = 'W';
                    break;

                case 0: // '\0'
                    c = '\027';
                    break;

                case 1: // '\001'
                    c = '3';
                    break;

                case 2: // '\002'
                    c = '\004';
                    break;

                case 3: // '\003'
                    c = 'Y';
                    break;
                }
                chars[i] ^= c;
            }

            // The last slot is the message prefix shared by session creation and connect failures.
            values[39] = (new String(chars)).intern();

        // The table is assigned only after every slot is filled, so no reader of strings sees a
        // partly built array.
        strings = values;
    }
}
