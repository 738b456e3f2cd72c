package com.elrorio.sscl;

/**
 * Sends a command without waiting.
 */
public class SendNoWaitCommand extends ValueNode {
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
