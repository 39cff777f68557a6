/*
 * Implements AdapterFactory for the SDK whose entry class is MMSDK. The network name, version and
 * both config values come from decode, which runs each string constant through
 * PairCipher.transform with the four static key chars. createAdapter wraps the caller's IAgent in
 * a TrackerAdapter named by a decoded string. Every method moves the shared flowCounter and
 * flowState modulo 128, and their parity picks which branch the next call takes.
 */
package com.dralatec.traceback.adapters;

import com.millennialmedia.MMSDK;
import com.dralatec.traceback.IAgent;

public final class MillennialAdapter implements AdapterFactory {

	// State that only steers the dummy branches below.
	private static int flowCounter = 1;
	private static int flowState = 0;
	// Key characters handed to PairCipher.transform.
	private static char fourthKey = 60421;
	private static char firstKey = 59015;
	private static char thirdKey = 33994;
	private static char secondKey = 59834;

	@Override
	public String getNetworkName() {
		// Each call advances the shared counters modulo 128; with flowCounter at its initial 1, i
		// is 118, flowState becomes 118 and the even branch runs.
		int i = flowCounter + 117;
		flowState = i % 128;
		String str = null;
		if (i % 2 != 0) {
			str = decode("").intern();
			Object[] objArr = null;
			int length = objArr.length;
		} else {
			str = decode("").intern();
		}
		int i2 = flowState + 41;
		flowCounter = i2 % 128;
		int i3 = i2 % 2;
		return str;
	}

	@Override
	public Class getSdkClass() {
		int i = flowCounter + 67;
		flowState = i % 128;
		int i2 = i % 2;
		Class cls = MMSDK.class;
		int i3 = flowCounter + 15;
		flowState = i3 % 128;
		int i4 = i3 % 2;
		return cls;
	}

	@Override
	public AdapterInfo.AdapterConfig getConfig() {
		AdapterInfo.AdapterConfig adapterConfig = new AdapterInfo.AdapterConfig(decode("").intern(), decode("").intern());
		int i = flowState + 33;
		flowCounter = i % 128;
		if (i % 2 == 0) {
			int i2 = 85 / 0;
		}
		return adapterConfig;
	}

	@Override
	public com.dralatec.traceback.adapters.Adapter createAdapter(IAgent iAgent) {
		// The adapter gets the decoded name and the caller's agent; the counter update after it
		// never touches the returned object.
		com.dralatec.traceback.adapters.Adapter adapter = new TrackerAdapter(decode("").intern(), iAgent);
		int i = flowState + 47;
		flowCounter = i % 128;
		if (i % 2 != 0) {
			return adapter;
		}
		int i2 = 64 / 0;
		return adapter;
	}

	@Override
	public String getVersion() {
		int i = flowCounter + 37;
		flowState = i % 128;
		String str = null;
		if (i % 2 == 0) {
			str = decode("").intern();
		} else {
			str = decode("").intern();
			Object[] objArr = null;
			int length = objArr.length;
		}
		int i2 = flowState + 57;
		flowCounter = i2 % 128;
		if (i2 % 2 != 0) {
			return str;
		}
		((MillennialAdapter) null).hashCode();
		return str;
	}

	// Decodes an obfuscated constant two characters at a time; the first decoded char holds the length.
	private static String decode(String str) {
		int i = flowCounter + 29;
		flowState = i % 128;
		int i2 = i % 2;
		// Needs a non-null input of even length, since each pass also reads the char at i5 + 1.
		char[] charArray = str != null ? str.toCharArray() : null;
		int length = charArray.length;
		char[] cArr = new char[length];
		char[] cArr2 = new char[2];
		int i3 = flowCounter + 49;
		flowState = i3 % 128;
		int i4 = i3 % 2;
		int i5 = 0;
		while (i5 < length) {
			cArr2[0] = charArray[i5];
			cArr2[1] = charArray[i5 + 1];
			// Each pair is transformed in place with the four static keys and written back to the
			// same two positions.
			PairCipher.transform(cArr2, firstKey, secondKey, thirdKey, fourthKey);
			cArr[i5] = cArr2[0];
			cArr[i5 + 1] = cArr2[1];
			i5 += 2;
		}
		// The first decoded char is a count, so the result is chars 1 through cArr[0], and that
		// count must not exceed length - 1.
		return new String(cArr, 1, cArr[0]);
	}
}
