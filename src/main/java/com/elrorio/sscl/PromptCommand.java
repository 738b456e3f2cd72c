package com.elrorio.sscl;

/**
 * Asks the user for a setting: the option name, then the message.
 */
public class PromptCommand extends ValueNode {
	/**
	 * The value is the option name and secondValue the message, quotes kept.
	 */
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
