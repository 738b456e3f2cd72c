/*
 * A script node taking no values; its handler visit opens the session.
 */
package com.elrorio.sscl;

/**
 * Opens the session.
 */
public class ConnectCommand extends RuntimeFlags {
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
