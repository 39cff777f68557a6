/*
 * Keeps envelope records as plain-text JSON values in a KeevaStore, under keys that begin with
 * prefix. Each public operation posts its work to the handler from KeevaStore.getHandler(), and
 * results come back through Dispatcher. loadItems reads up to count entries and parses each into a
 * MetaEnvelope, logging and skipping any entry that fails. saveItem writes one envelope under
 * prefix plus its uuid, subject to the maxItems cap, and removeItem deletes that key. Key suffixes
 * and log text are rebuilt at run time by the private static decoders from the tables and seeds at
 * the end of the class.
 */
package com.dralatec.traceback.adapters;

import android.text.TextUtils;

import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteStore {
    private boolean finished = false;
    String namespace = "";
    KeevaStore handler;
    String prefix = "";
    /**
     * saveItem writes only while the stored count is at most this value. With the cap of 10000, a
     * store holding 10000 entries still accepts one more and reaches 10001.
     */
    int maxItems = 0;

    public interface OnItemsLoaded {
        void onItems(List<MetaEnvelope> metaEnvelopes);
    }

    public interface OnCountLoaded {
        void onCount(int count);
    }

    public RemoteStore(String namespace, String prefix, KeevaStore handler) {
        this.prefix = prefix;
        // The cap is fixed here, and no constructor argument changes it.
        this.maxItems = 10000;
        this.namespace = namespace;
        this.handler = handler;
    }

    public void loadItems(final int count, final OnItemsLoaded callback) {
        KeevaStore.getHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() throws UnsupportedEncodingException {
                final List<MetaEnvelope> list = new ArrayList<>();

                // Only the map's values are read. The keys are dropped, so the order of the
                // resulting list follows the map's value iteration.
                Map<String, String> inventoryItems = handler.getNonEncryptedMap(
                        prefix + decodeLoadString(true, "", new int[]{}).intern(), count);
                for (String str: inventoryItems.values()) {
                    try {
                        // Each value must be a JSON object holding a nested object field and a
                        // string field. Any exception while parsing one value is caught per entry,
                        // so one bad record is logged with its raw text and skipped rather than
                        // aborting the whole load.
                        JSONObject obj = new JSONObject(str);
                        list.add(new MetaEnvelope(
                                obj.getJSONObject(decodeLoadString(true, "", new int[]{}).intern()),
                                true, obj.getString(decodeLoadString(true, "", new int[]{}).intern()))
                        );
                    } catch (Exception ex) {
                        TracebackLogger.logErrorMessage(decodeNamespace(),
                                decodeLoadString(true, "", new int[]{}).intern(),
                                decodeLoadString(false, "", new int[]{}).intern() + str);
                    }
                }
                // The list is handed to the callback only after the loop ends, and this thread
                // does not touch it again.
                Dispatcher.dispatch(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        callback.onItems(list);
                    }
                });
            }

            // Builds the log tag by wrapping namespace between two decoded pieces. saveItem keeps
            // an identical helper.
            private String decodeNamespace() {
                return decode("").intern() + namespace + decode("").intern();
            }

            // Failures outside the per-entry try still produce a callback, with an empty list.
            // These include an UnsupportedEncodingException from decodeLoadString or an error from
            // the store itself.
            @Override
            public void onThrowableCaught(Throwable thr) {
                super.onThrowableCaught(thr);
                Dispatcher.dispatch(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        callback.onItems(new ArrayList<MetaEnvelope>());
                    }
                });
            }
        });
    }

    /**
     * This runnable does not override onThrowableCaught. So unlike loadItems, it posts no fallback
     * result when counting throws.
     */
    public void countItems(final OnCountLoaded callback) {
        KeevaStore.getHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                final int count = handler.countNonEncrypted(
                        prefix + decodeCountString("", -1435814315, '\uac74', "", "").intern()
                );

                Dispatcher.dispatch(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        callback.onCount(count);
                    }
                });
            }
        });
    }

    public void saveItem(final MetaEnvelope metaEnvelope, final Runnable onSuccess) {
        KeevaStore.getHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                // The count is taken before writing, so the cap check also applies when the uuid
                // already exists and the write would only overwrite it.
                if (handler.countNonEncrypted(prefix
                        + decodeSaveString("\0\0\0\0", -1949706510, '\u18cf', "", "").intern()) <= maxItems) {
                    String key = prefix + metaEnvelope.getUuid();
                    // Because the key includes prefix, it can be empty only when prefix is empty
                    // and getUuid() contributes an empty string.
                    if (TextUtils.isEmpty(key)) {
                        TracebackLogger.logErrorMessage(decodeNamespace(),
                                decodeSaveString("\0\0\0\0", 0, '\0', "", "").intern(),
                                decodeSaveString("\0\0\0\0", -1168176291, '\u99b5', "", "").intern());
                        return;
                    }
                    String value = "";
                    // If serialization fails, the method returns before onSuccess. Likewise for an
                    // empty key.
                    try {
                        value = metaEnvelope.toJson().toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    TracebackLogger.printDebug(decodeNamespace(),
                            decodeSaveString("\0\0\0\0", 0, '\0', "", "").intern(),
                            decodeSaveString("\0\0\0\0", 2081977780, '\u4c67', "", "").intern(),
                            value,
                            true);
                    handler.putNonEncryptedKey(key, value);
                }
                // onSuccess is also reached when the cap check fails, even though nothing was
                // stored in that case.
                if (onSuccess != null) {
                    Dispatcher.dispatch(onSuccess);
                }
            }

            private String decodeNamespace() {
                return decode("").intern() + namespace + decode("").intern();
            }
        });
    }

    /**
     * Posts the delete and returns with no completion callback.
     */
    public void removeItem(final MetaEnvelope metaEnvelope) {
        KeevaStore.getHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                handler.removeNonEncryptedKey(prefix + metaEnvelope.getUuid());
            }
        });
    }

    public static MetaEnvelope fromJson(JSONObject json) {
        return new MetaEnvelope(json);
    }

    // Decodes an obfuscated string constant: the first char is the step, the rest is the payload.
    static String decode(String val) {
        // Each output char i-1 is input char i XOR (i times the first char) XOR xorKey, because *
        // binds tighter than ^. The cast keeps only the low 16 bits. For example, with step 3 the
        // char at position 2 is XORed with 6 before the key. The result is one char shorter than
        // the input.
        final char[] charArray = (val != null) ? val.toCharArray() : null;
        final char c2 = charArray[0];
        final char[] result = new char[charArray.length - 1];
        for (int i = 1; i < charArray.length; i++) {
            result[i - 1] = (char) (charArray[i] ^ i * c2 ^ xorKey);
        }
        return new String(result);
    }

    // Decodes an obfuscated string constant with a key stream seeded by counterSeed and keySeed.
    private static String decodeCountString(String counterSeed, int counterOffset, char keyMask,
                                            String keySeed, String data) {
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] keyChars = keySeed != null ? keySeed.toCharArray() : null;
        char[] counterChars = counterSeed != null ? counterSeed.toCharArray() : null;
        // key and counter are working copies that StreamCipher.step advances once per output char.
        char[] key = keyChars.clone();
        char[] counter = counterChars.clone();
        key[0] = (char) (keyMask ^ key[0]);
        // Indexing counter[2] and key[(i + 3) % 4] needs a counter seed of at least 3 chars and a
        // key seed of at least 4.
        counter[2] += (char) counterOffset;
        int length = dataChars.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            StreamCipher.step(key, counter, i);
            // The key slot rotates with i: i = 0 uses key[3], i = 1 uses key[0], and so on. The
            // long XOR is cut to its low 16 bits by the char cast.
            result[i] = (char) (dataChars[i] ^ key[(i + 3) % 4] ^ countStringKey ^ countStringSalt ^ countStringMask);
        }
        return new String(result);
    }

    // Decodes an obfuscated string constant with a key stream seeded by counterSeed and keySeed.
    private static String decodeSaveString(String counterSeed, int counterOffset, char keyMask,
                                           String keySeed, String data) {
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] keyChars = keySeed != null ? keySeed.toCharArray() : null;
        char[] counterChars = counterSeed != null ? counterSeed.toCharArray() : null;
        char[] key = keyChars.clone();
        char[] counter = counterChars.clone();
        key[0] = (char) (keyMask ^ key[0]);
        counter[2] += (char) counterOffset;
        int length = dataChars.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            StreamCipher.step(key, counter, i);
            // Same scheme as decodeCountString, but it mixes in the save constants instead of the
            // count constants.
            result[i] = (char) (dataChars[i] ^ key[(i + 3) % 4] ^ saveStringKey ^ saveStringSalt ^ saveStringMask);
        }
        return new String(result);
    }

    // Decodes an obfuscated string constant from a slice of loadStringTable described by params
    // (start, length, shift, rotation); flags marks chars that carry an extra low bit.
    private static String decodeLoadString(boolean reverse, String flags, int[] params)
            throws UnsupportedEncodingException {
        byte[] flagBytes = flags != null ? flags.getBytes("") : null;
        // params must hold at least four entries: start, length, shift and rotation, in that
        // order.
        int start = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] chars = new char[length];
        System.arraycopy(loadStringTable, start, chars, 0, length);
        if (flagBytes != null) {
            char[] decoded = new char[length];
            char previous = '\0';
            for (int i = 0; i < length; i++) {
                if (flagBytes[i] == 1) {
                    // Each char becomes twice its stored value, plus the flag bit, minus the
                    // previous decoded char. For example, stored chars 5 and 7 with flags 1 and 0
                    // decode to 11, then 14 - 11 = 3.
                    decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                } else {
                    decoded[i] = (char) ((chars[i] << 1) - previous);
                }
                previous = decoded[i];
            }
            chars = decoded;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            // Moves the first rotation chars to the end. With length 5 and rotation 2, "abcde"
            // becomes "cdeab".
            int rest = length - rotation;
            System.arraycopy(copy, 0, chars, rest, rotation);
            System.arraycopy(copy, rotation, chars, 0, rest);
        }
        // Reversal runs after rotation, so swapping these two steps would give a different string.
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[length - i - 1];
            }
            chars = reversed;
        }
        // The shift is subtracted from every char last, and a shift of zero or less leaves the
        // chars unchanged.
        if (shift > 0) {
            for (int i = 0; i < length; i++) {
                chars[i] -= params[2];
            }
        }
        return new String(chars);
    }

    /**
     * Only its low 16 bits affect the output of decode.
     */
    private static final long xorKey = -3634941808720416523L;
    private static long countStringKey = -7833065806117642071L;
    private static int countStringSalt;
    private static char countStringMask;
    private static long saveStringKey;
    private static int saveStringSalt;
    private static char saveStringMask = '\u5d50';
    /**
     * decodeLoadString copies its slices from this table, so start plus length must stay within
     * it.
     */
    private static char[] loadStringTable = {};
}
