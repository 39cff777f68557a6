package com.dralatec.traceback.adapters;

public final class DivideOperator
        extends BinaryArithmetic {

	@Override
	public final Number apply(Number lhs, Number rhs) {
		// Operand type picks the arithmetic: any Double gives double division, otherwise any Long
		// gives long division, otherwise both are read as int.
		if (lhs instanceof Double || rhs instanceof Double) {
			return lhs.doubleValue() / rhs.doubleValue();
		} else if ((lhs instanceof Long) || (rhs instanceof Long)) {
			// Integer division truncates toward zero, so 7 / 2 is 3 and -7 / 2 is -3. A zero
			// divisor throws ArithmeticException here and in the int branch, while the double
			// branch yields infinity or NaN instead.
			return lhs.longValue() / rhs.longValue();
		} else {
			// Values of any other Number type are narrowed by intValue(), so fractional parts and
			// high bits are dropped before dividing.
			return lhs.intValue() / rhs.intValue();
		}
	}

	// Constructor
	// -----------------------------------------------------------------------------------------------------------------

	public DivideOperator(final ValueNode left, final ValueNode right, final TraceEvent trace) {
		super(left, right, trace);
	}

	// Public
	// -----------------------------------------------------------------------------------------------------------------

	@Override
	public final String getText() {
		// Interned so every instance shares one String for its text.
		return decodeString((byte)114, 1, "\u00a1").intern();
	}

	// Static
	// -----------------------------------------------------------------------------------------------------------------

	/**
	 * Decodes a string encoded in character pairs.
	 *
	 * @param bias   a value to subtract from the decoded value
	 * @param length the number of characters to read from the encoded string
	 * @param s      a string to decode
	 * @return the decoded string
	 */
	private static String decodeString(final byte bias, int length, final String s) {
		// A null source is only read when length is above zero, and reading it then throws
		// NullPointerException.
		final char[] source = s == null
		                      ? null
		                      : s.toCharArray();
		final char[] alph = ALPHABET;
		final char sep = SEPARATOR;
		final char[] target = new char[length];

		// If the length is odd, the last character encodes one character (instead of a pair).
		if (length % 2 != 0) {
			// Length is made even here so the pair loop below never reads past the last pair.
			length--;
			target[length] = (char)(source[length] - bias);
		}

		// For a length of 1 only the single-character step above runs.
		if (length > 1) {
			for (int pos1 = 0; pos1 < length; pos1 += 2) {
				char h = source[pos1];
				char l = source[pos1 + 1];
				// Equal characters in a pair are only shifted by the bias, because they have no
				// distinct row and column to swap.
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
				if (hColumn != lColumn) {
					if (hRow == lRow) {
						final int hColOffset = CharMath.offset(hColumn, sep);
						final int lColOffset = CharMath.offset(lColumn, sep);
						final int mirh = CharMath.index(hRow, hColOffset, sep);
						final int mirl = CharMath.index(lRow, lColOffset, sep);
						target[pos1] = alph[mirh];
						target[pos1 + 1] = alph[mirl];
					} else {
						// Different row and column: each character takes the other's column, as in
						// a Playfair rectangle.
						final int mirh = CharMath.index(hRow, lColumn, sep);
						final int mirl = CharMath.index(lRow, hColumn, sep);
						target[pos1] = alph[mirh];
						target[pos1 + 1] = alph[mirl];
					}
				} else {
					// Same column: each character's row is offset, and its column is kept.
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

	private static final char[] ALPHABET = { 47 };

	private static final char SEPARATOR = (char)1;
}
