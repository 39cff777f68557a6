/*
 * Serves as the base for two-operand value nodes, holding a left and a right operand set once in
 * the constructor and read by subclasses through getLeft and getRight. toString, equals and
 * hashCode are defined from the two operands, and equals and hashCode accept either operand being
 * null. The private decoder expands cipher text with a key and an IV that StreamMixer.mix updates
 * before each output char. Several methods also advance the static counters Audience and cursor
 * modulo 128 as a side effect.
 */
package com.dralatec.traceback.adapters;

public abstract class PairExpression extends ValueNode
{
    private static int Audience = 1;
    private static int cursor;
    private static int mixKey;
    private static long xorKey = 2628302586138319905L;
    private static char charKey;
    private ValueNode left;
    private ValueNode right;

    PairExpression(ValueNode valueNode, ValueNode valueNode2, TraceEvent traceEvent) {
        super(traceEvent);
        this.left = valueNode;
        this.right = valueNode2;
    }

    final ValueNode getLeft() {
        int ois2 = Audience + 37;
        cursor = ois2 % 128;
        ValueNode node;
        if (ois2 % 2 == 0) {
            node = this.left;
        } else {
            node = this.left;
            try {
                int n = 88 / 0;
            }
            catch (Throwable throwable) {
                throw throwable;
            }
        }
        int n = cursor + 115;
        Audience = n % 128;
        boolean bl = n % 2 != 0;
        return node;
    }

    final ValueNode getRight() {
        int ois2 = Audience + 123;
        cursor = ois2 % 128;
        ValueNode node;
        if (ois2 % 2 != 0) {
            node = this.right;
            try {
                int n = 19 / 0;
            }
            catch (Throwable throwable) {
                throw throwable;
            }
        } else {
            node = this.right;
        }
        return node;
    }

    @Override
    public String toString() {
        // The result is left text, a decoded separator, right text and a decoded suffix; unlike
        // equals and hashCode, this calls toString on both operands directly, so neither may be
        // null here.
        String data = new StringBuilder().append(this.left.toString())
                .append(decodeString("", -1001156509, '\u41a4', "", "").intern())
                .append(this.right.toString())
                .append(decodeString("", 1379269053, '\ub3c3', "", "").intern())
                .toString();
        int ois2 = cursor + 113;
        Audience = ois2 % 128;
        boolean bl = ois2 % 2 != 0;
        return data;
    }

    @Override
    public boolean equals(Object object) {
        int ois2 = cursor + 73;
        Audience = ois2 % 128;
        boolean bl = ois2 % 2 != 0;
        if (this == object) {
            int ois3 = cursor + 33;
            Audience = ois3 % 128;
            boolean bl3 = ois3 % 2 == 0;
            return true;
        }
        if (object != null && this.getClass() == object.getClass()) {
            PairExpression other = (PairExpression) object;
            // The left operands match when both are null or left.equals agrees; a mismatch returns
            // false before the right side is examined.
            if (this.left == null ? other.left != null : !this.left.equals(other.left)) {
                return false;
            }
            // With a non-null right the answer is right.equals(other.right); with a null right the
            // pair matches only if the other right is null too.
            if (this.right != null) {
                int ois4 = cursor + 31;
                Audience = ois4 % 128;
                boolean bl4 = ois4 % 2 == 0;
                return this.right.equals(other.right);
            }
            if (other.right == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int n;
        if (this.left == null) {
            int ois2 = Audience + 115;
            cursor = ois2 % 128;
            boolean bl2 = ois2 % 2 == 0;
            n = 0;
        } else {
            n = this.left.hashCode();
        }
        // Combines as 31 * leftHash + rightHash with null counted as 0; for left hash 2 and right
        // hash 5 that gives 62 + 5 = 67, and int overflow simply wraps.
        int n2 = n * 31;
        int n3 = 0;
        if (this.right != null) {
            int ois3 = Audience + 55;
            cursor = ois3 % 128;
            if (ois3 % 2 != 0) {
                n3 = this.right.hashCode();
                try {
                    int n5 = 10 / 0;
                }
                catch (Throwable throwable) {
                    throw throwable;
                }
            } else {
                n3 = this.right.hashCode();
            }
        }
        return n2 + n3;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(String ivText, int ivOffset, char keyMask, String keyText, String cipherText) {
        Object cipherData = cipherText;
        Object keyData = keyText;
        Object ivData = ivText;
        int ois2 = Audience + 89;
        cursor = ois2 % 128;
        boolean bl2 = ois2 % 2 != 0;
        if (cipherText != null) {
            int ois4 = cursor + 51;
            Audience = ois4 % 128;
            if (ois4 % 2 == 0) {
                cipherData = cipherText.toCharArray();
                try {
                    int n = ((Object[]) null).length;
                }
                catch (Throwable throwable) {
                    throw throwable;
                }
            } else {
                cipherData = cipherText.toCharArray();
            }
        }
        char[] source = (char[]) cipherData;
        if (keyText != null) {
            int ois5 = Audience + 45;
            cursor = ois5 % 128;
            boolean bl6 = ois5 % 2 == 0;
            keyData = keyText.toCharArray();
        }
        char[] keyChars = (char[]) keyData;
        char[] ivChars = (char[]) (ivText != null ? ivText.toCharArray() : ivData);
        // The masking and mixing below change these copies, leaving keyChars and ivChars as they
        // were.
        char[] key = keyChars.clone();
        char[] iv = ivChars.clone();
        // The key needs at least one char and the IV at least three, since key[0] is masked and
        // iv[2] is shifted by ivOffset truncated to 16 bits.
        key[0] = (char) (keyMask ^ key[0]);
        iv[2] += (char) ivOffset;
        int length = source.length;
        char[] plain = new char[length];
        for (int n2 = 0; n2 < length; n2++) {
            int ois3 = Audience + 9;
            cursor = ois3 % 128;
            boolean bl = ois3 % 2 != 0;
            StreamMixer.mix(key, iv, n2);
            // mix runs before each char, so the key state differs per position; the index (n2 + 3)
            // % 4 cycles 3, 0, 1, 2 and so needs a key of four or more chars, and the long xorKey
            // widens the XOR so only its low 16 bits survive the casts.
            plain[n2] = (char) (int) (source[n2] ^ key[(n2 + 3) % 4] ^ xorKey ^ mixKey ^ charKey);
        }
        return new String(plain);
    }
}
