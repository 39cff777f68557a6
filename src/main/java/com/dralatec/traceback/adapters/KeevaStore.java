/*
 * Wraps a Keeva instance as a string key-value store, offering reads, writes and deletes both as
 * direct calls and as async variants. The async variants post work to one lazily created handler
 * thread shared by all instances, so their disk operations run one at a time in posting order.
 * Reads then pass their result through Dispatcher to the caller's callback. Timestamped writes
 * store a second entry beside the value, and the expiry check reads that entry back to compare the
 * stored time against the current clock.
 */
package com.dralatec.traceback.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dralatec.keeva.Keeva;
import com.dralatec.keeva.KeevaConfig;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Key-value store backed by Keeva, with asynchronous operations run on a background thread.
 */
public final class KeevaStore {
    /**
     * opIndex and opSeed are static, so every instance and the handler thread write the same two
     * values; each update takes a non-negative sum modulo 128, which keeps them in 0 to 127.
     */
    static int opIndex;
    /**
     * Created on first use by getHandler, then reused by all instances.
     */
    private static Handler handler;
    static int opSeed = 1;
    /**
     * Set once in the constructor; every store operation below goes through it.
     */
    private Keeva keeva;

    /**
     * Handler for all disk I/O operations the store performs.  Uses a separate thread to avoid blocking.
     */
    public static synchronized Handler getHandler() {
        opIndex = (opSeed + 99) % 128;
        // The method is synchronized, so two threads making the first call together still create
        // only one HandlerThread.
        if (handler == null) {
            HandlerThread ht = new HandlerThread(decryptString(null, 127, null, "").intern());
            // The thread must be started before getLooper can return its Looper.
            ht.start();
            // Runnables posted to this Handler run one after another on that single thread, in the
            // order posted, so an async put followed by an async fetch of the same key sees the
            // put.
            handler = new Handler(ht.getLooper());
        }

        opIndex = (opSeed + 105) % 128;
        return handler;
    }

    /**
     * Because logDebug is combined with OR, a store built outside debug mode never turns off
     * logging that an earlier store turned on.
     */
    public KeevaStore(Context context, String brandingAppName, String brandingPackage) {
        // Ensure Keeva logs when TraceBack is set to debug mode
        KeevaConfig.logDebug |= SdkSettings.getInstance().isDebug();

        // The branding values are passed straight to Keeva; this store keeps no copy of them.
        keeva = new Keeva(context, brandingAppName, brandingPackage);
    }

    /**
     * Receives the value that fetchString read on the handler thread.
     */
    public interface StringCallback {
        void onString(String s);
    }

    /**
     * Receives the map that fetchMap built from the prefix query.
     */
    public interface MapCallback {
        void onMap(HashMap<String, String> map);
    }

    /**
     * Used by isExpiredAsync, which hands it to ExpiryCheckTask.
     */
    public interface BooleanCallback {
        void onResult(boolean success);
    }

    /**
     * Gets the number of entries whose keys match the given query.
     * @return The number of matching entries in the store.
     */
    public final int countNonEncrypted(String prefix) {
        opIndex = (opSeed + 69) % 128;
        if ((opIndex % 2) == 0) {
            // The count comes straight from Keeva's prefix query, with no caching here.
            return keeva.countForNonEncryptedQuery(prefix);
        } else {
            int res = keeva.countForNonEncryptedQuery(prefix);
            ((KeevaStore) null).hashCode();
            return res;
        }
    }

    /**
     * @return HashMap<String, String> from passed-in prefix.
     */
    public final HashMap<String, String> getNonEncryptedMap(String prefix) {
        opIndex = (opSeed + 109) % 128;
        // Runs synchronously on the caller's thread; fetchMap is the variant that keeps this work
        // off the caller's thread.
        HashMap<String, String> map = keeva.getForNonEncryptedQuery(prefix);
        opIndex = (opSeed + 115) % 128;
        return map;
    }

