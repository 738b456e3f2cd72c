package com.elrorio.util;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  Class used for logging messages. The default
 *  implementation outputs all messages to a <code>PrintStream</code>. Each
 *  message will be logged according to the specified log <code>Level</code>.
 *
 *  @see Level
 *  @see LogOutput
 */
public class Logger {

	public static boolean verbose;

	private final LogOutput output;

	private Level level;
	private boolean showLevel = true;
	private boolean showTimestamp = true;

	private static String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// strings are stored XOR-ed with a repeating five-value key
	private static String decode(String encoded) {
		int[] key = {125, 45, 92, 79, 31};
		char[] chars = encoded.toCharArray();

		for(int i = 0; i < chars.length; i++) {
			chars[i] = (char)(chars[i] ^ key[i % 5]);
		}

		return new String(chars).intern();
	}

    /**
     *  Constructs a logger with log level <code>Level.OFF</code> that writes
     *  to the given stream.
     *
     *  @param stream the log output
     *
     *  @see Level#OFF
     */
    public Logger(PrintStream stream) {
        this(Level.OFF, stream);
    }

    /**
     *  Constructor which allows specification of log level and output.
     *
     *  @param level the log level
     *  @param output the log output
     *
     *  @throws NullPointerException if level or output are null
     */
    public Logger(Level level, PrintStream output) {
        Validator.notNull(level);
        Validator.notNull(output);

        this.level = level;
        this.output = LogOutput.create(output);
    }

    /**
     *  Constructs a logger with the <code>Level</code> that the given
     *  <code>LogLevel</code> stands for.
     *
     *  @param level the log level
     *  @param output the log output
     */
    public Logger(LogLevel level, PrintStream output) {
        this(level.getLevel(), output);
    }

    /**
     *  Flushes the log data.
     */
    public synchronized void flush() {
        output.flush();
    }

    /**
     *  Logs the specified exception.
     *
     *  @param t the <code>Exception</code> instance to log
     */
    public synchronized void logException(Exception t) {
		if(t != null) {
			info(new StringBuffer(strings[3]).append(t.getClass().getName()).
				append(strings[2]).append(t.getMessage()).toString());
		}
    }

    /**
     *  Logs a message with <code>Level.INFO</code>.
     *
     *  @param message the message to log
     */
    public synchronized void info(String message) {
        log(Level.INFO, message);
    }

    /**
     *  Logs a message with <code>Level.DEBUG</code>.
     *
     *  @param message the message to log
     */
    public synchronized void debug(String message) {
        log(Level.DEBUG, message);
    }

    /**
     *  Returns the level for this log.
     *
     *  @return the log level
     */
    public synchronized Level getLevel() {
        return level;
    }

    /**
     *  Returns the log output stream.
     *
     *  @return the log output stream
     */
    public PrintStream getStream() {
        return output.getStream();
    }

    /**
     *  Logs a message with <code>Level.WARNING</code>.
     *
     *  @param message the message to log
     */
    public synchronized void warning(String message) {
        log(Level.WARNING, message);
    }

    /**
     *  Returns the state reported by the log output; while it is true,
     *  no messages are logged.
     *
     *  @return the state of the log output
     *
     *  @see LogOutput#isEnabled()
     */
    public synchronized boolean isEnabled() {
        return output.isEnabled();
    }

    /**
     *  Returns whether this log shows the level with the message.
     *
     *  @return true if log shows the level
     */
    public boolean isShowLevel() {
        return showLevel;
    }

    /**
     *  Returns whether this log shows the timestamp with the message.
     *
     *  @return true if log shows timestamp
     */
    public boolean isShowTimestamp() {
        return showTimestamp;
    }

    /**
     *  Logs a message to the output depending on the log level.
     *
     *  @param level the level to log the message
     *  @param message the message to log to the output
     *
     *  @throws NullPointerException if level is null
     */
    public synchronized void log(Level level, String message) {
        Validator.notNull(level);

        if(isEnabled()) {
            return;
        }

        if(level.equals(Level.OFF)) {
            return;
        }

        if(this.level.compareTo(level) <= 0) {
            String output = "";

            if(showTimestamp) {
                Date now = new Date(System.currentTimeMillis());
				DateFormat format = new SimpleDateFormat(strings[4]);

                output += format.format(now) + " ";
            }
            
            if(showLevel) {
                output += level + " ";
            }
            
            this.output.write(output + message);
        }
    }

    /**
     *  Sets the level for this log.
     *
     *  @param level the level to set
     *
     *  @throws NullPointerException if level is null
     */
    public synchronized void setLevel(Level level) {
        Validator.notNull(level);

        this.level = level;
    }

    /**
     *  Sets whether this log displays the log level with each message.
     *
     *  @param showLevel true if this log should display log level
     */
    public void setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
    }

    /**
     *  Sets whether this log displays the date and time with each message.
     *
     *  @param showTimestamp true if this log should display timestamp
     */
    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    /**
     *  Returns a <code>String</code> representation of the logger.
     *
     *  @return the String representation of the configuration
     */
    public synchronized String toString() {
        StringBuffer buff = new StringBuffer(strings[1]);

        buff.append(level);
        buff.append(strings[0]);

        return buff.toString();
    }
}
