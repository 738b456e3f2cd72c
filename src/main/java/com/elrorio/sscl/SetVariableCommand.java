package com.elrorio.sscl;

/**
 * Sets a variable: the name, then the value.
 */
public class SetVariableCommand extends ValueNode {
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
