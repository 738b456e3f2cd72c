package com.elrorio.sscl;

/**
 * Asks the user for a hidden setting: the option name, then the message.
 */
public class PasswordPromptCommand extends ValueNode {
	/**
	 * The value is the option name and secondValue the message, both kept as written.
	 */
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
