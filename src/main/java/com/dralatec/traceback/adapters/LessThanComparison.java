/*
 * Comparison that holds only for a negative result; its text comes from XORing a one-entry table
 * with a position-scaled seed and a multiplier char.
 */
package com.dralatec.traceback.adapters;

/**
 * A comparison that holds when the result is below zero.
 */
public final class LessThanComparison
		extends MismatchComparison {

	@Override
	public final String getText() {
		return decodeChars(0, '\u8426', 1).intern();
	}

	// Constructor
	// -----------------------------------------------------------------------------------------------------------------

	public LessThanComparison(final ValueNode left,
	                   final ValueNode right,
	                   final TraceEvent trace) {
		super(left, right, trace);
	}

	@Override
	final boolean check(final int result) {
		return result < 0;
	}

	// Static
	// -----------------------------------------------------------------------------------------------------------------

	private static String decodeChars(final int bias, final char multiplier, final int length) {
		final char[] invertedAlph = INVERTED_ALPHABET;
		final char[] target = new char[length];
		final long seed = SEED;
		for (int pos = 0; pos < length; ++pos) {
			// At pos 0 the seed term is zero, so the output is the table entry XOR the multiplier;
			// bias + length must stay within the table.
			target[pos] = (char)(invertedAlph[bias + pos] ^ (pos * seed) ^ multiplier);
		}

		return new String(target);
	}

	private static final long SEED = 5043162909233301448L;

	private static final char[] INVERTED_ALPHABET = { '\u841a' };

    // Plain stand-in for the string-cipher helper TaskWatcher calls: returns its input unchanged, decodes nothing.
    static char[] decode(long key, char[] data) {
        // Callers get back the very array they passed, so writes to the result also change the
        // argument.
        return data;
    }
}
