/*
 * Maps one value of a JSON object to a parsed expression node. The string under the key is
 * tokenized by MarkupLexer and parsed by ExpressionParser, and both receive the owning
 * ProfileConfig's label. ProfileConfig.getSubItems uses this mapper to fill an Environment. Parse
 * failures are logged and become a null value, and decodeText rebuilds the log message text from
 * static tables.
 */
package com.dralatec.traceback.adapters;

import java.util.List;

import org.json.JSONObject;

final class ValueDecoder implements JsonHelper.JsonObjectMapper<Object> {
    private static int decodeCounterA = 0;
    private static short[] shortTable;
    private static int decodeCounterB = 1;
    private static byte[] byteTable = new byte[]{};
    private static int xorSalt = -8329474;
    private static int decodeOffset = 106;
    private static int decodeBase = 1835618864;
    /**
     * Supplies the label for parsing and error logs. It is read at each call, so it reflects the
     * label's current value.
     */
    private ProfileConfig owner;

    ValueDecoder(ProfileConfig entry) {
        this.owner = entry;
    }

    @Override
    public final Object mapValue(JSONObject json, String key) {
        ValueNode r;
        try {
            String name = this.owner.label;
            // optString gives an empty string for a missing or null value, so empty text still
            // goes through the lexer and the parser.
            String text = json.optString(key);
            List<Token> tokenize = MarkupLexer.tokenize(name, text, text);
            r = new ExpressionParser(name, text).parseExpression(tokenize);
        } catch (Throwable e) {
            // Any Throwable from lexing or parsing is logged with the key and its raw string
            // placed between two decoded message parts. Null is then returned in place of a node.
            TracebackLogger.logError(this.owner.label, decodeText(8329543, (byte) 69, (short) 0, -107, -1835618864).intern() + key + decodeText(8329506, (byte) -43, (short) 0, -107, -1835618850).intern() + json.optString(key), e);
            return null;
        }
        int step = decodeCounterB + 95;
        decodeCounterA = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            ((ValueDecoder) null).superHashCode();
            return r;
        }
        return r;
    }

    // Decodes a string from the byte or short table.
    private static String decodeText(int charBase, byte xorKey, short delta, int lengthBase, int tableIndex) {
        StringBuilder sb = new StringBuilder();
        // The length rules follow SettingFlags.decodeText, except that here a sum of -1 always
        // takes the length from a table: the byte table if it is present, else the short table.
        int length = lengthBase + decodeOffset;
        int extra = 0;
        int fromTable;
        if (length == -1) {
            int step = decodeCounterB + 87;
            decodeCounterA = step % 128;
            int parity = step % 2;
            fromTable = 1;
        } else {
            fromTable = 0;
        }
        if ((fromTable != 0 ? 0 : 1) != 1) {
            if ((byteTable != null ? 0 : 1) != 1) {
                int step = decodeCounterB + 23;
                decodeCounterA = step % 128;
                int marker = step % 2 == 0 ? 58 : 87;
                byte[] bytes = byteTable;
                length = (byte) ((marker != 58 ? bytes[decodeBase + tableIndex] : bytes[decodeBase + tableIndex]) + decodeOffset);
            } else {
                length = (short) (shortTable[decodeBase + tableIndex] + decodeOffset);
                int step = decodeCounterA + 103;
                decodeCounterB = step % 128;
                int parity = step % 2;
            }
        }
        if (length > 0) {
            // The start position is tableIndex + length - 2 + decodeBase, raised by one through
            // extra when the length came from a table. The cursor then moves down one slot per
            // char.
            int position = tableIndex + length - 2 + decodeBase;
            if (fromTable != 0) {
                int step = decodeCounterB + 117;
                decodeCounterA = step % 128;
                int parity = step % 2;
                extra = 1;
            } else {
                int step = decodeCounterB + 101;
                decodeCounterA = step % 128;
                int parity = step % 2;
            }
            int cursor = position + extra;
            // The first char is charBase plus xorSalt. Each later char adds (table value + delta)
            // XOR xorKey to the previous one, wrapping within 16 bits.
            char r = (char) (charBase + xorSalt);
            sb.append(r);
            for (int index = 1; index < length; index++) {
                int step = decodeCounterB + 5;
                decodeCounterA = step % 128;
                int next;
                short value;
                if (step % 2 != 0) {
                    byte[] bytes = byteTable;
                    ((ValueDecoder) null).superHashCode();
                    int marker = bytes != null ? 84 : 88;
                    if (marker != 84) {
                        next = cursor - 1;
                        value = (short) (shortTable[cursor] + delta);
                    } else {
                        next = cursor - 1;
                        value = (byte) (byteTable[cursor] + delta);
                    }
                } else if ((byteTable != null ? 2 : 72) == 72) {
                    next = cursor - 1;
                    value = (short) (shortTable[cursor] + delta);
                } else {
                    next = cursor - 1;
                    value = (byte) (byteTable[cursor] + delta);
                }
                r += value ^ xorKey;
                cursor = next;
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
