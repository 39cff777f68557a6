/*
 * Sends named JSON payloads through HttpClient on a background task and hands the outcome to a
 * ResultHandler. load checks the name, wraps the post in a ResponseProvider and passes it to
 * dispatch, which starts a FetchTask through Clock only while the loader has not been started.
 * Without a connection, FetchTask registers a ConnectionWaiter on the shared NetworkReceiver,
 * which redispatches once notified. With one, it runs the provider and queues DeliverResult or
 * ReportFailure on Dispatcher. The static decode helpers turn packed constants into log and error
 * text.
 */
package com.dralatec.traceback.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

@SuppressWarnings("all")
public final class DataLoader {
    /**
     * Read by every call to the outer decode, so initConstants has to set these before any string
     * is decoded.
     */
    private static char mask;
    private static String tag;
    private static int keyA;
    private static long keyB;

    private boolean started;
    private Context context;
    /**
     * Package-private so FetchTask can register ConnectionWaiters on it directly as well as
     * through getStore.
     */
    NetworkReceiver store;

    // Decodes an obfuscated string constant from its seed, key and data parts.
    private static String decode(String seed, int keyMix, char keyChar, String keyString, String data) {
        char[] source = data != null ? data.toCharArray() : null;
        char[] keyArray = keyString != null ? keyString.toCharArray() : null;
        char[] seedArray = seed != null ? seed.toCharArray() : null;
        // KeyMixer.mix and the two adjustments below change these copies in place, index after
        // index.
        char[] keyData = keyArray.clone();
        char[] study = seedArray.clone();
        keyData[0] ^= keyChar;
        study[2] += (char) keyMix;
        char[] dest = new char[source.length];
        for (int index = 0; index < dest.length; index++) {
            KeyMixer.mix(keyData, study, index);
            // Each output char uses the key char one place behind its index, wrapping over four:
            // index 0 reads keyData[3], index 1 reads keyData[0]. The long result is cast back to
            // a 16-bit char.
            dest[index] = (char)(source[index] ^ keyData[(index+3)%4] ^ keyB ^ keyA ^ mask);
        }
        return new String(dest);
    }

    static void initConstants() {
        DataLoader.keyA = 0;
        DataLoader.keyB = 0L;
        DataLoader.mask = 7229;
    }

    static {
        // Must run before tag is decoded, because decode reads mask, keyA and keyB.
        initConstants();
        DataLoader.tag = decode("\0\0\0\0", 0, '\u53f3', "", "").intern();
    }

    public DataLoader(Context context) {
        // Both this field and the receiver get the application context, so the loader keeps no
        // reference to the passed context itself.
        this.context = context.getApplicationContext();
        this.started = false;
        this.store = new NetworkReceiver(context.getApplicationContext());
    }

    public final NetworkReceiver getStore() {
        return store;
    }

    /**
     * After this call, dispatch stops starting tasks and logs an error instead, and so do retries
     * from a ConnectionWaiter.
     */
    public final void start() {
        store.unregister();
        started = true;
    }

    public final void load(final String name, final JSONObject data, ResultHandler handler) {
        // A null or empty name ends the request after a warning, and the handler gets no callback.
        if (TextUtils.isEmpty(name)) {
            TracebackLogger.logWarningChecked(DataLoader.tag, decode("\0\0\0\0", 1026041503, '\0', "", "").intern());
            return;
        }
        // The post is deferred inside a provider, so it runs only when a FetchTask calls
        // getResponse, possibly after waiting for a connection.
        dispatch(handler, new ResponseProvider() {
            @Override
            public final EventRecord getResponse() {
                return HttpClient.post(data, name);
            }
        });
    }

    final void dispatch(final ResultHandler handler, final ResponseProvider provider) {
        if (!started) {
            // Each dispatch builds a new FetchTask, since an AsyncTask instance can be executed
            // only once.
            Clock.executeTask(new FetchTask(this), handler, provider);
        } else {
            TracebackLogger.logErrorQuiet(DataLoader.tag, decode("\0\0\0\0", -1006404555, '\0', "", "").intern());
        }
    }

    interface ResponseProvider {
        public EventRecord getResponse();
    }

    static final class FetchTask extends AsyncTask<Object, Object, Object> {
        private static int counterBase;
        private static int counterState = 1;
        private static long keyMultiplier = -6823502425537085588L;

        final DataLoader loader;

        static final class ReportFailure extends SafeRunnable {
            private static int[] keyTable = {};

            private FetchTask task;
            private ResultHandler handler;
            private EventRecord event;

