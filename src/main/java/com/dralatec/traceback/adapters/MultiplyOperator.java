package com.dralatec.traceback.adapters;

public final class MultiplyOperator
        extends BinaryArithmetic {

	@Override
	public final String getText() {
		return decodeMul(0, '\u0000', 1).intern();
	}

	@Override
	public final Number apply(Number lhs, Number rhs) {
		if (lhs instanceof Double || rhs instanceof Double) {
			return lhs.doubleValue() * rhs.doubleValue();
		} else if ((lhs instanceof Long) || (rhs instanceof Long)) {
			return lhs.longValue() * rhs.longValue();
		} else {
			return lhs.intValue() * rhs.intValue();
		}
	}

	// Static
	// -----------------------------------------------------------------------------------------------------------------

	private static String decodeMul(final int offset, final char mask, final int length) {
		final char[] mulAlph = MUL_ALPHABET;
		final char[] target = new char[length];
		for (int pos = 0; pos < length; ++pos) {
			target[pos] = (char)(mulAlph[offset + pos] ^ (pos * SEED) ^ mask);
		}

		return new String(target);
	}

	private static final long SEED = 4456764345344563921L;

	// Constructor
	// -----------------------------------------------------------------------------------------------------------------

	public MultiplyOperator(final ValueNode valueNode1, final ValueNode valueNode2, final TraceEvent traceEvent) {
		super(valueNode1, valueNode2, traceEvent);
	}

	private static final char[] MUL_ALPHABET = { 42 };
}
