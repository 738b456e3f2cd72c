package com.elrorio.sscl;

/**
 * A comment line; does nothing.
 */
public class CommentCommand extends RuntimeFlags {
	/**
	 * This is created for any trimmed line whose first character is '#'.
	 */
	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
