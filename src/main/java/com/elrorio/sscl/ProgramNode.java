/*
 * Tree node contract: parent and indexed children, open and close around a frame, and dispatch to
 * a CommandHandler through accept.
 */
package com.elrorio.sscl;

abstract
public interface ProgramNode {
	public void open();

	public void close();

	public void insertChild(ProgramNode newChild, int index);

	public ProgramNode childAt(int index);

	public ProgramNode parent();

	public int childCount();

	public void attach(ProgramNode parent);

	public Object accept(CommandHandler handler, Object obj) throws SSCLException;
}
