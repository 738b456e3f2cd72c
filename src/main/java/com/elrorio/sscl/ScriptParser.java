package com.elrorio.sscl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Reads a script into a tree: a RuntimeFlags root holding one command node per line.
 * A line is a keyword (the command class name less "Command", in lower case) and its values:
 * bare words or double-quoted strings, kept with their quotes. A line starting with '#' is a
 * comment and an empty line a blank.
 */
public class ScriptParser {
	/** The commands by the number of values they take. */
	private static final Class[][] COMMANDS = {
		{ConnectCommand.class, DisconnectCommand.class},
		{ExecCommand.class, PrintCommand.class, SendCommand.class, SendNoWaitCommand.class,
			SendRawCommand.class, PauseCommand.class},
		{PromptCommand.class, PasswordPromptCommand.class, SendWaitCommand.class,
			SetVariableCommand.class, SetSettingCommand.class, StoreVariableCommand.class,
			AssignValueCommand.class}};

	/**
	 * This is shared state that parse resets, so one parser runs one parse at a time.
	 */
	private FrameStack stack = new FrameStack();

	/**
	 * @return the root, whose children are the script's commands in line order
	 * @throws SSCLException on a syntax error, naming its line
	 */
	public RuntimeFlags parse(Reader in) throws SSCLException, IOException {
		BufferedReader reader = new BufferedReader(in);
		RuntimeFlags root = new RuntimeFlags();
		this.stack.reset();
		this.stack.pushFrame(root);
		String text;
		// Line numbers start at 1 and are stored on each node for error messages.
		for(int line = 1; (text = reader.readLine()) != null; line++) {
			RuntimeFlags node = this.parseLine(text.trim(), line);
			node.line = line;
			// Each line node is pushed and popped at once, which makes it a direct child of the
			// root.
			this.stack.pushFrame(node);
			this.stack.popFrame(node, true);
		}
		this.stack.popFrame(root, true);
		return (RuntimeFlags)this.stack.bottomNode();
	}

	private RuntimeFlags parseLine(String text, int line) throws SSCLException {
		if(text.length() == 0) {
			return new BlankCommand();
		}
		if(text.charAt(0) == '#') {
			return new CommentCommand();
		}
		Vector words = split(text, line);
		// Never empty here, because the trimmed text has at least one character.
		String keyword = (String)words.elementAt(0);
		for(int count = 0; count < COMMANDS.length; count++) {
			for(int i = 0; i < COMMANDS[count].length; i++) {
				String name = COMMANDS[count][i].getName();
				// The keyword drops the package and the seven characters of "Command". Example:
				// com.elrorio.sscl.SendNoWaitCommand becomes "sendnowait". Matching is
				// case-sensitive, so "Connect" is unknown.
				if(!keyword.equals(name.substring(name.lastIndexOf('.') + 1, name.length() - 7).toLowerCase())) {
					continue;
				}
				// The word count includes the keyword. Example: sendwait ls "$ " is three words,
				// for count 2.
				if(words.size() != count + 1) {
					throw new SSCLException("line " + line + ": " + keyword + " takes " + count + " value(s)");
				}
				RuntimeFlags node;
				try {
					node = (RuntimeFlags)COMMANDS[count][i].newInstance();
				} catch(Exception e) {
					throw new SSCLException(e.toString(), e);
				}
				// Quotes are kept, so a quoted number such as "500" fails to parse.
				if(node instanceof PauseCommand) {
					try {
						((PauseCommand)node).value = Integer.parseInt((String)words.elementAt(1));
					} catch(NumberFormatException e) {
						throw new SSCLException("line " + line + ": pause takes milliseconds, not " + words.elementAt(1));
					}
				} else if(count > 0) {
					((ValueNode)node).value = (String)words.elementAt(1);
					if(count > 1) {
						((ValueNode)node).secondValue = (String)words.elementAt(2);
					}
				}
				return node;
			}
		}
		throw new SSCLException("line " + line + ": unknown command " + keyword);
	}

	/** Splits a line into bare words and quoted strings; a backslash escapes the next character in a string. */
	private static Vector split(String text, int line) throws SSCLException {
		Vector words = new Vector();
		int i = 0;
		int n = text.length();
		while(true) {
			while(i < n && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			if(i == n) {
				return words;
			}
			int start = i;
			if(text.charAt(i) == '"') {
				// A backslash skips the next character, so \" does not end the string. The
				// backslash stays in the word.
				for(i++; i < n && text.charAt(i) != '"'; i++) {
					if(text.charAt(i) == '\\') {
						i++;
					}
				}
				// The i++ steps past the closing quote. A missing quote, or a backslash at the
				// very end, leaves i at n or beyond.
				if(i++ >= n) {
					throw new SSCLException("line " + line + ": unterminated string");
				}
			} else {
				while(i < n && !Character.isWhitespace(text.charAt(i))) {
					i++;
				}
			}
			// Text right after a closing quote starts a new word. Example: "ab"cd gives the words
			// "ab" (quotes kept) and cd.
			words.addElement(text.substring(start, i));
		}
	}
}
