package com.elrorio.sscl;

/**
 * Sends a command and waits for a prompt: the command, then the prompt.
 */
public class SendWaitCommand extends ValueNode {
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
