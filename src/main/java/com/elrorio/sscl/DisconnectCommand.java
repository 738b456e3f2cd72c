/*
 * A script node taking no values; accept passes it to the handler's matching visit.
 */
package com.elrorio.sscl;

/**
 * Closes the session.
 */
public class DisconnectCommand extends RuntimeFlags {
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