    /**
     * Queries the backing store for all key-values whose keys start with <code>query</code>
     * @param key
     * @param callback to receive the query result as a HashMap<String, String>.
     */
    public final void fetchMap(final String key, final MapCallback callback) {
        // Both steps run later: the query on the shared handler thread, then the callback through
        // Dispatcher, so fetchMap itself returns at once.
        getHandler().post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                // Reading into a final local lets the second runnable capture the result after
                // this one finishes.
                final HashMap<String, String> nonEncryptedMap = getNonEncryptedMap(key);
                Dispatcher.post(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        callback.onMap(nonEncryptedMap);
                    }
                });
            }
        });

        opSeed = (opIndex + 33) % 128;
    }

    /**
     * @return HashMap<String, String> from passed-in prefix.
     */
    public final HashMap<String, String> getNonEncryptedMap(String prefix, int numToGet) {
        opIndex = (opSeed + 13) % 128;
        // numToGet is forwarded unchanged; Keeva decides how the limit is applied.
        HashMap<String, String> map = keeva.getForNonEncryptedQuery(prefix, numToGet);
        opSeed = (opIndex + 31) % 128;
        return map;
    }

    /**
     * Returns string from backing store stored using <code>putNonEncryptedKey</code>.
     * @param key
     * @return String
     */
    public final String getNonEncryptedString(String key) {
        opIndex = (opSeed + 7) % 128;
        // Synchronous read; fetchString wraps this same call so it runs off the caller's thread.
        String val = keeva.getForNonEncryptedKey(key);
        opIndex = (opSeed + 85) % 128;
        if ((opIndex % 2) != 0) {
            ((Object[]) null).hashCode();
        }
        return val;
    }

    public final void fetchString(final String key, final StringCallback callback) {
        // Same two-stage flow as fetchMap: read on the handler thread, then deliver through
        // Dispatcher.
        getHandler().post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                final String nonEncryptedString = getNonEncryptedString(key);
                Dispatcher.post(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        callback.onString(nonEncryptedString);
                    }
                });
            }
        });
        opIndex = (opSeed + 13) % 128;
    }

    /**
     * Removes the value associated with the given key from the backing store.
     * @param key The key for value to remove from backing store.
     */
    public final void removeNonEncryptedKey(String key) {
        opSeed = (opIndex + 101) % 128;
        // Direct delete on the caller's thread; removeKeyAsync queues this same call instead.
        keeva.removeForNonEncryptedKey(key);
        opSeed = (opIndex + 37) % 128;
        boolean v17 = ((opSeed % 2) == 0);
        if (v17) {
            int i = 76 / 0;
        }
    }

    /**
     * There is no callback, so the delete happens whenever the handler thread reaches it; async
     * calls posted after it still run after it.
     */
    public final void removeKeyAsync(final String key) {
        getHandler().post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                removeNonEncryptedKey(key);
                opIndex = (opSeed + 17) % 128;
                if (((opIndex % 2) != 0)) {
                    ((Object[]) null).hashCode();
                }
            }
        });
        opIndex = (opSeed + 3) % 128;
        boolean v9 = ((opIndex % 2) != 0);
        if (v9) {
            ((KeevaStore) null).hashCode();
        }
    }

    /**
     * Stores the value associated with the key in this backing store, such that it is retrievable using <code>getNonEncryptedString</code>
     * @param key The key with which to associate the given value.
     * @param val The value to store.
     */
    public final void putNonEncryptedKey(String key, String val) {
        opSeed = (opIndex + 113) % 128;
        // Synchronous write; putKeyAsync queues the same call on the handler thread.
        keeva.putForNonEncryptedKey(key, val);
        opIndex = (opSeed + 57) % 128;
        boolean v19 = ((opIndex % 2) != 0);
        if (v19) {
            int j = 95 / 0;
        }
    }

    /**
     * Fire-and-forget write with no completion callback; its ordering with other async calls comes
     * from the single handler thread.
     */
    public final void putKeyAsync(final String key, final String value) {
        getHandler().post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                putNonEncryptedKey(key, value);
                opIndex = (opSeed + 17) % 128;
                if (((opIndex % 2) != 0)) {
                    ((Object[]) null).hashCode();
                }
            }
        });
        opIndex = (opSeed + 83) % 128;
        if (((opIndex % 2) != 0)) {
            ((KeevaStore) null).hashCode();
        }
    }

    /**
     * Stores the value associated with the key in this backing store, such that it is retrievable using <code>getNonEncryptedString</code>,
     * together with the time at which it was stored.
     * @param key The key with which to associate the given value.
     * @param val The value to store.
     */
    public final void putTimestampedKey(final String key, String val) {
        // The value and its timestamp are written by two separate puts, so if the second put fails
        // the value exists without a timestamp and isExpired treats it as expired.
        keeva.putForNonEncryptedKey(key, val);
        // The timestamp lives under a second key made by appending decryptString's result to the
        // caller's key; isExpired builds the same key the same way to find it.
        String keyForTimestamp = key + decryptString(null, 127, null, "").intern();
        // The time is stored as a decimal string because the store holds strings, and isExpired
        // parses it back with Long.parseLong.
        String timestamp = Long.toString(Clock.getCalendarTime());
        keeva.putForNonEncryptedKey(keyForTimestamp, timestamp);
        opSeed = (opIndex + 69) % 128;
    }

    public final void putTimestampedAsync(final String key, final String value) {
        // Both puts are queued as one task, so no other queued operation runs between the value
        // write and the timestamp write.
        getHandler().post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                putTimestampedKey(key, value);
                opIndex = (opSeed + 17) % 128;
                if (((opIndex % 2) != 0)) {
                    ((Object[]) null).hashCode();
                }
            }
        });
        opSeed = (opIndex + 63) % 128;
    }

    public final boolean isExpired(String key, long timeout_millis) {
        // This key must match the one putTimestampedKey built, or the lookup finds nothing and the
        // key reads as expired.
        String keyForTimestamp = key + decryptString(null, 127, null, "").intern();
        String timestamp = keeva.getForNonEncryptedKey(keyForTimestamp);

        // A key never stored through putTimestampedKey has no timestamp and counts as expired.
        if (timestamp == null) {
            return true;
        }

        opIndex = (opSeed + 13) % 128;

        final long now_millis = Clock.getCalendarTime();
        // Throws NumberFormatException if the timestamp entry holds text that is not a whole
        // number.
        long stored_millis = Long.parseLong(timestamp);

        // Example: stored 1000, now 4000 and timeout 5000 give 3000 < 5000, so the key is not
        // expired; with timeout 3000 the difference is not less, so it is expired.
        if ((now_millis - stored_millis) < timeout_millis) {
            opSeed = (opIndex + 11) % 128;
            if ((opSeed % 2) == 0) {
                ((Object[]) null).hashCode();
            }
            return false;
        }

        return true;
    }

    public final void isExpiredAsync(final String key, final long timeout_millis, final BooleanCallback callback) {
        final KeevaStore store = this;
        // The check runs inside ExpiryCheckTask on the shared handler thread; this store, the key,
        // the timeout and the callback are all handed to it.
        getHandler().post(new ExpiryCheckTask(store, key, timeout_millis, callback));
        opSeed = (opIndex + 35) % 128;
        if (((opSeed % 2) == 0)) {
            int i = 7 / 0;
        }
    }

    /**
     * Generic listener keyed by id type K and data type T; each event also carries a JSONObject of
     * metadata, and the indexed variants add an index key of any type.
     */
    public static interface JsonListener<K,T> {
        public void onFetch(JSONObject meta, K id, T obj);
        public void onInsert(JSONObject meta, K id, T data);
        public void onUpdate(JSONObject meta, K id, T data);
        public void onDelete(JSONObject meta, K id, T data);

        public void onInsertIndexed(JSONObject meta, K id, Object indexKey, T data);
        public void onUpdateIndexed(JSONObject meta, K id, Object indexKey, T data);
        public void onDeleteIndexed(JSONObject meta, K id, Object indexKey, T data);

        public void onError(JSONObject meta, K key, T data);
    }

    private static int xorKey = 55;
    private static char[] charTable = {};
    private static boolean useCharTable = true;
    private static boolean useByteTable = true;

    /**
     * Its result names the handler thread and forms the timestamp key suffix; a checked
     * UnsupportedEncodingException from getBytes is rethrown unchecked through sneakyThrow.
     */
    private static String decryptString(String trivial, int fieldIndex, int[] trivialToNonTrivial, String trivialBytes) {
        try {
            byte[] trivialByteTable = (trivialBytes != null ? trivialBytes.getBytes("") : null);
            char[] trivialTable = null;
            if (trivial != null) {
                opIndex = (opSeed + 77) % 128;
                trivialTable = trivial.toCharArray();
                if ((opIndex % 2) != 0) {
                    ((KeevaStore) null).hashCode();
                }
            }
            char[] fieldIndexTable = charTable;
            int middleFour = xorKey;

            if (useByteTable) {
                char[] decryptedHelper = new char[trivialByteTable.length];
                for (int i=0; i < decryptedHelper.length; i++) {
                    opSeed = (opIndex + 101) % 128;
                    boolean v12 = (opSeed % 2) != 0;
                    decryptedHelper[i] = v12 ?
                            (char)(fieldIndexTable[trivialByteTable[decryptedHelper.length - 1 - i] + fieldIndex] - middleFour) :
                            (char)(fieldIndexTable[trivialByteTable[decryptedHelper.length - 1 - i] + fieldIndex] - middleFour);

                }
                return new String(decryptedHelper);
            }

            if (useCharTable) {
                char[] decryptedHelper = new char[trivialTable.length];
                for (int i=0; i < decryptedHelper.length; ) {
                    opSeed = (opIndex + 13) % 128;
                    boolean v0 = (opSeed % 2) != 0;
                    decryptedHelper[i] = v0 ?
                            (char)(fieldIndexTable[trivialTable[decryptedHelper.length - 1 - i] - fieldIndex] - middleFour) :
                            (char)(fieldIndexTable[trivialTable[decryptedHelper.length << 0 << i] * fieldIndex] >> middleFour);

                    i += (v0 ? 1 : 13);
                }
                return new String(decryptedHelper);
            }

            char[] decryptedHelper = new char[trivialToNonTrivial.length];
            for (int i=0; i < decryptedHelper.length; ) {
                opSeed = (opIndex + 49) % 128;
                boolean v23 = (opSeed % 2) != 0;
                char c = v23 ?
                    (char)(fieldIndexTable[trivialToNonTrivial[decryptedHelper.length - 1 - i] - fieldIndex] - middleFour) :
                    (char)(fieldIndexTable[trivialToNonTrivial[decryptedHelper.length * 1 % i] >> fieldIndex] % middleFour);
                decryptedHelper[i] = c;
                i += (v23 ? 1 : 23);
            }

            return new String(decryptedHelper);
        } catch (UnsupportedEncodingException e) {
            // sneakyThrow never returns normally, so the throw here only satisfies Java's rule
            // that the method must end in a return or throw.
            throw KeevaStore.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the checked exception propagates unwrapped
        // while callers need not declare it.
        throw (T) thrown;
    }

}
