/*
 * Builds a fixed table of 34 strings once and exposes it as STRINGS, next to int constants whose
 * names spell their own values. buildStrings fills every slot the same way: it copies a source
 * literal into a char array, XORs each char with one of five key values chosen by its position
 * modulo 5, and interns the result. The named constants all fall within 0 to 33, so each one is a
 * valid index into STRINGS. Reading one of the int constants does not run buildStrings, because
 * compile-time constants are inlined where they are used. The first access to STRINGS does run it,
 * as part of initializing the interface.
 */
package com.elrorio.sscl;

/**
 * Holds only constants and a static helper, so nothing has to implement this interface to use
 * them; interface fields are implicitly public, static and final.
 */
public interface StringTable {
	/**
	 * ZERO and NONE both equal 0, so either one reads the first slot of STRINGS.
	 */
	public final static int ZERO = 0;
	public final static int NINE = 9;
	public final static int TEN = 10;
	public final static int ELEVEN = 11;

	/**
	 * The constants from TWENTY_SEVEN to THIRTY_THREE cover the last seven slots of the 34-entry
	 * table. THIRTY_THREE is the highest index STRINGS accepts without an
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static int TWENTY_SEVEN = 27;
	public final static int TWENTY_EIGHT = 28;
	public final static int TWENTY_NINE = 29;
	public final static int THIRTY = 30;
	public final static int THIRTY_ONE = 31;
	public final static int THIRTY_TWO = 32;
	public final static int THIRTY_THREE = 33;

	/**
	 * NONE repeats the value of ZERO, and ONE to THREE point at slots 1 to 3; int constants
	 * compare by value, so the two names for 0 behave the same.
	 */
	public final static int NONE = 0;
	public final static int ONE = 1;
	public final static int TWO = 2;
	public final static int THREE = 3;

	/**
	 * Assigned during the interface's static initialization. Here final fixes only the array
	 * reference, so the elements of this shared array can still be assigned.
	 */
	public final static String[] STRINGS = buildStrings();

	// Each entry is unmasked with a repeating five-value XOR key.
	static String[] buildStrings() {
		// 34 slots give indexes 0 to 33, one for each decoding block below. Every slot is assigned
		// before the return, so no entry in the returned table is null.
		String[] tab = new String[34];
		// One buffer variable is reused: each block points it at a fresh array before decoding, so
		// no chars carry over from one entry to the next.
		char[] chars;

		// toCharArray returns a newly allocated array, so the in-place XOR below changes only this
		// copy and leaves the literal alone.
		chars = "".toCharArray();

		// The length is read once. Because i starts at 0 and only grows, i % 5 stays in 0 to 4,
		// and the default branch handles remainder 4. Example: position 7 gives 7 % 5 = 2 and
		// takes 0x54, while position 5 wraps back to 0x29.
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					// XOR is its own inverse, so applying the same key value twice gives back the
					// starting char. Which key value applies depends only on the char's position,
					// never on its value.
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					// Positions 4, 9, 14 and so on land here and close each five-value cycle;
					// position 5 then starts again at 0x29.
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// new String copies the buffer, and intern returns the pooled instance. Equal decoded
		// entries in the table therefore share one object and compare equal with ==.
		tab[0] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[ONE] reads this slot. The block repeats the one above with the same key order,
		// so a key change has to be made in all 34 blocks to keep the entries decoding alike.
		tab[1] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[TWO] reads this slot.
		tab[2] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[THREE] reads this slot. Slots 4 to 8, which follow, have no matching constant in
		// this interface.
		tab[3] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// Each block starts its key at 0x29 again for its own position 0. The cycle depends on the
		// position within the entry, not on the slot number.
		tab[4] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[5] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[6] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[7] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[8] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[NINE] reads this slot.
		tab[9] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[TEN] reads this slot.
		tab[10] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[ELEVEN] reads this slot. Slots 12 to 26, which come after it, have no matching
		// constant in this interface.
		tab[11] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[12] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[13] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[14] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// The loop bound is this entry's own length, so an entry of any size, including zero
		// chars, is decoded without reading or writing any other slot.
		tab[15] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[16] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[17] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[18] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[19] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[20] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[21] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[22] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[23] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[24] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[25] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		tab[26] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[TWENTY_SEVEN] reads this slot, the first of the seven named slots at the end of
		// the table.
		tab[27] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[TWENTY_EIGHT] reads this slot.
		tab[28] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[TWENTY_NINE] reads this slot.
		tab[29] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[THIRTY] reads this slot.
		tab[30] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[THIRTY_ONE] reads this slot.
		tab[31] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[THIRTY_TWO] reads this slot.
		tab[32] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 0x29;
					break;
				}
				case 1: {
					chars[i] ^= 0x04;
					break;
				}
				case 2: {
					chars[i] ^= 0x54;
					break;
				}
				case 3: {
					chars[i] ^= 0x65;
					break;
				}
				default: {
					chars[i] ^= 0x5c;
					break;
				}
			}
		}

		// STRINGS[THIRTY_THREE] reads this final slot, which is the last index the 34-entry array
		// holds.
		tab[33] = new String(chars).intern();

		// Each call builds and returns a new array. The STRINGS initializer makes one such call
		// when the interface is initialized and keeps that array.
		return tab;
	}

}
