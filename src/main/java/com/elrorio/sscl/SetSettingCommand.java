package com.elrorio.sscl;

/**
 * Sets an option: the name, then a boolean, integer or string value.
 */
public class SetSettingCommand extends ValueNode {
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
