/*
 * Describes the IronSource library as an SdkAdapter, returning IronSource.class. The SDK name,
 * both config strings, the IronSourceAdapter label and the version all come from decodeString.
 * That method copies a slice of encodedChars chosen by iArr, transforms it, and passes any
 * exception, including checked ones, through sneakyThrow. Each method also advances the shared
 * counters stateA and stateB modulo 128, and their parity picks branches.
 */
package com.dralatec.traceback.adapters;

import com.ironsource.mediationsdk.IronSource;
import com.dralatec.traceback.IAgent;

public final class IronSourceProvider implements SdkAdapter {
    private static int stateA = 1;
    private static int stateB = 0;
    /**
     * Source for every string decodeString returns; iArr[0] and iArr[1] select the slice copied
     * out of it.
     */
    private static char[] encodedChars = {};

    @Override
    public String getSdkName() {
        int i = stateB + 51;
        stateA = i % 128;
        int i2 = i % 2;
        String intern = decodeString(true, "", new int[]{}).intern();
        int i3 = stateA + 101;
        stateB = i3 % 128;
        // From the initial counters, i3 is 152, which is even, so this return is taken.
        if ((i3 % 2 != 0 ? (char) 31 : '\'') != 31) {
            return intern;
        }
        int i4 = 96 / 0;
        return intern;
    }

    @Override
    public Class getSdkClass() {
        int i = stateB + 105;
        stateA = i % 128;
        int i2 = i % 2;
        Class<IronSource> cls = IronSource.class;
        int i3 = stateA + 13;
        stateB = i3 % 128;
        if (i3 % 2 == 0) {
            return cls;
        }
        // Deliberately dereferences null
        ((IronSourceProvider) null).superHashCode();
        return cls;
    }

    @Override
    public AdapterConfig getConfig() {
        AdapterConfig adapterConfig = new AdapterConfig(decodeString(true, "", new int[0]).intern(), decodeString(true, "", new int[0]).intern());
        int i = stateA + 9;
        stateB = i % 128;
        int i2 = i % 2;
        return adapterConfig;
    }

    @Override
    public AgentAdapter createAdapter(IAgent agent) {
        IronSourceAdapter ironSourceAdapter = new IronSourceAdapter(decodeString(true, "", new int[]{}).intern(), agent);
        int i = stateA + 47;
        stateB = i % 128;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return ironSourceAdapter;
    }

    @Override
    public String getVersion() {
        int i = stateB + 33;
        stateA = i % 128;
        String intern = decodeString(true, "", new int[]{}).intern();
        int i2 = stateB + 33;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
            return intern;
        }
        ((IronSourceProvider) null).superHashCode();
        return intern;
    }

    // iArr holds offset, length, subtrahend and rotation for the slice of encodedChars
    private static String decodeString(boolean z, String str, int[] iArr) {
        // The try block exists because String.getBytes(String) declares the checked
        // UnsupportedEncodingException, which is passed on through sneakyThrow.
        try {
            byte[] bytes = null;
            if (str != null) {
                int i = stateB + 109;
                stateA = i % 128;
                bytes = str.getBytes("");
            }
            int i3 = 0;
            // iArr must hold at least four ints, and iArr[0] + iArr[1] must not exceed the length
            // of encodedChars, or arraycopy throws.
            int i4 = iArr[0];
            int z4 = iArr[1];
            int i5 = iArr[2];
            int i6 = iArr[3];
            char[] cArr3 = new char[z4];
            System.arraycopy(encodedChars, i4, cArr3, 0, z4);
            if (bytes != null) {
                char[] cArr4 = new char[z4];
                char c2 = 0;
                // Each output char is the input doubled, plus one when the matching byte is 1,
                // minus the previous output char, so chars must be produced in order. For example,
                // inputs 3 and 5 with bytes 1 and 0 give 7, then 10 - 7 = 3.
                for (int i7 = 0; i7 < z4; i7++) {
                    if (bytes[i7] == 1) {
                        cArr4[i7] = (char) (((cArr3[i7] << 1) + 1) - c2);
                    } else {
                        cArr4[i7] = (char) ((cArr3[i7] << 1) - c2);
                    }
                    c2 = cArr4[i7];
                }
                cArr3 = cArr4;
            }
            // Left rotation by i6, valid for 0 < i6 <= length. With length 4 and i6 = 1, the old
            // positions 1, 2, 3, 0 form the new order.
            if ((i6 > 0 ? '`' : 'F') == '`') {
                char[] cArr5 = new char[z4];
                System.arraycopy(cArr3, 0, cArr5, 0, z4);
                System.arraycopy(cArr5, 0, cArr3, z4 - i6, i6);
                System.arraycopy(cArr5, i6, cArr3, 0, z4 - i6);
            }
            if (z) {
                int i7 = stateB + 59;
                stateA = i7 % 128;
                char[] cArr6 = new char[z4];
                int i8 = 0;
                while (i8 < z4) {
                    int i9 = stateB + 123;
                    stateA = i9 % 128;
                    if (i9 % 2 == 0) {
                        cArr6[i8] = cArr3[(z4 + i8) * 0];
                        i8 += 33;
                    } else {
                        cArr6[i8] = cArr3[(z4 - i8) - 1];
                        i8++;
                    }
                }
                cArr3 = cArr6;
            }
            // A positive iArr[2] is subtracted from every char as the last step, after the bit
            // shifting, rotation and reversal; the char cast wraps values below zero.
            if ((i5 > 0 ? '+' : (char) 23) == '+') {
                while ((i3 < z4 ? 'F' : 4) == 'F') {
                    cArr3[i3] = (char) (cArr3[i3] - iArr[2]);
                    i3++;
                }
            }
            return new String(cArr3);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable, checked or not, leaves
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...),
        // so the compiler sees no fall-through.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
