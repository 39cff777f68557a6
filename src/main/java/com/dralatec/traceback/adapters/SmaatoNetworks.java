/*
 * Two ad-network descriptors for the Smaato SDK, each supplying a network name, a class literal
 * from that SDK, a (host, path) connector config, a factory for its runtime adapter in SdkAdapters
 * and a version string. All strings come from each class's private decodeString: SmaatoAdapter
 * rebuilds them from numeric tables, SomaAdapter maps character pairs through a grid. The static
 * counters advance on every call, and in several places their parity picks decodeString's
 * arguments or arithmetic, so results can depend on call order.
 */
package com.dralatec.traceback.adapters;

import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.soma.bannerutilities.constant.Values;
import com.dralatec.traceback.IAgent;

public final class SmaatoNetworks {

	/**
	 * The tables and offsets are static, so every decode reads the same data; only the arguments
	 * and counters vary.
	 */
	public final static class SmaatoAdapter implements AdapterFactory {

		// State that only steers the dummy branches below.
		private static int flowState = 0;
		private static int flowCounter = 1;
		// Tables and offsets used by decodeString.
		private static short[] shortTable;
		private static byte[] byteTable = {};
		private static int charOffset = -1926758053;
		private static int lengthOffset = 94;
		private static int tableOffset = 254457180;

		@Override
		public String getNetworkName() {
			int i = flowState + 73;
			flowCounter = i % 128;
			int i2 = i % 2;
			String networkName = decodeString(1926758152, (byte) 0, (short) 75, -65, -254457180).intern();
			int i3 = flowState + 69;
			flowCounter = i3 % 128;
			int i4 = i3 % 2;
			return networkName;
		}

		@Override
		public Class getSdkClass() {
			int i = flowState + 33;
			flowCounter = i % 128;
			int i2 = i % 2;
			// A class literal rather than a lookup by name keeps working after class renaming;
			// resolving it fails when the SDK is absent.
			Class cls = SmaatoSdk.class;
			int i3 = flowCounter + 107;
			flowState = i3 % 128;
			int i4 = i3 % 2;
			return cls;
		}

		@Override
		public AdapterInfo.AdapterConfig getConfig() {
			AdapterInfo.AdapterConfig adapterConfig = new AdapterInfo.AdapterConfig(decodeString(1926758152, (byte) 0, (short) -52, -73, -254457152).intern(), decodeString(1926758102, (byte) 0, (short) -49, -91, -254457132).intern());
			int i = flowState + 25;
			flowCounter = i % 128;
			if (i % 2 == 0) {
				int i2 = 53 / 0;
			}
			return adapterConfig;
		}

		@Override
		public Adapter createAdapter(IAgent agent) {
			SdkAdapters.NamedAdapter namedAdapter = new SdkAdapters.NamedAdapter(decodeString(1926758168, (byte) 0, (short) 49, -88, -254457130).intern(), agent);
			int i = flowCounter + 123;
			flowState = i % 128;
			if (i % 2 == 0) {
				return namedAdapter;
			}
			int i2 = 46 / 0;
			return namedAdapter;
		}

		@Override
		public String getVersion() {
			// Parity of flowCounter + 99 selects one of two argument sets; the even set is the one
			// createAdapter uses, so the two then give the same string.
			int i = flowCounter + 99;
			flowState = i % 128;
			byte b = 1;
			short s = 15;
			int i2 = 37;
			if (i % 2 == 0) {
				b = 0;
				s = 49;
				i2 = -88;
			}
			String version = decodeString(1926758168, b, s, i2, -254457130).intern();
			int i3 = flowCounter + 63;
			flowState = i3 % 128;
			int i4 = i3 % 2;
			return version;
		}

