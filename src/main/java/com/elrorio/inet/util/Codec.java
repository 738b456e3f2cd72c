/*
 * Contract for turning bytes into characters and back; decode may throw a checked exception.
 */
package com.elrorio.inet.util;

public interface Codec
{

	public abstract byte[] decode(char chars[])
		throws Exception;

	public abstract char[] encode(byte data[]);
}
