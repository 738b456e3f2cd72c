package com.elrorio.sscl;

/**
 * Stores a variable: the name, then the value.
 */
public class StoreVariableCommand extends ValueNode {
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
