package com.elrorio.sscl;

/**
 * An empty line; does nothing.
 */
public class BlankCommand extends RuntimeFlags {
	/**
	 * ScriptParser creates this for a line that is empty after trimming.
	 */
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
