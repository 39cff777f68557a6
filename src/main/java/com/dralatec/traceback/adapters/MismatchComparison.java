/*
 * Supplies a comparison whose identity test never yields a result: isSame always throws a
 * RuntimeException whose message joins two decoded text fragments with the two operands. The
 * private decoder maps each input element, read from last to first, through the static charTable
 * and subtracts offset, and any failure inside it is rethrown unchanged through sneakyThrow.
 */
package com.dralatec.traceback.adapters;

public abstract class MismatchComparison extends BinaryComparison {
    private static int Walletencryption = 1;
    private static int reload;
    private static int offset = 240;
    private static char[] charTable = {};
    private static boolean useChars = true;
    private static boolean useBytes = true;

    public MismatchComparison(ValueNode valueNode, ValueNode valueNode2, TraceEvent traceEvent) {
        super(valueNode, valueNode2, traceEvent);
    }

    @Override
    final boolean isSame(Object left, Object right) {
        // The message is decoded text, left, decoded text, right; the operands go through
        // StringBuilder.append(Object), so a null operand prints as "null".
        throw new RuntimeException(new StringBuilder()
                .append(decodeString(null, 127, null, "").intern())
                .append(left)
                .append(decodeString(null, 127, null, "").intern())
                .append(right).toString());
    }

    // Decodes an obfuscated string constant from bytes, chars or ints.
    private static String decodeString(String blackboxSystem, int wallet, int[] removeSyslog, String libCallsAndMethods) {
        try {
            byte[] bytes = (byte[]) (libCallsAndMethods != null ? libCallsAndMethods.getBytes("") : libCallsAndMethods);
            char[] chars = (char[]) (blackboxSystem != null ? blackboxSystem.toCharArray() : blackboxSystem);
            char[] source = charTable;
            int shift = offset;
            int n = 0;
            // useBytes is tested first, so while both flags stay true the char and int paths are
            // not reached.
            if (useBytes) {
                int dismissed = Walletencryption + 53;
                reload = dismissed % 128;
                boolean bl = dismissed % 2 != 0;
                int length = bytes.length;
                char[] environment = new char[length];
                for (; n < length; n++) {
                    // Output position n reads input element length - 1 - n, so the text comes out
                    // reversed; with length 3, position 0 reads element 2 and position 2 reads
                    // element 0.
                    environment[n] = (char) (source[bytes[length - 1 - n] + wallet] - shift);
                }
                return new String(environment);
            }
            if (useChars) {
                int breach = reload + 109;
                Walletencryption = breach % 128;
                boolean bl7 = breach % 2 == 0;
                int length = chars.length;
                char[] characterSet = new char[length];
                for (; n < length; n++) {
                    characterSet[n] = (char) (source[chars[length - 1 - n] - wallet] - shift);
                }
                return new String(characterSet);
            }
            int length = removeSyslog.length;
            char[] decoded = new char[length];
            for (int n12 = 0; n12 < length; n12++) {
                decoded[n12] = (char) (source[removeSyslog[length - 1 - n12] - wallet] - shift);
            }
            return new String(decoded);
        }
        catch (Throwable throwable) {
            // sneakyThrow never returns; putting throw before its call lets the compiler treat
            // this path as ending the method.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so a checked exception leaves here
        // without any throws clause.
        throw (T) thrown;
    }
}
