/*
 * Comparison that holds when the result is zero or below. Its text comes from a slice of a
 * two-char table, optionally rebuilt from a bit pattern, then rotated, mirrored and shifted down
 * by a bias.
 */
package com.dralatec.traceback.adapters;

import java.nio.charset.Charset;

/**
 * A comparison that holds when the result is at most zero.
 */
public final class LessOrEqualComparison
		extends MismatchComparison {

	public LessOrEqualComparison(final ValueNode valueNode1, final ValueNode valueNode2, final TraceEvent traceEvent) {
		super(valueNode1, valueNode2, traceEvent);
	}

	@Override
	public final String getText() {
		return decodeWithKey(true, null, new int[]{0,2,184,1}).intern();
	}

	@Override
	final boolean check(final int result) {
		return result <= 0;
	}

	private static String decodeWithKey(final boolean mirror, final String s, final int[] key) {
		final byte[] source = s == null
		                      ? null
		                      : s.getBytes(Charset.forName("ISO-8859-1"));

		// The key packs slice start, slice length, bias and rotation, in that order; getText
		// passes start 0, length 2, bias 184 and rotation 1.
		final int transformIndex = key[0];
		final int length = key[1];
		final int transformValue = key[2];
		final int rotation = key[3];

		char[] buffer = new char[length];
		System.arraycopy(ALPHABET, transformIndex, buffer, 0, length);

		if (source != null) {
			char[] target = new char[length];
			char diff = 0;
			for (int pos = 0; pos < length; pos++) {
				// Each output char doubles the table char, adds one where the source byte is 1,
				// and subtracts the previous output; getText passes no source, so this step is
				// skipped.
				if (source[pos] == 1) {
					target[pos] = (char)((buffer[pos] << 1) + 1 - diff);
				} else {
					target[pos] = (char)((buffer[pos] << 1) - diff);
				}
				diff = target[pos];
			}
			buffer = target;
		}

		if (rotation > 0) {
			char[] target = new char[length];
			System.arraycopy(buffer, 0, target, 0, length);
			// Rotation moves the first rotation chars to the end; with length 2 and rotation 1 the
			// two chars swap.
			System.arraycopy(target, 0, buffer, length - rotation, rotation);
			System.arraycopy(target, rotation, buffer, 0, length - rotation);
		}

		if (mirror) {
			char[] target = new char[length];
			for (int pos = 0; pos < length; pos++) {
				target[pos] = buffer[length - pos - 1];
			}
			buffer = target;
		}

		if (transformValue > 0) {
			for (int pos = 0; pos < length; pos++) {
				buffer[pos] -= key[2];
			}
		}

		return new String(buffer);
	}

	private static final char[] ALPHABET = { '\u00f4', '\u00f5' };
}
