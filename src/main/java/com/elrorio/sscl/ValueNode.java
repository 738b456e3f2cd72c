package com.elrorio.sscl;

/**
 * A command node that takes one or two string values, as written in the script.
 */
abstract class ValueNode extends RuntimeFlags {
	String value;
	String secondValue;

	public String getValue() {
		return this.value;
	}

	public String getSecondValue() {
		return this.secondValue;
	}
}
