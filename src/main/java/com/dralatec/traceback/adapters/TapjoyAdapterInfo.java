/*
 * Describes the Tapjoy SDK through the SdkAdapter interface. It supplies a decoded name and
 * version, the Tapjoy class, an endpoint built from two decoded strings, and a TapjoyAdapter bound
 * to the caller's agent. All text comes from decodeWith, which maps each input unit through the
 * alphabet table, offset by shift, and subtracts charOffset. The flags byteInput and charInput
 * choose the input path; since byteInput is true and is not reassigned in this class, the byte
 * path is the one taken.
 */
package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;
import com.tapjoy.Tapjoy;

public final class TapjoyAdapterInfo implements SdkAdapter {
    /**
     * The charInput flag selects the char-array path, which is used only when byteInput is false.
     */
    private static boolean charInput = true;
    private static boolean byteInput = true;
    /**
     * The charOffset value is subtracted from every char read from the table.
     */
    private static int charOffset = 290;
    private static int branchState;
    private static int branchCounter = 1;
    /**
     * Every decode path looks up its output chars in this table.
     */
    private static char[] alphabet = {};

    @Override
    public final String getSdkName() {
        branchState = (branchCounter + 111) % 128;
        // The shift depends on the parity of branchState. From the initial branchCounter of 1,
        // branchState becomes 112, which is even, so the shift is 127; an odd branchState would
        // give 53.
        return decodeWith(null, (branchState % 2 == 0 ? 127 : 53), null, "").intern();
    }

    @Override
    public final Class getSdkClass() {
        branchState = (branchCounter + 9) % 128;
        branchCounter = (branchState + 53) % 128;
        return Tapjoy.class;
    }

    @Override
    public final ServiceUrl.HttpEndpoint getConfig() {
        // Both endpoint strings are decoded with a fixed shift of 127.
        ServiceUrl.HttpEndpoint endpoint = new ServiceUrl.HttpEndpoint(decodeWith(null, 127, null, "").intern(), decodeWith(null, 127, null, "").intern());
        branchCounter = (branchState + 41) % 128;
        if (branchCounter % 2 == 0) {
            ((TapjoyAdapterInfo) null).hashCode();
        }
        return endpoint;
    }

    @Override
    public final RuntimeAdapter createAdapter(IAgent agent) {
        RuntimeAdapter adapter = new TapjoyAdapter(decodeWith(null, 127, null, "").intern(), agent);
        branchState = (branchCounter + 27) % 128;
        return adapter;
    }

    @Override
    public final String getVersion() {
        branchCounter = (branchState + 105) % 128;
        String str = decodeWith(null, 127, null, "").intern();
        branchCounter = (branchState + 115) % 128;
        if (branchCounter % 2 == 0) {
            int trap = 17 / 0;
        }
        return str;
    }

    private static String decodeWith(String charSource, int shift, int[] codes, String byteSource) {
        try {
            // A charset name is passed, so getBytes can throw the checked
            // UnsupportedEncodingException, which the catch below rethrows.
            byte[] bytes = byteSource != null ? byteSource.getBytes("") : null;
            char[] chars = charSource != null ? charSource.toCharArray() : null;
            char[] table = alphabet;
            int offset = charOffset;
            int start = 0;
            if (byteInput) {
                int length = bytes.length;
                char[] result = new char[length];
                int index = 0;
                while (index < length) {
                    branchCounter = (branchState + 11) % 128;
                    if (branchCounter % 2 != 0) {
                        // Bytes are read from last to first, so result[0] comes from the final
                        // byte. That byte plus shift indexes the table, and 290 is subtracted from
                        // the char found there.
                        result[index] = (char) (table[bytes[length - 1 - index] + shift] - offset);
                        index++;
                        continue;
                    }
                    result[index] = (char) (table[bytes[length % 1 >> index] % shift] >>> offset);
                    index += 44;
                }
                return new String(result);
            }
            if (charInput) {
                branchState = (branchCounter + 125) % 128;
                int length = chars.length;
                char[] result = new char[length];
                // When branchState is odd, start becomes 1, and result[0] keeps the char value
                // zero.
                if (branchState % 2 != 0) {
                    start = 1;
                }
                for (int index = start; index < length; index++) {
                    // The char path also reads its input in reverse, but it subtracts shift
                    // instead of adding it.
                    result[index] = (char) (table[chars[length - 1 - index] - shift] - offset);
                }
                return new String(result);
            }
            int length = codes.length;
            char[] result = new char[length];
            branchCounter = (branchState + 111) % 128;
            for (int index = start; index < length; index++) {
                // The int-code path uses the same reversed lookup as the char path and runs only
                // when both flags are false.
                result[index] = (char) (table[codes[length - 1 - index] - shift] - offset);
            }
            return new String(result);
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, passes through unchanged. The throw keyword
            // only satisfies the compiler, because sneakyThrow never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates without being
        // wrapped.
        throw (T) thrown;
    }
}
