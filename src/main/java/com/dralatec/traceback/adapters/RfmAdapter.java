/*
 * Implements AdapterFactory for the SDK whose entry class is AdManager. getNetworkName is the only
 * method that returns text, built by decodeString from byteTable or shortTable and the static
 * offsets. getConfig, createAdapter and getVersion return null whenever they return. Every method
 * moves the shared flowState and flowCounter modulo 128, and their parity chooses branches,
 * including the argument getNetworkName passes, so one call's result can depend on earlier calls.
 */
package com.dralatec.traceback.adapters;

import com.rfm.sdk.AdManager;
import com.dralatec.traceback.IAgent;

public final class RfmAdapter implements AdapterFactory {

	// State that only steers the dummy branches below.
	private static int flowState = 0;
	private static int flowCounter = 1;
	// Tables and offsets used by decodeString.
	private static short[] shortTable;
	private static byte[] byteTable = {};
	private static int charOffset = 789687065;
	private static int lengthOffset = 125;
	private static int tableOffset = 1301969729;

	@Override
	public String getNetworkName() {
		int i = flowCounter + 39;
		flowState = i % 128;
		int i2 = i % 2;
		// The parity of flowCounter + 39 picks the short argument, 1 or 0, which is added to every
		// table entry before the XOR.
		String intern = (i2 != 0 ? decodeString(-789686966, (byte) 0, (short) 1, 94, -1301969729) : decodeString(-789686966, (byte) 0, (short) 0, -104, -1301969729)).intern();
		return intern;
	}

	@Override
	public Class getSdkClass() {
		int i = flowCounter + 99;
		flowState = i % 128;
		Class cls = null;
		if (i % 2 != 0) {
			cls = AdManager.class;
			int i2 = 5 / 0;
		} else {
			cls = AdManager.class;
		}
		return cls;
	}

	@Override
	public AdapterInfo.AdapterConfig getConfig() {
		int i = flowCounter + 107;
		flowState = i % 128;
		int i2 = i % 2;
		AdapterInfo.AdapterConfig adapterConfig = null;
		if (i2 != 0) {
			int i3 = 26 / 0;
		}
		int i4 = flowState + 115;
		flowCounter = i4 % 128;
		if (i4 % 2 != 0) {
            return null;
        }
		try {
			int i5 = 86 / 0;
			return adapterConfig;
		} catch (Throwable th) {
			throw th;
		}
	}

	@Override
	public com.dralatec.traceback.adapters.Adapter createAdapter(IAgent iAgent) {
		int i = flowState + 87;
		flowCounter = i % 128;
		if (i % 2 == 0) {
			Object[] objArr = null;
			try {
				int length = objArr.length;
			} catch (Throwable th) {
				throw th;
			}
		}
		int i2 = flowState + 121;
		flowCounter = i2 % 128;
		if (i2 % 2 != 0) {
            return null;
        }
		try {
			((RfmAdapter) null).hashCode();
			return null;
		} catch (Throwable th2) {
			throw th2;
		}
	}

	@Override
	public String getVersion() {
		int i = flowState + 43;
		flowCounter = i % 128;
		int i2 = i % 2;
		int i3 = flowState + 31;
		flowCounter = i3 % 128;
		int i4 = i3 % 2;
		return null;
	}

	// Rebuilds a string from the byte or short table, each char derived from the previous one.
	private static String decodeString(int i, byte b, short s, int i2, int i3) {
		StringBuilder sb = new StringBuilder();
		// The output length is i2 plus lengthOffset, so getNetworkName's arguments 94 and -104
		// give 219 and 21.
		int i4 = i2 + lengthOffset;
		boolean z = false;
		// Only an i2 of -126 yields -1, the one case that can take the length from a table
		// instead.
		if (i4 == -1) {
			int i5 = flowState + 71;
			flowCounter = i5 % 128;
			if (i5 % 2 != 0) {
				z = true;
			}
		}
		if (z) {
			int i6 = flowCounter + 71;
			flowState = i6 % 128;
			int i7 = i6 % 2;
			if (byteTable != null) {
				int i8 = flowState + 83;
				flowCounter = i8 % 128;
				i4 = (byte) (i8 % 2 != 0 ? byteTable[tableOffset + i3] + lengthOffset : byteTable[tableOffset * i3] >> lengthOffset);
			} else {
				i4 = (short) (shortTable[tableOffset + i3] + lengthOffset);
			}
		}
		// A non-positive length returns an empty string without reading either table.
		if (i4 <= 0) {
            return sb.toString();
        }
		int i9 = flowCounter + 99;
		flowState = i9 % 128;
		int i10;
		if (i9 % 2 != 0) {
			i10 = (i3 >>> i4) * 3 / tableOffset;
		} else {
			// For the calls here i3 and tableOffset cancel, so a length of 21 starts the index at
			// 19.
			i10 = i3 + i4 - 2 + tableOffset;
		}
		if (z) {
			int i11 = flowCounter + 3;
			flowState = i11 % 128;
			int i12 = i11 % 2;
			i10 += 1;
		}
		// The first char comes from i alone; each later one adds the table entry plus s, XORed
		// with b, to the previous char, with char arithmetic wrapping modulo 65536.
		char c = (char) (i + charOffset);
		sb.append(c);
		for (int i13 = 1; i13 < i4; i13++) {
			if (byteTable != null) {
				c += (byte) (byteTable[i10] + s) ^ b;
			} else {
				c += (short) (shortTable[i10] + s) ^ b;
				int i14 = flowCounter + 55;
				flowState = i14 % 128;
				int i15 = i14 % 2;
			}
			// The index walks backwards, so for length 21 the twenty reads use entries 19 down to
			// 0.
			i10--;
			sb.append(c);
		}
		return sb.toString();
	}
}
