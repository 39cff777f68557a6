/*
 * Mismatch comparison that holds when the comparison result is zero or above. Its display text is
 * rebuilt on each call from a literal that is first run through StringDecoder.transform and then
 * XORed with a fixed long key.
 */
package com.dralatec.traceback.adapters;

public final class GreaterOrEqualComparison
        extends MismatchComparison {

	public GreaterOrEqualComparison(final ValueNode valueNode1, final ValueNode valueNode2, final TraceEvent traceEvent) {
		super(valueNode1, valueNode2, traceEvent);
	}

	@Override
	public final String getText() {
		return decodeXor("\u64fe\u64c0\uc735\u0ac1\u6dc9\u4bf0").intern();
	}

	@Override
	final boolean check(final int result) {
		return result >= 0;
	}

	// Static
	// -----------------------------------------------------------------------------------------------------------------

	private static String decodeXor(final String s) {
		final char[] source = s == null
		                      ? null
		                      : s.toCharArray();

		final long key = KEY;

		final char[] chars = StringDecoder.transform(key, source);

		// From index 4 on, each char is XORed with one of the first four chars, cycling by
		// position, and with (pos - 4) times the key cut to 16 bits; those four leading chars are
		// then left out of the result.
		for (int pos = 4; pos < chars.length; ++pos) {
			chars[pos] = (char)(chars[pos] ^ chars[pos % 4] ^ ((pos - 4) * key));
		}

		return new String(chars, 4, chars.length - 4);
	}

	private static final long KEY = 1687412590843448777L;
}
