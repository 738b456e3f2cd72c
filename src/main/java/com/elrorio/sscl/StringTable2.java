/*
 * Holds a table of 17 strings built when the interface is initialized, each from a literal whose
 * characters are XORed in place and then interned, with the slot constants giving each entry's
 * array index. Every block repeats the same steps: copy the literal to a char array, flip each
 * char against a key char picked by its position, and intern the result.
 */
package com.elrorio.sscl;

public interface StringTable2 {
	/**
	 * slot0 to slot16 are compile-time constants equal to 0 through 16, so reading one does not
	 * initialize the interface, while strings[slot5] does and yields the entry built from chars5.
	 */
	int slot0 = 0;
	int slot1 = 1;
	int slot2 = 2;
	int slot3 = 3;
	int slot4 = 4;
	int slot5 = 5;
	int slot6 = 6;
	int slot7 = 7;
	int slot8 = 8;
	int slot9 = 9;
	int slot10 = 10;
	int slot11 = 11;
	int slot12 = 12;
	int slot13 = 13;
	int slot14 = 14;
	int slot15 = 15;
	int slot16 = 16;
	/**
	 * Interface fields are implicitly public static final, so this array reference is fixed, and
	 * its entries come from initStrings.
	 */
	String[] strings = initStrings();

	// each entry is decoded by XOR with a five-character repeating key
	static String[] initStrings () {
		// Seventeen entries, one per slot constant; as a static interface method this is
		// implicitly public, and the strings initializer calls it when the interface initializes.
		String[] string = new String[17];
		char[] chars0;
		// toCharArray returns a fresh array, so the in-place XOR below changes that copy and not
		// the literal, and length bounds the loop.
		int length = (chars0 = "".toCharArray()).length;
		// buffer is another name for chars0, so writes through it land in the array that becomes
		// the string.
		char[] buffer = chars0;
		for(int index = 0; length > index; ++index) {
			// The key char repeats every five positions, chosen by index % 5: index 7 has
			// remainder 2 and takes the same key char as index 2, and the cast brings the int
			// result of ^ back to a char.
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		// intern returns the pooled instance for this content, so an entry and an equal string
		// literal elsewhere share one String object and compare equal with ==.
		string[0] = (new String(chars0)).intern();
		char[] chars1;
		// length and buffer are reused by every later block, and each block assigns both before
		// its loop, so nothing carries over from chars0.
		length = (chars1 = "".toCharArray()).length;
		buffer = chars1;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[1] = (new String(chars1)).intern();
		char[] chars2;
		length = (chars2 = "".toCharArray()).length;
		buffer = chars2;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[2] = (new String(chars2)).intern();
		char[] chars3;
		length = (chars3 = "".toCharArray()).length;
		buffer = chars3;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[3] = (new String(chars3)).intern();
		char[] chars4;
		length = (chars4 = "".toCharArray()).length;
		buffer = chars4;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[4] = (new String(chars4)).intern();
		char[] chars5;
		length = (chars5 = "".toCharArray()).length;
		buffer = chars5;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[5] = (new String(chars5)).intern();
		char[] chars6;
		length = (chars6 = "".toCharArray()).length;
		buffer = chars6;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[6] = (new String(chars6)).intern();
		char[] chars7;
		length = (chars7 = "".toCharArray()).length;
		buffer = chars7;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[7] = (new String(chars7)).intern();
		char[] chars8;
		length = (chars8 = "".toCharArray()).length;
		buffer = chars8;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[8] = (new String(chars8)).intern();
		char[] chars9;
		length = (chars9 = "".toCharArray()).length;
		buffer = chars9;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[9] = (new String(chars9)).intern();
		char[] chars10;
		length = (chars10 = "".toCharArray()).length;
		buffer = chars10;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[10] = (new String(chars10)).intern();
		char[] chars11;
		length = (chars11 = "".toCharArray()).length;
		buffer = chars11;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[11] = (new String(chars11)).intern();
		char[] chars12;
		length = (chars12 = "".toCharArray()).length;
		buffer = chars12;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[12] = (new String(chars12)).intern();
		char[] chars13;
		length = (chars13 = "".toCharArray()).length;
		buffer = chars13;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[13] = (new String(chars13)).intern();
		char[] chars14;
		length = (chars14 = "".toCharArray()).length;
		buffer = chars14;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[14] = (new String(chars14)).intern();
		char[] chars15;
		length = (chars15 = "".toCharArray()).length;
		buffer = chars15;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		string[15] = (new String(chars15)).intern();
		char[] chars16;
		length = (chars16 = "".toCharArray()).length;
		buffer = chars16;
		for(int index = 0; length > index; ++index) {
			buffer[index] = (char)(buffer[index] ^ (index % 5 == 0?'4':(index % 5 == 1?'J':(index % 5 == 2?'@':(index % 5 == 3?'7':'t')))));
		}
		// The last block fills index 16, matching slot16, so each slot constant from 0 to 16 has
		// an entry.
		string[16] = (new String(chars16)).intern();
		// The array is returned as is and becomes the shared strings table.
		return string;
	}
}
