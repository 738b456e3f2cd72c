package com.elrorio.sscl;

/**
 * Sets a string option: the name, then the value.
 */
public class AssignValueCommand extends ValueNode {
	/**
	 * The keyword assignvalue takes two values: the name, then the value.
	 */
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
