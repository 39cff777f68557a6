/*
 * Returns a stored string for a service URL at once and refreshes it from a remote endpoint in the
 * background. fetch reads the stored value under the normalized URL. While the agent is offline it
 * queues a fetchRemote call in pendingTasks, which the task submitted by the constructor drains;
 * otherwise it calls fetchRemote directly. fetchRemote checks expiry, issues a GET on an
 * AsyncTask, optionally decrypts the body with the static key, stores it with a timestamp and
 * posts it to the callback. When the network is down, each request retries itself through a
 * one-shot NetworkListener.
 */
package com.dralatec.traceback.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatec.traceback.SafeRunnable;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ResourceFetcher {

    private String endpoint;
    /**
     * Guarded by this instance's monitor; fetch adds to it while the agent is offline and the
     * constructor's task empties it.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();

    public ResourceFetcher(final Context context, final DataLoader config, final String newEndpoint) {
        // The store is created before the drain task is submitted, so queued fetches that run
        // later can use it.
        httpClient = new KeevaStore(context, decode(new int[]{}, 24).intern(), decode(new int[]{}, 17).intern());
        this.config = config;
        this.endpoint = newEndpoint;

        // When the agent runs this task, it runs every fetch that was queued while offline.
        AgentSingleton.getInstance().submit(new AgentTask() {
            @Override
            public void execute() {
                List<Runnable> tasks;

                synchronized (ResourceFetcher.this) {
                    // The list is copied and cleared under the same lock fetch uses to enqueue,
                    // and entries run outside it, so the monitor is not held while fetchRemote
                    // works.
                    tasks = new ArrayList<>(pendingTasks);
                    pendingTasks.clear();
                }

                for (Runnable run : tasks) {
                    run.run();
                }
            }
        });
    }

    /**
     * Set once in the static initializer and passed as the key when a response payload is
     * decrypted.
     */
    static String key;
    KeevaStore httpClient;
    DataLoader config;

    private synchronized String getEndpoint() {
        return endpoint;
    }

    /**
     * Returns the stored value, which may be stale or null, not the refreshed one; fresh data
     * reaches the caller only through callback.onFetched. An empty host or path returns null and
     * starts no request.
     */
    public final String fetch(final ServiceUrl serviceUrl, final FetchCallback callback) {
        if (!TextUtils.isEmpty(serviceUrl.getHost()) && !TextUtils.isEmpty(serviceUrl.getPath())) {
            final String urlBlock = serviceUrl.normalizeUrl();

            boolean isOnlineNow;
            // Checking online state and enqueuing in one synchronized block keeps this step atomic
            // with the drain task's copy-and-clear.
            synchronized (this) {
                isOnlineNow = AgentSingleton.getInstance().isOnline();
                if (!isOnlineNow) {
                    // defer the request until the agent comes online
                    pendingTasks.add(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            fetchRemote(serviceUrl, callback);
                        }
                    });
                }
            }
            if (isOnlineNow) {
                fetchRemote(serviceUrl, callback);
            }
            // Reads with the same normalized key that fetchRemote writes, so a successful refresh
            // is returned by the next call.
            return httpClient.getNonEncryptedString(urlBlock);
        }
        return null;
    }

    final void fetchRemote(final ServiceUrl serviceUrl, final FetchCallback callback) {
        String connectionUrl = serviceUrl.buildUrl();
        // The request URL is the current endpoint, a decoded separator and the built service path,
        // while storeKey uses the normalized form.
        String url = getEndpoint() + decode(new int[]{}, 1).intern() + connectionUrl;
        final String storeKey = serviceUrl.normalizeUrl();

        // Nothing is fetched when the entry has not expired or the agent is not ready when the
        // answer arrives.
        httpClient.isExpiredAsync(storeKey, AgentSingleton.getInstance().getAgentInfo(), new KeevaStore.BooleanCallback() {
            @Override
            public void onResult(boolean expired) {
                if (!AgentSingleton.getInstance().isReady()) return;
                if (expired) {
                    // The four trailing arguments reach doInBackground as params in this order:
                    // url, serviceUrl, storeKey, callback.
                    Clock.executeTask(new AsyncTask<Object, Object, Object>() {

                        @Override
                        protected Object doInBackground(Object... params) {
                            try {
                                String url = (String) params[0];
                                final ServiceUrl serviceUrl = (ServiceUrl) params[1];
                                final String storeKey = (String) params[2];
                                final FetchCallback callback = (FetchCallback) params[3];

                                // wait for network to be connected
                                if (!config.getStore().isConnected()) {
                                    // The listener removes itself on its first onReady and
                                    // re-enters fetchRemote, so expiry is checked again before the
                                    // retry.
                                    config.getStore().addListener(new NetworkListener() {
                                        @Override
                                        public void onReady() {
                                            config.getStore().removeListener(this);
                                            fetchRemote(serviceUrl, callback);
                                        }
                                    });
                                    return null;
                                }

                                EventRecord response;
                                try {
                                    response = HttpClient.get(url);
                                    // Only a non-null response with code 200 is parsed; the
                                    // JSONObject constructor throws on non-JSON text, which the
                                    // inner catch handles.
                                    if (response != null && response.getInfo().getCode() == 200) {
                                        String body;
                                        String text = HttpClient.getBody(response);
                                        JSONObject bodyObject = new JSONObject(text);
                                        // A non-empty value under this field marks an encrypted
                                        // payload, decrypted with the two other fields and the
                                        // static key; otherwise the raw text is used as the body.
                                        String encryptedData = bodyObject.optString(decodeTaskString(131, '\u7860', 3).intern());
                                        if (!TextUtils.isEmpty(encryptedData)) {
                                            String encryptionNonce = bodyObject.optString(decodeTaskString(134, '\uffe7', 2).intern());
                                            String version = bodyObject.optString(decodeTaskString(136, '\u065e', 4).intern());

                                            body = Clock.decryptPayload(encryptedData, key, encryptionNonce, version);
                                        } else {
                                            body = text;
                                        }

                                        Charset charset = Charset.forName(decodeTaskString(41, '\0', 8).intern());
                                        CharsetEncoder encoder = charset.newEncoder();
                                        // A body the named charset cannot encode is logged and
                                        // dropped: it is neither stored nor delivered.
                                        boolean canEncode = encoder.canEncode(body);
                                        if (!canEncode) {
                                            TraceLogger.logVerbose(decodeTaskString(0, '\u678c', 8).intern(), decodeTaskString(49, '\0', 22).intern() + url + decodeTaskString(71, '\u052a', 23).intern(), null);
                                            return null;
                                        }

                                        // An empty body is neither stored nor delivered, yet the
                                        // method still returns normally.
                                        if (!TextUtils.isEmpty(body)) {
                                            httpClient.putTimestampedKey(storeKey, body);
                                            final String finalResult = body;
                                            // The callback is handed to Dispatcher instead of
                                            // being invoked on the background thread.
                                            Dispatcher.post(new SafeRunnable() {
                                                @Override
                                                public void safeRun() {
                                                    callback.onFetched(finalResult);
                                                }
                                            });
                                        }
                                        return null;
                                    }

                                    // wait for network to be connected
                                    if (!config.getStore().isConnected()) {
                                        // A failed response while disconnected is retried on
                                        // reconnect rather than treated as final.
                                        config.getStore().addListener(new NetworkListener() {
                                            @Override
                                            public void onReady() {
                                                config.getStore().removeListener(this);
                                                fetchRemote(serviceUrl, callback);
                                            }
                                        });
                                        return null;
                                    }

                                    // Only 403 and 404 lead to a switch; for example 404 sets
                                    // isHosting true, while 500 ends the attempt with no retry.
                                    boolean isHosting = response.getInfo().getCode() == 403;
                                    isHosting = isHosting || (response.getInfo().getCode() == 404);

                                    if (!isHosting) return null;

                                    // Only URLs containing the decoded fragment are switched;
                                    // others stop here.
                                    if (!url.contains(decodeTaskString(94, '\0', 4).intern())) return null;

                                    // After toggling, fetch runs again, so its returned stored
                                    // value is discarded and a new request goes out through the
                                    // normal offline or online path.
                                    serviceUrl.toggleActive();
                                    fetch(serviceUrl, callback);
                                } catch (final Exception e) {
                                    // wait for network to be connected
                                    if (!config.getStore().isConnected()) {
                                        config.getStore().addListener(new NetworkListener() {
                                            @Override
                                            public void onReady() {
                                                config.getStore().removeListener(this);
                                                fetchRemote(serviceUrl, callback);
                                            }
                                        });
                                        return null;
                                    }
                                    TraceLogger.logVerbose(decodeTaskString(0, '\u678c', 8).intern(), decodeTaskString(98, '\u5d2e', 33).intern() + url, e);
                                }
                            } catch (final Exception e) {
                                // Catches failures outside the request itself, such as a bad cast
                                // of params, and logs them without the URL.
                                TraceLogger.logVerbose(decodeTaskString(0, '\u678c', 8).intern(), decodeTaskString(8, '\0', 33).intern(), e);
                            }
                            return null;

                        }
                    }, url, serviceUrl, storeKey, callback);
                }
            }
        });
    }

    private static char[] taskStrings = {};
    private static long taskStringKey = -962624173057303737L;

    // Decodes a string stored in taskStrings, masked by position and the given char.
    private static String decodeTaskString(int offset, char mask, int length) {
        // Each char is taskStrings[offset + i] XOR (i * taskStringKey) XOR mask, cut to 16 bits;
        // at i = 0 the key term is zero, so only the mask applies.
        char[] output = new char[length];
        for (int i = 0; i < length; i++) {
            output[i] = (char) (int) (taskStrings[offset + i] ^ i * taskStringKey ^ mask);
        }
        return new String(output);
    }

    /**
     * Built by initKeyTable; decode clones it on each call, so the block processing never changes
     * the shared table.
     */
    private static int[] keyTable;

    static {
        // initKeyTable must run first because decode clones keyTable; key is derived only after
        // that.
        initKeyTable();
        key = decode(new int[]{}, 70).intern();
    }

    // Decrypts pairs of packed ints, four chars at a time, and cuts the result to the given length.
    private static String decode(int[] block, int length) {
        // Each pair of ints yields four chars, so op holds twice as many chars as block has ints,
        // and length trims the extra.
        char[] output = new char[4];
        char[] op = new char[block.length << 1];
        int[] keyCopy = keyTable.clone();

        for (int i = 0, j = 0; j < block.length; j += 2) {

            // The high and low 16 bits of each int become separate chars; for example 0x00410042
            // gives 0x0041 then 0x0042.
            output[0] = (char) (block[j] >> 16);
            output[1] = (char) block[j];
            output[2] = (char) (block[j + 1] >> 16);
            output[3] = (char) block[j + 1];

            // The four chars are processed in place with the cloned table before being copied into
            // op.
            BlowfishCipher.processBlock(output, keyCopy, false);

            op[i++] = (char) (output[0]);
            op[i++] = (char) (output[1]);
            op[i++] = (char) (output[2]);
            op[i++] = (char) (output[3]);
        }

        // length must not exceed op.length, or the String constructor throws
        // IndexOutOfBoundsException.
        return new String(op, 0, length);
    }

    static void initKeyTable() {
        // Called from the static initializer before any decode call.
        keyTable = new int[]{};
    }
}