            ReportFailure(FetchTask task, EventRecord event, ResultHandler handler) {
                this.task = task;
                this.event = event;
                this.handler = handler;
            }

            @Override
            public final void safeRun() throws Exception {
                // A null event is reported with code -1.
                int code = event != null ? event.getInfo().getCode() : -1;
                handler.onError(event, decode(new int[] {}, 69).intern() + code);
            }

            // Decodes an obfuscated string packed as pairs of ints, two chars per int.
            private static String decode(int[] data, int length) {
                char[] block = new char[4];
                char[] out = new char[data.length << 1];
                int[] keys = keyTable.clone();
                // Each pass reads two ints and splits each into its high and low 16 bits, filling
                // one four-char block. data therefore needs an even length, or data[index + 1]
                // overruns.
                for (int index = 0; index < data.length; index += 2) {
                    block[0] = (char) (data[index] >> 16);
                    block[1] = (char) data[index];
                    block[2] = (char) (data[index + 1] >> 16);
                    block[3] = (char) data[index + 1];
                    BlockCipher.decrypt(block, keys, false);
                    int offset = index << 1;
                    out[offset] = block[0];
                    out[offset + 1] = block[1];
                    out[offset + 2] = block[2];
                    out[offset + 3] = block[3];
                }
                // The output holds two chars per input int; length cuts it to the wanted size.
                return new String(out, 0, length);
            }
        }

        static final class DeliverResult extends SafeRunnable {
            private FetchTask task;
            private ResultHandler handler;
            private EventRecord event;

            DeliverResult(FetchTask task, ResultHandler handler, EventRecord event) {
                this.task = task;
                this.handler = handler;
                this.event = event;
            }

            @Override
            public final void safeRun() throws Exception {
                handler.onResult(event);
            }
        }

        static final class ConnectionWaiter implements NetworkListener {
            private FetchTask task;
            private ResultHandler handler;
            private ResponseProvider provider;

            ConnectionWaiter(FetchTask task, ResultHandler handler, ResponseProvider provider) {
                this.task = task;
                this.handler = handler;
                this.provider = provider;
            }

            @Override
            public final void onReady() {
                // The waiter removes itself first so it fires only once. The new dispatch then
                // creates a fresh FetchTask with the same handler and provider.
                task.loader.getStore().removeListener(this);
                task.loader.dispatch(handler, provider);
            }
        }

        FetchTask(DataLoader loader) {
            this.loader = loader;
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // counterBase is never assigned here, so index is 73, which is odd. That takes the
            // second branch: handler from params[0] and provider from params[1].
            int index = counterBase+73;
            counterState=index%128;
            final ResultHandler handler;
            final ResponseProvider provider;
            if (index%2==0){
            handler = (ResultHandler) params[1];
            provider= (ResponseProvider) params[1];}
            else {
            handler = (ResultHandler) params[0];
            provider = (ResponseProvider) params[1];
            }
            // Without a connection, the request waits on the store and this task ends without
            // calling the provider.
            if (!loader.getStore().isConnected()) {
                loader.store.addListener(new ConnectionWaiter(this, handler, provider));
                return null;
            }

            try {
                EventRecord event = provider.getResponse();

                if (event != null) {
                    String body = HttpClient.getBody(event);
                    TracebackLogger.logDebugQuiet(DataLoader.tag, decode("").intern() + body);

                    Dispatcher.submit(new DeliverResult(this, handler, event));
                } else {
                    // A null response goes to ReportFailure, which reports it with code -1.
                    Dispatcher.submit(new ReportFailure(this, event, handler));
                }
            } catch (Exception e) {
                // Exceptions from the provider reach onError here, on the task's own thread rather
                // than through Dispatcher, with a null event.
                handler.onError(null, decode("").intern() + e.getLocalizedMessage());
            }

            return null;
        }

        // Decodes an obfuscated string; the first four chars of the expanded data are the key.
        private static String decode(String data) {
            char[] chars = data != null ? data.toCharArray() : null;
            char[] out = StringCipher.prepare(keyMultiplier, chars);
            // Writing starts at index 4, so out[index % 4] always reads the four unchanged key
            // chars at the front. The long product is truncated to its low 16 bits by the cast.
            for (int index = 4; index < out.length; index++) {
                out[index] = (char) (out[index] ^ out[index % 4] ^ (index - 4) * keyMultiplier);
            }
            // The four key chars are dropped from the returned text.
            return new String(out, 4, out.length - 4);
        }
    }
}
