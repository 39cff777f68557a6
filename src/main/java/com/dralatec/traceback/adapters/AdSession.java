/*
 * Holds per-request state for an ad session: a set of items of type T, a request config, an
 * observer set, a frame store and a one-way mark flag. The nested factories each describe one
 * AppLovin SDK entry point for the adapter layer, with methods for a network name, the SDK class,
 * a config, an adapter and a version. Strings they return come from a private static decode method
 * in each factory. Each factory also keeps static counters that every instance and every call
 * share.
 */
package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;
import com.upsight.mediation.al.sdk.AppLovinSdk;

import java.util.HashSet;
import java.util.Set;

/**
 * Only the one-argument constructor fills config, store and observers. A session made with the
 * no-argument constructor returns null from getConfig, getStore and getObservers.
 */
public final class AdSession<T> {
    /**
     * One-way flag: mark sets it and nothing in this class clears it.
     */
    private boolean marked;
    /**
     * A HashSet, so adding an equal item twice keeps one copy, and iteration order is not
     * insertion order.
     */
    private Set<T> items;
    private RequestConfig config;
    private Set<Object> observers;
    private FieldFrames store;

    public AdSession() {
        items = new HashSet<T>();
    }

    public AdSession(RequestConfig requestConfig) {
        config = requestConfig;
        store = new FieldFrames();
        observers = new HashSet<Object>();
        items = new HashSet<T>();
    }

    public final RequestConfig getConfig() {
        return config;
    }

    public final FieldFrames getStore() {
        return store;
    }

    public final Set<Object> getObservers() {
        return observers;
    }

    public final boolean isMarked() {
        return marked;
    }

    /**
     * Returns this so the call can be chained on the same session. The return type is raw
     * AdSession, so a chained call loses the T parameter.
     */
    public final AdSession mark() {
        marked = true;
        return this;
    }

    public final void add(T data) {
        items.add(data);
    }

    /**
     * Returns the field itself. Changes made through the returned set show up in the session, and
     * later add calls show up in the set.
     */
    public final Set<T> getItems() {
        return items;
    }

    /**
     * Factory for the AppLovinSdk class under com.upsight.mediation.al.sdk; getNetworkName and
     * getSdkClass are the methods here that compute a value.
     */
    public static final class AppLovinNetwork implements AdapterFactory {
        /**
         * index and offset are static, so every instance and call shares them. Each update masks
         * with 127, which keeps them in 0..127.
         */
        private static int index = 1;
        private static int offset = 0;
        private static long key = -2186666835038704850L;

        @Override
        public final String getNetworkName() {
            offset = ((index + 43) & 127);
            // intern returns the pooled canonical copy, so equal results from repeated calls are
            // the same String instance.
            String networkName = decode("").intern();
            offset = (index + 95) & 127;
            return networkName;
        }

        @Override
        public final Class getSdkClass() {
            Class<AppLovinSdk> cls;
            offset = ((index + 41) & 127);
            cls = AppLovinSdk.class;
            index = ((offset + 27) & 127);
            return cls;
        }

        @Override
        public final AdapterSpecs.AdapterConfig getConfig() {
            offset = (index + 119) & 127;
            return null;
        }

        @Override
        public final Adapter createAdapter(IAgent agent) {
            offset = ((index + 93) & 127);
            index = ((offset + 93) & 127);
            return null;
        }

        @Override
        public final String getVersion() {
            offset = ((index + 113) & 127);
            index = (offset + 51) & 127;
            return null;
        }

        // Runs the key stream, then XORs each char after the 4-char header with the header and key.
        private static String decode(String encoded) {
            offset = (index + 95) & 127;
            char[] chars = null;
            if (encoded != null) {
                offset = (index + 29) & 127;
                chars = encoded.toCharArray();
                if (offset % 2 != 0) {
                    ((AppLovinNetwork) null).superHashCode();
                }
            }
            char[] xorResult = LongKeyCipher.transform(key, chars);
            offset = (index + 31) & 127;
            // Starting at 4 leaves the four header chars unchanged, so every later char is XORed
            // against the same header. For position 6 the mask is xorResult[2] ^ (2 * key), cut to
            // its low 16 bits by the char cast.
            for (int position = 4; position < xorResult.length; position++) {
                xorResult[position] = (char) (xorResult[position] ^ xorResult[position % 4] ^ (position - 4) * key);
            }
            // Drops the header. If the transform result is shorter than four chars, the count is
            // negative and the String constructor throws.
            return new String(xorResult, 4, xorResult.length - 4);
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * Factory for com.applovin.sdk.AppLovinSdk; its config, adapter id and version are all built
     * from decoded strings.
     */
    public static final class AppLovinLegacyNetwork implements AdapterFactory {
        private static int pos = 1;
        private static int counter = 0;
        /**
         * The seed takes part in every char decoded by the first branch below.
         */
        private static long seed = 6955226916574827598L;

        // The first char is the per-string key; the rest is XOR-decoded with it and the seed.
        private static String decode(String encoded) {
            pos = (counter + 125) & 127;
            if (pos % 2 == 0) {
                ((AppLovinLegacyNetwork) null).superHashCode();
            }
            char[] chars = encoded != null ? encoded.toCharArray() : (char[]) null;
            char first = chars[0];
            // The output is one char shorter because the first input char is used as the key.
            char[] out = new char[chars.length - 1];
            int i = 1;
            while (i < chars.length) {
                // counter does not change inside the loop, so pos and the branch taken are the
                // same on every pass of one call.
                pos = (counter + 47) & 127;
                if (pos % 2 != 0) {
                    // Char i lands at i - 1. For i = 3 it is XORed with 3 * first and the seed,
                    // and the char cast keeps the low 16 bits.
                    out[i - 1] = (char) (chars[i] ^ i * first ^ seed);
                    i++;
                } else {
                    out[i >> 0] = (char) ((i >>> first | chars[i]) * seed);
                    i += 55;
                }
            }
            return new String(out);
        }

        @Override
        public final String getNetworkName() {
            int step = counter + 91;
            pos = step & 127;
            String networkName = decode("").intern();
            counter = (pos + 25) & 127;
            return networkName;
        }

        @Override
        public final Class getSdkClass() {
            Class<com.applovin.sdk.AppLovinSdk> cls;
            pos = ((counter + 69) & 127);
            cls = com.applovin.sdk.AppLovinSdk.class;
            return cls;
        }

        @Override
        public final AdapterSpecs.AdapterConfig getConfig() {
            // Both config strings go through decode, in argument order.
            AdapterSpecs.AdapterConfig adapterConfig = new AdapterSpecs.AdapterConfig(decode("").intern(),
                    decode("").intern());
            pos = (counter + 51) & 127;
            return adapterConfig;
        }

        @Override
        public final Adapter createAdapter(IAgent agent) {
            // The adapter gets a decoded id together with the caller's agent.
            AppLovinAdapter adapter = new AppLovinAdapter(decode("").intern(), agent);
            pos = ((counter + 107) & 127);
            return adapter;
        }

        @Override
        public final String getVersion() {
            pos = (counter + 65) & 127;
            String version = decode("").intern();
            // Writing counter here changes the starting value that the next decode call in this
            // class reads.
            counter = ((pos + 1) & 127);
            return version;
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }
}
