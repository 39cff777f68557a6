/*
 * Comparison that holds only for a strictly positive result, with its text rebuilt by a pairwise
 * character mapping. getText passes a length of one, so only the odd-length step runs: the single
 * source char minus the bias.
 */
package com.dralatec.traceback.adapters;

/**
 * A comparison that holds when the result is above zero.
 */
public final class GreaterThanComparison
		extends MismatchComparison {

	@Override
	public final String getText() {
		return decodeShifted((byte)73, 1, "\u0087").intern();
	}

	// Constructor
	// -----------------------------------------------------------------------------------------------------------------

	public GreaterThanComparison(final ValueNode lhs, final ValueNode rhs, final TraceEvent traceEvent) {
		super(lhs, rhs, traceEvent);
	}

	@Override
	final boolean check(final int result) {
		// Zero fails here, so equal operands do not pass, unlike GreaterOrEqualComparison.
		return result > 0;
	}

	// Static
	// -----------------------------------------------------------------------------------------------------------------

	private static String decodeShifted(final byte bias, int length, final String s) {
		final char[] source = s == null
		                      ? null
		                      : s.toCharArray();
		final char[] alph = ALPHABET;
		final char sep = SEPARATOR;
		final char[] target = new char[length];

		// If the length is odd, the last character encodes one character (instead of a pair).
		if (length % 2 != 0) {
			// Decrementing first lets length serve both as the index of the lone trailing char and
			// as the bound of the pair loop, which then stops before it.
			length--;
			target[length] = (char)(source[length] - bias);
		}

		// With a length of one, length is zero here, so the pair loop is skipped entirely.
		if (length > 1) {
			for (int pos1 = 0; pos1 < length; pos1 += 2) {
				char h = source[pos1];
				char l = source[pos1 + 1];
				// A pair of equal chars bypasses the grid and is shifted by the bias, like the
				// lone trailing char.
				if (h == l) {
					target[pos1] = (char)(h - bias);
					target[pos1 + 1] = (char)(l - bias);
					continue;
				}
				// Differing characters are mapped through the grid by row and column, Playfair-style.
				final int hRow = CharMath.row(h, sep);
				final int hColumn = CharMath.column(h, sep);
				final int lRow = CharMath.row(l, sep);
				final int lColumn = CharMath.column(l, sep);
				// Three grid cases: same row uses column offsets, different rows and columns swap
				// the columns, and same column uses row offsets; the resulting index must fall
				// inside ALPHABET, which holds one entry.
				if (hColumn != lColumn) {
					if (hRow == lRow) {
						final int hColOffset = CharMath.offset(hColumn, sep);
						final int lColOffset = CharMath.offset(lColumn, sep);
						final int mirh = CharMath.index(hRow, hColOffset, sep);
						final int mirl = CharMath.index(lRow, lColOffset, sep);
						target[pos1] = alph[mirh];
						target[pos1 + 1] = alph[mirl];
					} else {
						final int mirh = CharMath.index(hRow, lColumn, sep);
						final int mirl = CharMath.index(lRow, hColumn, sep);
						target[pos1] = alph[mirh];
						target[pos1 + 1] = alph[mirl];
					}
				} else {
					final int binh = CharMath.offset(hRow, sep);
					final int binl = CharMath.offset(lRow, sep);
					final int mirh = CharMath.index(binh, hColumn, sep);
					final int mirl = CharMath.index(binl, lColumn, sep);
					target[pos1] = alph[mirh];
					target[pos1 + 1] = alph[mirl];
				}
			}
		}

		return new String(target);
	}

	private static final char[] ALPHABET = { 62 };

	private static final char SEPARATOR = (char)1;
}
