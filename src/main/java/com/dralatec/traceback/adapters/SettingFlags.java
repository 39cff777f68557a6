/*
 * Holds two boolean flags and a name, read once from a JSON object in the constructor and exposed
 * through getters. The JSON keys come from decodeText, which rebuilds each string from a static
 * byte or short table, a running character and several static offsets. The getters and decodeText
 * also advance two static counters kept in 0..127.
 */
package com.dralatec.traceback.adapters;

import org.json.JSONObject;

public final class SettingFlags {
    private static int counterA = 0;
    private static short[] shortTable;
    private static int counterB = 1;
    private static byte[] byteTable = new byte[]{};
    private static int xorSalt = -609771490;
    private static int decodeOffset = 48;
    private static int decodeBase = 466986806;
    private boolean enabled;
    private boolean visible;
    private String name;

    public SettingFlags(JSONObject json) {
        // optBoolean gives false when the key is absent or not boolean, so a missing flag reads as
        // disabled or hidden.
        this.enabled = json.optBoolean(decodeText(609771599, (byte) 60, (short) 111, -38, -466986806).intern());
        this.visible = json.optBoolean(decodeText(609771587, (byte) 120, (short) 100, -39, -466986797).intern());
        // optString gives an empty string for a missing key, and that empty name is still
        // interned.
        this.name = StringPool.intern(json.optString(decodeText(609771599, (byte) -97, (short) -108, -42, -466986789).intern()));
    }

    public final boolean isEnabled() {
        int step = counterB + 89;
        counterA = step % 128;
        int parity = step % 2;
        boolean z = enabled;
        step = counterA + 87;
        counterB = step % 128;
        if ((step % 2 == 0 ? 66 : 99) != 99) {
            ((SettingFlags) null).superHashCode();
            return z;
        }
        return z;
    }

    public final boolean isVisible() {
        int step = counterA + 53;
        counterB = step % 128;
        int parity = step % 2;
        boolean z2 = visible;
        step = counterB + 111;
        counterA = step % 128;
        parity = step % 2;
        return z2;
    }

    public final String getName() {
        int step = counterB + 125;
        counterA = step % 128;
        String str2;
        if ((step % 2 != 0 ? 39 : 18) != 18) {
            str2 = name;
            int quotient = 84 / 0;
        } else {
            str2 = name;
        }
        step = counterA + 109;
        counterB = step % 128;
        if ((step % 2 == 0 ? 50 : 33) != 50) {
            return str2;
        }
        ((SettingFlags) null).superHashCode();
        return str2;
    }

    // Decodes a string from the byte or short table.
    private static String decodeText(int charBase, byte xorKey, short delta, int lengthBase, int tableIndex) {
        StringBuilder sb = new StringBuilder();
        // The length is lengthBase plus decodeOffset. For example, lengthBase -45 gives 3 chars,
        // and any sum of zero or less yields an empty string.
        int length = lengthBase + decodeOffset;
        int fromTable;
        // Only a sum of exactly -1 (lengthBase -49) reads the length from a table at decodeBase +
        // tableIndex, and only when the counter step is odd. Otherwise length stays -1 and the
        // result is empty.
        if (length == -1) {
            int step = counterA + 119;
            counterB = step % 128;
            if (step % 2 != 0) {
                fromTable = 1;
            } else {
                fromTable = 0;
            }
        } else {
            fromTable = 0;
        }
        if (fromTable != 0) {
            int step = counterA + 35;
            counterB = step % 128;
            if (step % 2 == 0) {
                byte[] bytes = byteTable;
                ((SettingFlags) null).superHashCode();
                int marker = bytes != null ? 73 : 75;
                if (marker == 75) {
                    length = (short) (shortTable[decodeBase + tableIndex] + decodeOffset);
                } else {
                    length = (byte) (byteTable[decodeBase + tableIndex] + decodeOffset);
                }
            } else if (byteTable == null) {
                length = (short) (shortTable[decodeBase + tableIndex] + decodeOffset);
            } else {
                length = (byte) (byteTable[decodeBase + tableIndex] + decodeOffset);
            }
        }
        if (length > 0) {
            // Reading starts at this table position and moves one slot lower per char. The start
            // is one higher when the length came from a table.
            int u = tableIndex + length - 2 + decodeBase + ((fromTable != 0 ? 14 : 81) != 81 ? 1 : 0);
            // The first char comes from charBase plus xorSalt alone. Each later char adds (table
            // value + delta) XOR xorKey to the previous char, and the char type wraps the sum
            // within 16 bits.
            char r = (char) (charBase + xorSalt);
            sb.append(r);
            for (int index = 1; (index < length ? 80 : 13) != 13; index++) {
                int next;
                short value;
                // byteTable is read whenever it is non-null, and shortTable only when it is null.
                if (byteTable != null) {
                    int step = counterA + 83;
                    counterB = step % 128;
                    int parity = step % 2;
                    byte[] bytes = byteTable;
                    next = u - 1;
                    value = (byte) (bytes[u] + delta);
                } else {
                    short[] shorts = shortTable;
                    next = u - 1;
                    value = (short) (shorts[u] + delta);
                }
                r += value ^ xorKey;
                u = next;
                sb.append(r);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the identity hash from Object.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
