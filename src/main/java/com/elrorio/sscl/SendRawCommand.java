package com.elrorio.sscl;

/**
 * Sends a text as it is.
 */
public class SendRawCommand extends ValueNode {
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
