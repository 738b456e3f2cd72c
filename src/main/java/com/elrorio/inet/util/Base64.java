/*
 * Base64 codec. encode packs each group of three bytes into four alphabet characters, pads short
 * groups and inserts CRLF after every lineLength characters. decode skips characters the decode
 * table marks invalid, sizes its output from the count of valid characters and unpacks six bits at
 * a time. Both tables are built once in the static initializer.
 */
package com.elrorio.inet.util;

import com.elrorio.util.Validator;

public class Base64
	implements Codec
{

	/**
	 * Characters per line before encode adds CRLF. It is compared by equality with a count that
	 * rises by four, so only a multiple of four ever triggers a break.
	 */
	int lineLength;
	private static char alphabet[];
	private static byte decodeTable[];

	public Base64()
	{
		lineLength = 72;
	}

	public byte[] decode(char chars[])
	{
		boolean flag = ConnectionParameters.s_strictMode;
		int length = chars.length;
		// characters outside the alphabet are not counted
		for(int i = 0; i < chars.length; i++)
		{
			if(chars[i] > 255)
			{
				length--;
				continue;
			}
			if(decodeTable[chars[i]] < 0)
				length--;
		}
		// Every four valid characters give three bytes, a remainder of 3 adds two bytes and a
		// remainder of 2 adds one. For example, 10 valid characters give 6 + 1 = 7 bytes. A
		// remainder of 1 adds nothing.
		int outLength = length / 4 * 3;
		if(length % 4 == 3)
			outLength += 2;
		if(length % 4 == 2)
			outLength++;
		byte out[] = new byte[outLength];
		int shift = 0;
		int accumulator = 0;
		int index = 0;
		for(int i = 0; i < chars.length; i++)
		{
			int value = chars[i] > 255 ? -1 : decodeTable[chars[i]];
			if(value >= 0)
			{
				// Each valid character adds six bits. Once eight or more are pending, the top
				// eight are emitted and the leftover bits wait in the low end of the accumulator.
				accumulator <<= 6;
				shift += 6;
				accumulator |= value;
				if(shift >= 8)
				{
					shift -= 8;
					out[index++] = (byte)(accumulator >> shift & 255);
				}
			}
		}
		// Compares the bytes written with the size computed in the first pass and raises an Error
		// built from both counts if they differ.
		if(index != out.length)
		{
			throw new Error((new StringBuffer(strings[1])).append(index).append(strings[0]).append(out.length).append("").toString());
		}
		if(Validator.mode != 0)
			ConnectionParameters.s_strictMode = !flag;
		return out;
	}

	public char[] encode(byte data[])
	{
		// Allows six slots per three-byte group, four for the group plus room for a CRLF, and
		// trims the result to the used length. For example, 4 bytes get (4+2)/3*6 = 12 slots, of
		// which 8 are used.
		char out[] = new char[(data.length + 2) / 3 * 6];
		int lineCount = 0;
		int index = 0;
		for(int i = 0; i < data.length; i += 3)
		{
			boolean quad = false;
			boolean trip = false;
			// Builds a 24-bit value from up to three bytes, masking each with 255 so negative
			// bytes do not sign-extend. trip and quad record whether the second and third bytes
			// exist.
			int value = (255 & data[i]) << 8;
			if(i + 1 < data.length)
			{
				value |= 255 & data[i + 1];
				trip = true;
			}
			value <<= 8;
			if(i + 2 < data.length)
			{
				value |= 255 & data[i + 2];
				quad = true;
			}
			// index 64 is the padding character
			out[index + 3] = alphabet[quad ? value & 63 : 64];
			value >>= 6;
			out[index + 2] = alphabet[trip ? value & 63 : 64];
			value >>= 6;
			out[index + 1] = alphabet[value & 63];
			out[index] = alphabet[value >> 6 & 63];
			lineCount += 4;
			// With the default 72, a CRLF follows every 18 groups.
			if(lineCount == lineLength)
			{
				out[index + 4] = '\r';
				out[index + 5] = '\n';
				index += 2;
				lineCount = 0;
			}
			index += 4;
		}
		char result[] = new char[index];
		System.arraycopy(out, 0, result, 0, index);
		return result;
	}

	public int getLineLength()
	{
		return lineLength;
	}

	public void setLineLength(int lineLength)
	{
		this.lineLength = lineLength;
	}

	private static char[] toXorChars(String s)
	{
		char chars[] = s.toCharArray();
		if(chars.length < 2)
			chars[0] = (char)(chars[0] ^ '9');
		return chars;
	}

	/**
	 * XORs each character in place with a key that cycles through five values by position, then
	 * returns the interned string.
	 */
	private static String xorDecode(char chars[])
	{
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
			case 0:
				key = 55;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 57;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static String strings[] = {
		xorDecode(toXorChars("")), xorDecode(toXorChars(""))
	};

	static 
	{
		alphabet = xorDecode(toXorChars("")).toCharArray();
		// Every entry starts at -1, so decode can tell an invalid character from the value 0 that
		// 'A' maps to.
		decodeTable = new byte[256];
		int i = 0;
		do
		{
			if(i >= 256)
				break;
			decodeTable[i] = -1;
			i++;
		} while(true);
		// Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61. Afterwards, '+' (43) and
		// '/' (47) take 62 and 63.
		i = 65;
		do
		{
			if(i > 90)
				break;
			decodeTable[i] = (byte)((i + 0) - 65);
			i++;
		} while(true);
		i = 97;
		do
		{
			if(i > 122)
				break;
			decodeTable[i] = (byte)((i + 26) - 97);
			i++;
		} while(true);
		i = 48;
		do
		{
			if(i > 57)
				break;
			decodeTable[i] = (byte)((i + 52) - 48);
			i++;
		} while(true);
		decodeTable[43] = 62;
		decodeTable[47] = 63;
	}
}
