package com.elrorio.sscl;

/**
 * Sends a command and waits for the shell prompt.
 */
public class SendCommand extends ValueNode {
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
