package com.elrorio.sscl;

/**
 * Pauses the session for a number of milliseconds.
 */
public class PauseCommand extends RuntimeFlags {
	/**
	 * Parsed with Integer.parseInt; quoted or non-integer text is a syntax error.
	 */
	int value;

	public int getValue() {
		return this.value;
	}

	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
