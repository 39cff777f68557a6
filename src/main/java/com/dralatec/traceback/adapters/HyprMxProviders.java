/*
 * Groups two SdkAdapter implementations for the HyprMX SDK, each with its own static counters and
 * its own decodeString. OfferProvider reports Offer.class and PlacementProvider reports
 * PlacementType.class. Each builds an AdapterConfig from two decoded strings and creates an
 * OfferAdapter or PlacementAdapter, labelled with a decoded string, for the given IAgent. Every
 * call reassigns stateA or stateB modulo 128, and their parity picks branches or decode arguments,
 * so getSdkName and getVersion can return different strings depending on call history.
 */
package com.dralatec.traceback.adapters;

import com.hyprmx.android.sdk.api.data.Offer;
import com.hyprmx.android.sdk.placement.PlacementType;
import com.dralatec.traceback.IAgent;

public final class HyprMxProviders {
    public static final class OfferProvider implements SdkAdapter {
        private static int stateA = 1;
        private static int stateB = 0;
        /**
         * Pool read by decodeString, which takes i2 entries starting at offset i. The calls with
         * offsets 0, 37, 57, 60 and 68 read back-to-back slices: 0 to 36, 37 to 56, 57 to 59, 60
         * to 67 and 68 to 73.
         */
        private static char[] encodedChars = {};
        private static long xorKey = -4610246638449817616L;

        @Override
        public String getSdkName() {
            int i = stateA + 21;
            stateB = i % 128;
            // An odd i picks the arguments (1, 0, 125) and an even i picks (0, 0, 37). From the
            // initial stateA of 1, i is 22, which gives the 37-char decode.
            return ((i % 2 != 0 ? (char) 18 : (char) 'F') != 'F' ? decodeString(1, (char) 0, 125) : decodeString(0, (char) 0, 37)).intern();
        }

        @Override
        public Class getSdkClass() {
            int i = stateB + 83;
            stateA = i % 128;
            Class<Offer> cls;
            if (i % 2 != 0) {
                cls = Offer.class;
            } else {
                cls = Offer.class;
                // Deliberately dereferences null
                ((OfferProvider) null).superHashCode();
            }
            return cls;
        }

        @Override
        public AdapterConfig getConfig() {
            AdapterConfig adapterConfig = new AdapterConfig(decodeString(37, '\u6d77', 20).intern(), decodeString(57, (char) 0, 3).intern());
            int i = stateA + 69;
            stateB = i % 128;
            int i2 = i % 2;
            return adapterConfig;
        }

        @Override
        public AgentAdapter createAdapter(IAgent agent) {
            OfferAdapter offerAdapter = new OfferAdapter(decodeString(60, '\ub777', 8).intern(), agent);
            int i = stateB + 19;
            stateA = i % 128;
            int i2 = i % 2;
            return offerAdapter;
        }

        @Override
        public String getVersion() {
            int i = stateB + 53;
            stateA = i % 128;
            int i2;
            int i3;
            if (i % 2 != 0) {
                i2 = 68;
                i3 = 6;
            } else {
                i2 = 124;
                i3 = 117;
            }
            // With the initial stateB of 0, i is 53, which is odd, so the 6 chars at offset 68 are
            // decoded.
            return decodeString(i2, '\ua266', i3).intern();
        }

