/*
 * Builds a ProgramNode tree on a node stack split into frames: pushFrame starts a frame at the
 * current top and saves the previous base, pushNode adds nodes, and popFrame ends the frame by
 * either dropping it or moving its nodes under a base node pushed in their place. top counts
 * pushed nodes and base marks the current frame's start, so depth is the frame size. Most steps
 * act only while RuntimeFlags.closeFrame is zero.
 */
package com.elrorio.sscl;

import java.util.Stack;

class FrameStack {
	private Stack nodes = new Stack();
	private Stack savedIndices = new Stack();
	private int top = 0;
	private int base = 0;
	private boolean finished;

	void unwindTo(ProgramNode baseNode) {
		while(true) {
			if(this.top <= this.base && RuntimeFlags.closeFrame == 0) {
				this.base = ((Integer)this.savedIndices.pop()).intValue();
				return;
			}
			this.popNode();
		}
	}

	void popFrame(ProgramNode baseNode, int childCount) {
		int flag = RuntimeFlags.closeFrame;
		this.base = ((Integer)this.savedIndices.pop()).intValue();
		boolean checkCount = flag == 0;

		while(true) {
			if(checkCount) {
				// Post-decrement at work: with childCount 2 the top node goes to index 1 and the
				// next to index 0, then 0 stops the loop, so the children keep their stack order.
				if(childCount-- > 0) {
					checkCount = false;
					continue;
				}

				baseNode.close();
				this.pushNode(baseNode);
				if(flag == 0) {
					this.finished = true;
					return;
				}
			}

			// move the popped node under baseNode
			ProgramNode node = this.popNode();
			node.attach(baseNode);
			baseNode.insertChild(node, childCount);
			checkCount = true;
		}
	}

	void popFrame(ProgramNode baseNode, boolean wrapChildren) {
		int flag = RuntimeFlags.closeFrame;
		int childCount = wrapChildren ? 1 : 0;
		if(flag == 0) {
			if(childCount == 0) {
				this.base = ((Integer)this.savedIndices.pop()).intValue();
				this.finished = false;
				return;
			}
			// depth is read before base is restored, so it counts just the nodes pushed since the
			// matching pushFrame.
			childCount = this.depth();
		}

		this.base = ((Integer)this.savedIndices.pop()).intValue();
		boolean checkCount = flag == 0;

		while(true) {
			if(checkCount) {
				if(childCount-- > 0) {
					checkCount = false;
					continue;
				}

				baseNode.close();
				this.pushNode(baseNode);
				if(flag == 0) {
					this.finished = true;
					if(flag != 0) {
						break;
					}
					return;
				}
			}

			// move the popped node under baseNode
			ProgramNode node = this.popNode();
			node.attach(baseNode);
			baseNode.insertChild(node, childCount);
			checkCount = true;
		}

		this.base = ((Integer)this.savedIndices.pop()).intValue();
		this.finished = false;
	}

	int depth() {
		return this.top - this.base;
	}

	boolean isFinished() {
		return this.finished;
	}

	void pushFrame(ProgramNode newNode) {
		this.savedIndices.push(new Integer(this.base));
		this.base = this.top;
		newNode.open();
	}

	ProgramNode peekNode() {
		return (ProgramNode)this.nodes.peek();
	}

	ProgramNode popNode() {
		Object popped = this;
		if(RuntimeFlags.closeFrame == 0) {
			// Dropping below base means the current frame is empty, so the enclosing frame's base
			// is restored.
			if(--this.top < this.base) {
				this.base = ((Integer)this.savedIndices.pop()).intValue();
			}
			popped = this.nodes.pop();
		}
		return (ProgramNode)popped;
	}

	void pushNode(ProgramNode newNode) {
		this.nodes.push(newNode);
		++this.top;
	}

	void reset() {
		this.nodes.removeAllElements();
		this.savedIndices.removeAllElements();
		this.top = 0;
		this.base = 0;
	}

	ProgramNode bottomNode() {
		// Element 0 is the first node pushed, and an empty stack makes this throw.
		return (ProgramNode)this.nodes.elementAt(0);
	}
}
