/*
 * Visitor contract over the command nodes: each node kind has its own visit overload, so
 * ProgramNode.accept can hand a node to the matching method with a caller-chosen argument and
 * return whatever Object the handler produces.
 */
package com.elrorio.sscl;

public interface CommandHandler {
	/**
	 * Each overload may throw SSCLException, and ProgramNode.accept declares the same exception so
	 * it can reach the caller of accept.
	 */
	Object visit(CommentCommand node, Object arg) throws SSCLException;

	Object visit(ConnectCommand node, Object arg) throws SSCLException;

	Object visit(DisconnectCommand node, Object arg) throws SSCLException;

	Object visit(ExecCommand node, Object arg) throws SSCLException;

	Object visit(PrintCommand node, Object arg) throws SSCLException;

	Object visit(BlankCommand node, Object arg) throws SSCLException;

	Object visit(PromptCommand node, Object arg) throws SSCLException;

	Object visit(PasswordPromptCommand node, Object arg) throws SSCLException;

	Object visit(SendCommand node, Object arg) throws SSCLException;

	Object visit(SendNoWaitCommand node, Object arg) throws SSCLException;

	Object visit(SendRawCommand node, Object arg) throws SSCLException;

	Object visit(SendWaitCommand node, Object arg) throws SSCLException;

	Object visit(SetVariableCommand node, Object arg) throws SSCLException;

	Object visit(SetSettingCommand node, Object arg) throws SSCLException;

	Object visit(StoreVariableCommand node, Object arg) throws SSCLException;

	Object visit(AssignValueCommand node, Object arg) throws SSCLException;

	Object visit(PauseCommand node, Object arg) throws SSCLException;

	/**
	 * RuntimeFlags has its own overload, while FrameStack reads its static closeFrame field
	 * directly.
	 */
	Object visit(RuntimeFlags node, Object arg) throws SSCLException;
}