		// Rebuilds a string from the byte or short table, each char derived from the previous one.
		private static String decodeString(int i, byte b, short s, int i2, int i3) {
			StringBuilder sb = new StringBuilder();
			boolean z = false;
			// i5 is the output length, i2 plus lengthOffset; only when that sum is -1 and the
			// counter parity is even is the length read from a table instead.
			int i5 = i2 + lengthOffset;
			if (i5 == -1) {
				int i6 = flowCounter + 7;
				flowState = i6 % 128;
				z = i6 % 2 == 0;
			}
			if (z) {
				int i7 = flowCounter + 23;
				flowState = i7 % 128;
				int i8 = i7 % 2;
				if (byteTable == null) {
					i5 = (short) (shortTable[tableOffset + i3] + lengthOffset);
				} else {
					i5 = (byte) (byteTable[tableOffset + i3] + lengthOffset);
				}
			}
			if (i5 > 0) {
				// i15 starts near the far end of the table and walks down one per char, except in
				// the division branch, where it jumps up 56; z shifts the start by one.
				int i15 = i3 + i5 - 2 + tableOffset + (z ? 1 : 0);
				// Output starts with i + charOffset; each later char is the previous char combined
				// with a table entry offset by s and XORed with b, so one wrong entry corrupts
				// every char after it.
				char c = (char) (i + charOffset);
				sb.append(c);
				for (int i16 = 1; i16 < i5; i16++) {
					int valueOf;
					// shortTable is read only while byteTable is null.
					if (byteTable != null) {
						int i17 = flowState + 81;
						flowCounter = i17 % 128;
						if (i17 % 2 == 0) {
							valueOf = c / ((byte) (byteTable[i15] << s) ^ b);
							i15 += 56;
						} else {
							valueOf = c + ((byte) (byteTable[i15] + s) ^ b);
							i15--;
						}
					} else {
						valueOf = c + ((short) (shortTable[i15] + s) ^ b);
						i15--;
					}
					c = (char) valueOf;
					sb.append(c);
				}
			}
			String sb3 = sb.toString();
			int i21 = flowState + 67;
			flowCounter = i21 % 128;
			int i22 = i21 % 2;
			return sb3;
		}
	}

	/**
	 * Strings come from pairs substituted within the alphabet grid of side gridWidth; the counters
	 * steer branches as in SmaatoAdapter.
	 */
	public final static class SomaAdapter implements AdapterFactory {

		// State that only steers the dummy branches below.
		private static int flowCounter = 1;
		private static int flowState = 0;
		// Character grid and its width used by decodeString.
		private static char[] alphabet = {};
		private static char gridWidth = 5;

		@Override
		public String getNetworkName() {
			// Parity of flowCounter + 53 picks the (shift, length) pair: odd gives 58 and 76, even
			// gives 38 and 47.
			int i = 0;
			int i2 = flowCounter + 53;
			flowState = i2 % 128;
			int i3 = i2 % 2;
			int i6 = 58;
			if (i3 != 0) {
				i = 76;
			} else {
				i6 = 38;
				i = 47;
			}
			int i7 = i6;
			int i8 = i;
			String networkName = decodeString((byte) i7, i8, "").intern();
			int i9 = flowCounter + 109;
			flowState = i9 % 128;
			int i10 = i9 % 2;
			return networkName;
		}

		@Override
		public Class getSdkClass() {
			int i = flowState + 111;
			flowCounter = i % 128;
			int i2 = i % 2;
			// A constants class of the SDK serves as the presence probe.
			Class cls = Values.class;
			int i3 = flowCounter + 75;
			flowState = i3 % 128;
			int i4 = i3 % 2;
			return cls;
		}

		@Override
		public AdapterInfo.AdapterConfig getConfig() {
			AdapterInfo.AdapterConfig adapterConfig = new AdapterInfo.AdapterConfig(decodeString((byte) 126, 17, "").intern(), decodeString((byte) 61, 3, "").intern());
			int i = flowState + 97;
			flowCounter = i % 128;
			if (i % 2 == 0) {
				int i2 = 97 / 0;
			}
			return adapterConfig;
		}

