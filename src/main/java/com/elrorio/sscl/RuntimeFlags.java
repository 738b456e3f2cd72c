package com.elrorio.sscl;

/**
 * The base node of a script tree; a plain instance is the root that holds the commands.
 */
public class RuntimeFlags implements ProgramNode {
	/** Read by FrameStack. */
	static int closeFrame;

	private ProgramNode parent;
	private ProgramNode[] children = new ProgramNode[0];
	/** The script line the node was read from. */
	int line;

	public void open() {
	}

	public void close() {
	}

	/**
	 * The array grows to index + 1 and any gap stays null. Example: inserting at 2 into an empty
	 * node gives childCount 3 with slots 0 and 1 null.
	 */
	public void insertChild(ProgramNode newChild, int index) {
		if(index >= this.children.length) {
			ProgramNode[] grown = new ProgramNode[index + 1];
			System.arraycopy(this.children, 0, grown, 0, this.children.length);
			this.children = grown;
		}
		// An existing child at the index is replaced, not shifted.
		this.children[index] = newChild;
	}

	public ProgramNode childAt(int index) {
		return this.children[index];
	}

	public ProgramNode parent() {
		return this.parent;
	}

	public int childCount() {
		return this.children.length;
	}

	/**
	 * This sets the parent only; it does not add the node to the parent's children.
	 */
	public void attach(ProgramNode parent) {
		this.parent = parent;
	}

	public Object accept(CommandHandler handler, Object obj) throws SSCLException {
		return handler.visit(this, obj);
	}
}
