/*
 * A script node taking one value; the handler's visit overload prints its text.
 */
package com.elrorio.sscl;

/**
 * Prints a text.
 */
public class PrintCommand extends ValueNode {
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
