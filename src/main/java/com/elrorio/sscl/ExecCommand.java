/*
 * A script node taking one value; the handler's visit overload runs it.
 */
package com.elrorio.sscl;

/**
 * Runs a local command.
 */
public class ExecCommand extends ValueNode {
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