		@Override
		public Adapter createAdapter(IAgent agent) {
			// The adapter id is decoded with the same arguments as getVersion's even branch.
			SdkAdapters.EventAdapter eventAdapter = new SdkAdapters.EventAdapter(decodeString((byte) 85, 6, "").intern(), agent);
			int i = flowState + 15;
			flowCounter = i % 128;
			int i2 = i % 2;
			return eventAdapter;
		}

		@Override
		public String getVersion() {
			int i = flowCounter + 85;
			flowState = i % 128;
			String version = (i % 2 != 0 ? decodeString((byte) 87, 127, "") : decodeString((byte) 85, 6, "")).intern();
			int i2 = flowState + 115;
			flowCounter = i2 % 128;
			int i3 = i2 % 2;
			return version;
		}

		// Pairwise grid substitution; equal pairs and an odd trailing char are only shifted by b.
		private static String decodeString(byte b, int i, String str) {
			char[] charArray;
			if ((str != null ? 'C' : 5) != 5) {
				charArray = str.toCharArray();
			} else {
				charArray = null;
			}
			char[] cArr = alphabet;
			char c = gridWidth;
			// Output length is i, not the input's length; an odd i first fills the last slot by
			// subtracting b from that input char and drops it from the count, so the pairs cover
			// an even span.
			char[] cArr2 = new char[i];
			if ((i % 2 != 0 ? ']' : 'Z') != 'Z') {
				i--;
				cArr2[i] = (char) (charArray[i] - b);
				int i5 = flowCounter + 19;
				flowState = i5 % 128;
				int i6 = i5 % 2;
			}
			if (i > 1) {
				int i7 = 0;
				while ((i7 < i ? '9' : 'E') == '9') {
					int i8 = flowCounter + 69;
					flowState = i8 % 128;
					int i9 = i8 % 2;
					char c2 = charArray[i7];
					char c3 = charArray[i7 + 1];
					if (c2 != c3) {
						// Each char is placed in a square grid of side gridWidth by CharMath's row
						// and column.
						int row = CharMath.rowOf(c2, c);
						int column = CharMath.columnOf(c2, c);
						int row2 = CharMath.rowOf(c3, c);
						int column2 = CharMath.columnOf(c3, c);
						// Same column: both rows move by CharMath.shift; same row: both columns
						// do; otherwise the chars swap columns, so cells (0,1) and (2,3) become
						// (0,3) and (2,1).
						if (column == column2) {
							int shifted = CharMath.shift(row, c);
							int shifted2 = CharMath.shift(row2, c);
							int cell = CharMath.cellAt(shifted, column, c);
							int cell2 = CharMath.cellAt(shifted2, column2, c);
							cArr2[i7] = cArr[cell];
							cArr2[i7 + 1] = cArr[cell2];
						} else if (row == row2) {
							int i10 = flowCounter + 105;
							flowState = i10 % 128;
							int i11 = i10 % 2;
							int shifted = CharMath.shift(column, c);
							int shifted2 = CharMath.shift(column2, c);
							int cell = CharMath.cellAt(row, shifted, c);
							int cell2 = CharMath.cellAt(row2, shifted2, c);
							cArr2[i7] = cArr[cell];
							cArr2[i7 + 1] = cArr[cell2];
						} else {
							int cell = CharMath.cellAt(row, column2, c);
							int cell2 = CharMath.cellAt(row2, column, c);
							cArr2[i7] = cArr[cell];
							cArr2[i7 + 1] = cArr[cell2];
						}
					} else {
						int i12 = flowState + 125;
						flowCounter = i12 % 128;
						int i13 = i12 % 2;
						cArr2[i7] = (char) (c2 - b);
						cArr2[i7 + 1] = (char) (c3 - b);
					}
					i7 += 2;
				}
			}
			return new String(cArr2);
		}
	}

}
