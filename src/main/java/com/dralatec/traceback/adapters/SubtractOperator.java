/*
 * Subtraction operator that picks double, then long, then int arithmetic by operand type. Its text
 * is rebuilt by mixing a literal two chars at a time with four fixed keys in CharMixer.
 */
package com.dralatec.traceback.adapters;

public final class SubtractOperator
        extends BinaryArithmetic {

	@Override
	public final String getText() {
		final char[] source = "\u8956\u1731".toCharArray();
		final char firstKey = FIRST_KEY;
		final char secondKey = SECOND_KEY;
		final char fourthKey = FOURTH_KEY;
		final char thirdKey = THIRD_KEY;
		final char[] target = new char[source.length];
		final char[] buffer = new char[2];
		// The pair loop needs an even-length literal; each pair is copied into a scratch buffer,
		// mixed in place and copied back.
		for (int pos1 = 0; pos1 < source.length; pos1 += 2) {
			buffer[0] = source[pos1];
			buffer[1] = source[pos1 + 1];
			CharMixer.mix(buffer, firstKey, secondKey, fourthKey, thirdKey);
			target[pos1] = buffer[0];
			target[pos1 + 1] = buffer[1];
		}
		// The first decoded character holds the length of the text.
		return new String(target, 1, target[0]).intern();
	}

	@Override
	public final Number apply(Number lhs, Number rhs) {
		// Double wins over Long; any other Number types, Float included, are truncated to int and
		// subtracted with int wrap-around.
		if (lhs instanceof Double || rhs instanceof Double) {
			return lhs.doubleValue() - rhs.doubleValue();
		} else if ((lhs instanceof Long) || (rhs instanceof Long)) {
			return lhs.longValue() - rhs.longValue();
		} else {
			return lhs.intValue() - rhs.intValue();
		}
	}

	// Constructor
	// -----------------------------------------------------------------------------------------------------------------

	public SubtractOperator(final ValueNode valueNode1, final ValueNode valueNode2, final TraceEvent traceEvent) {
		super(valueNode1, valueNode2, traceEvent);
	}

	// Static
	// -----------------------------------------------------------------------------------------------------------------

	private static final char SECOND_KEY = (char)46990;

	private static final char FIRST_KEY = (char)29077;

	private static final char FOURTH_KEY = (char)11820;

	private static final char THIRD_KEY = (char)59594;
}