        // Decodes an obfuscated string constant from encodedChars
        private static String decodeString(int i, char c, int i2) {
            int i3 = 0;
            char[] cArr = new char[i2];
            int i4 = stateA + 95;
            stateB = i4 % 128;
            int i5 = i4 % 2;
            // Runs until i3 reaches the requested length i2. The parity of stateB + 55, recomputed
            // for each char, chooses the branch.
            while ((i3 < i2 ? 'C' : 19) != 19) {
                int i6 = stateB + 55;
                stateA = i6 % 128;
                if ((i6 % 2 == 0 ? '-' : (char) 30) != 30) {
                    cArr[i3] = (char) ((encodedChars[i << i3] & (i3 / xorKey)) % c);
                    i3 += 63;
                } else {
                    // Each output char is encodedChars[i + i3] XORed with i3 times xorKey and with
                    // c, truncated to 16 bits, so char 0 depends only on encodedChars[i] and c.
                    cArr[i3] = (char) (int) (encodedChars[i + i3] ^ i3 * xorKey ^ c);
                    i3++;
                }
            }
            return new String(cArr);
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    public static final class PlacementProvider implements SdkAdapter {
        private static int stateA = 1;
        private static int stateB = 0;
        /**
         * Subtracted from every char in decodeString after i3 is added, so the net shift is i3
         * minus 44; for example, 143 gives 99.
         */
        private static int seed = 44;

        @Override
        public String getSdkName() {
            int i = stateA + 43;
            stateB = i % 128;
            int i2 = i % 2;
            String intern = decodeString(true, 18, 46, 143, "").intern();
            int i3 = stateA + 115;
            stateB = i3 % 128;
            if (i3 % 2 != 0) {
                int i4 = 69 / 0;
            }
            return intern;
        }

        @Override
        public Class getSdkClass() {
            int i = stateB + 87;
            stateA = i % 128;
            int i2 = i % 2;
            Class<PlacementType> cls = PlacementType.class;
            int i3 = stateA + 33;
            stateB = i3 % 128;
            if (i3 % 2 != 0) {
                // Deliberately dereferences null
                ((PlacementProvider) null).superHashCode();
            }
            return cls;
        }

        @Override
        public AdapterConfig getConfig() {
            // The first label is 20 chars shifted by 101, rotated by 15 and reversed. The second
            // is 3 chars shifted by 47 and rotated by 2.
            AdapterConfig adapterConfig = new AdapterConfig(decodeString(true, 15, 20, 145, "").intern(), decodeString(false, 2, 3, 91, "").intern());
            int i = stateB + 115;
            stateA = i % 128;
            if (i % 2 != 0) {
                return adapterConfig;
            }
            int length = ((Object[]) null).length;
            return adapterConfig;
        }

        @Override
        public AgentAdapter createAdapter(IAgent agent) {
            PlacementAdapter placementAdapter = new PlacementAdapter(decodeString(false, 4, 8, 146, "").intern(), agent);
            int i = stateB + 65;
            stateA = i % 128;
            int i2 = i % 2;
            return placementAdapter;
        }

        @Override
        public String getVersion() {
            int i = stateB + 7;
            stateA = i % 128;
            // From the initial stateB of 0, i is 7, which is odd, so 6 chars are shifted by 113
            // and rotated left by 3.
            return (i % 2 == 0 ? decodeString(false, 2, 75, 30777, "") : decodeString(false, 3, 6, 157, "")).intern();
        }

        // Shifts each char, rotates left by i and optionally reverses
        private static String decodeString(boolean z, int i, int i2, int i3, String str) {
            // str must be non-null and hold at least i2 chars, since the loop below reads cArr[0]
            // through cArr[i2 - 1].
            char[] cArr = null;
            if (str != null) {
                int i4 = stateA + 105;
                stateB = i4 % 128;
                cArr = str.toCharArray();
                if (i4 % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
            }
            char[] cArr2 = new char[i2];
            int i4 = stateB + 101;
            stateA = i4 % 128;
            int i5 = i4 % 2;
            for (int i6 = 0; i6 < i2; i6++) {
                // The char casts wrap modulo 65536, so the add and subtract never yield a negative
                // value.
                cArr2[i6] = (char) (cArr[i6] + i3);
                cArr2[i6] = (char) (cArr2[i6] - seed);
            }
            // The rotation needs 0 < i <= i2: the first i chars move to the end. With i2 = 5 and i
            // = 2, the order abcde becomes cdeab.
            if ((i > 0 ? '%' : 'K') == '%') {
                int i7 = stateA + 99;
                stateB = i7 % 128;
                int i8 = i7 % 2;
                char[] cArr3 = new char[i2];
                System.arraycopy(cArr2, 0, cArr3, 0, i2);
                System.arraycopy(cArr3, 0, cArr2, i2 - i, i);
                System.arraycopy(cArr3, i, cArr2, 0, i2 - i);
            }
            if (z) {
                char[] cArr3 = new char[i2];
                for (int i9 = 0; i9 < i2; i9++) {
                    cArr3[i9] = cArr2[i2 - i9 - 1];
                }
                cArr2 = cArr3;
            }
            return new String(cArr2);
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }
}
