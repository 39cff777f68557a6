package com.dralatec.traceback.adapters;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.ui.IArichMediaVideoView;

public final class AdapterProviders {

    public final static class LegacyInneractiveAdapter implements SdkAdapter {
        private static int cursor;
        private static int tick = 1;
        private static char mask = '\u0005';
        private static char[] alphabet = {};

        @java.lang.Override
        public final java.lang.String getSdkName() {
            int next = cursor + 85;
            tick = next % 128;
            int unused = next % 2;
            String sdkName = decode((byte) 51, 48,
                    "").intern();
            int next2 = cursor + 101;
            tick = next2 % 128;
            if ((next2 % 2 == 0 ? 67 : 11) != 11) {
                try {
                    ((LegacyInneractiveAdapter) null).hashCode();
                    return sdkName;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return sdkName;
        }

        @java.lang.Override
        public final java.lang.Class getSdkClass() {
            int next = cursor + 65;
            tick = next % 128;
            int unused = next % 2;
            Class<com.inneractive.api.ads.sdk.InneractiveAdManager> adClass = com.inneractive.api.ads.sdk.InneractiveAdManager.class;
            int next2 = tick + 25;
            cursor = next2 % 128;
            if ((next2 % 2 != 0 ? 0 : 1) != 0) {
                return adClass;
            }
            try {
                @SuppressWarnings("ConstantConditions")
                int length = ((Object[]) null).length;
                return adClass;
            } catch (Throwable e) {
                throw e;
            }
        }

        @java.lang.Override
        public final ServiceUrl.HttpEndpoint getConfig() {
            ServiceUrl.HttpEndpoint endpoint = new ServiceUrl.HttpEndpoint(decode((byte) 37, 25,
                    "").intern(), decode((byte) 37, 3, "").intern());
            int next = cursor + 21;
            tick = next % 128;
            if ((next % 2 == 0 ? 0 : 1) != 0) {
                return endpoint;
            }
            try {
                @SuppressWarnings("ConstantConditions")
                int length = ((Object[]) null).length;
                return endpoint;
            } catch (Throwable e) {
                throw e;
            }
        }

        @java.lang.Override
        public final com.dralatec.traceback.adapters.AgentAdapter createAdapter(com.dralatec.traceback
                                                                                      .IAgent agent) {
            InneractiveAdapters.RewardedAdapter adapter = new InneractiveAdapters.RewardedAdapter(decode((byte) 42, 13, "")
                    .intern(), agent);
            int next = cursor + 47;
            tick = next % 128;
            if ((next % 2 == 0 ? '=' : 'a') != 'a') {
                try {
                    ((LegacyInneractiveAdapter) null).hashCode();
                    return adapter;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return adapter;
        }

        @java.lang.Override
        public final java.lang.String getVersion() {
            int next = cursor + 65;
            tick = next % 128;
            int unused = next % 2;
            String version = decode((byte) 46, 11, "").intern();
            int next2 = tick + 29;
            cursor = next2 % 128;
            int unused2 = next2 % 2;
            return version;
        }

        // Decodes an obfuscated string constant pair by pair using the character table.
        private static java.lang.String decode(byte b, int len, java.lang.String s) {
            int pos = 0;
            char[] input = (char[]) ((s != null ? (char) 0 : 1) == 0 ? s.toCharArray() : s);
            char[] table = alphabet;
            char key = mask;
            char[] out = new char[len];
            if ((len % 2 != 0 ? 1 : 0) != 0) {
                int next = cursor + 55;
                tick = next % 128;
                if (next % 2 == 0) {
                    len += 118;
                    out[len] = (char) (input[len] + b);
                } else {
                    len--;
                    out[len] = (char) (input[len] - b);
                }
            }
            if (len > 1) {
                int next = tick + 21;
                cursor = next % 128;
                int unused = next % 2;
                while (pos < len) {
                    char first = input[pos];
                    int pairPos = pos + 1;
                    char second = input[pairPos];
                    if (first == second) {
                        out[pos] = (char) (first - b);
                        out[pairPos] = (char) (second - b);
                        int next2 = tick + 87;
                        cursor = next2 % 128;
                        int unused2 = next2 % 2;
                    } else {
                        int r2 = CharMath.row(first, key);
                        int k2 = CharMath.col(first, key);
                        int r3 = CharMath.row(second, key);
                        int k3 = CharMath.col(second, key);
                        if (k2 == k3) {
                            int next3 = cursor + 79;
                            tick = next3 % 128;
                            int unused3 = next3 % 2;
                            int inv1 = CharMath.inverse(r2, key);
                            int inv2 = CharMath.inverse(r3, key);
                            int idx1 = CharMath.shift(inv1, k2, key);
                            int idx2 = CharMath.shift(inv2, k3, key);
                            out[pos] = table[idx1];
                            out[pairPos] = table[idx2];
                        } else if (r2 == r3) {
                            int inv1 = CharMath.inverse(k2, key);
                            int inv2 = CharMath.inverse(k3, key);
                            int idx1 = CharMath.shift(r2, inv1, key);
                            int idx2 = CharMath.shift(r3, inv2, key);
                            out[pos] = table[idx1];
                            out[pairPos] = table[idx2];
                        } else {
                            int idx1 = CharMath.shift(r2, k3, key);
                            int idx2 = CharMath.shift(r3, k2, key);
                            out[pos] = table[idx1];
                            out[pairPos] = table[idx2];
                        }
                    }
                    pos += 2;
                    int next4 = cursor + 109;
                    tick = next4 % 128;
                    int unused4 = next4 % 2;
                }
            }
            return new String(out);
        }
    }

    public final static class FyberAdapter implements SdkAdapter {
        private static int cursor;
        private static int tick = 1;
        private static long seed = -4405775432418693747L;

        @java.lang.Override
        public final java.lang.String getSdkName() {
            int next = tick + 85;
            cursor = next % 128;
            String sdkName;
            if ((next % 2 != 0 ? 0 : 1) != 0) {
                sdkName = decode("").intern();
            } else {
                sdkName = decode("").intern();
                try {
                    @SuppressWarnings("ConstantConditions")
                    int unused = 76 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int next2 = cursor + 31;
            tick = next2 % 128;
            int unused = next2 % 2;
            return sdkName;
        }

        @java.lang.Override
        @SuppressWarnings("ConstantConditions")
        public final java.lang.Class getSdkClass() {
            int next = cursor + 63;
            tick = next % 128;
            Class<InneractiveAdManager> adClass;
            if ((next % 2 == 0 ? 0 : 1) != 1) {
                adClass = InneractiveAdManager.class;
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                adClass = InneractiveAdManager.class;
            }
            int next2 = tick + 59;
            cursor = next2 % 128;
            if ((next2 % 2 != 0 ? 30 : 66) != 66) {
                try {
                    int length = ((Object[]) null).length;
                    return adClass;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return adClass;
        }

        @java.lang.Override
        public final ServiceUrl.HttpEndpoint getConfig() {
            ServiceUrl.HttpEndpoint endpoint = new ServiceUrl.HttpEndpoint(decode("").intern(), decode("")
                    .intern());
            int next = tick + 5;
            cursor = next % 128;
            int unused = next % 2;
            return endpoint;
        }

        @java.lang.Override
        public final com.dralatec.traceback.adapters.AgentAdapter createAdapter(com.dralatec.traceback
                                                                                      .IAgent agent) {
            int next = tick + 21;
            cursor = next % 128;
            int unused = next % 2;
            if (isSdkPresent()) {
                InneractiveAdapters.InterstitialAdapter adapter = new InneractiveAdapters.InterstitialAdapter(decode("")
                        .intern(), agent);
                int next2 = tick + 117;
                cursor = next2 % 128;
                int unused2 = next2 % 2;
                return adapter;
            }
            return new InneractiveAdapters.VideoAdapter(decode("").intern(), agent);
        }

        @java.lang.Override
        public final java.lang.String getVersion() {
            int next = cursor + 105;
            tick = next % 128;
            int unused = next % 2;
            String version = decode("").intern();
            int next2 = tick + 121;
            cursor = next2 % 128;
            if ((next2 % 2 != 0 ? 25 : 50) != 50) {
                try {
                    ((FyberAdapter) null).hashCode();
                    return version;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return version;
        }

        // Checks whether the required SDK classes can be loaded.
        private static boolean isSdkPresent() {
            int next = tick + 119;
            cursor = next % 128;
            int flag = next % 2 != 0 ? 5 : 83;
            try {
                if (flag != 5) {
                    if ((Prode.isEnabled() ? '5' : 24) != 53) {
                        Class.forName(decode("").intern());
                        return true;
                    }
                    Class listenerClass = IArichMediaVideoView.BaseVideoViewListener.class;
                } else {
                    boolean z = Prode.isEnabled();
                    @SuppressWarnings("ConstantConditions")
                    int unused = 35 / 0;
                    if ((z ? '8' : 'A') == 'A') {
                        Class.forName(decode("").intern());
                        return true;
                    }
                    Class listenerClass = IArichMediaVideoView.BaseVideoViewListener.class;
                }
            } catch (Throwable e) {
                return false;
            }
            int next2 = tick + 39;
            cursor = next2 % 128;
            int unused2 = next2 % 2;
            return true;
        }

        // Decodes an obfuscated string constant; the first four chars serve as the key.
        private static java.lang.String decode(java.lang.String s) {
            Object value = s;
            int next = cursor + 7;
            tick = next % 128;
            int unused = next % 2;
            if ((s != null ? ':' : 'I') == ':') {
                int next2 = tick + 65;
                cursor = next2 % 128;
                if ((next2 % 2 != 0 ? 1 : 0) != 0) {
                    value = s.toCharArray();
                    try {
                        ((FyberAdapter) null).hashCode();
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    value = s.toCharArray();
                }
            }
            char[] input = (char[]) value;
            char[] out = StringDecoder.decode(seed, input);
            int i = 4;
            while (i < out.length) {
                int next3 = cursor + 97;
                tick = next3 % 128;
                int unused3 = next3 % 2;
                out[i] = (char) (int) (out[i] ^ out[i % 4] ^ (i - 4) * seed);
                i++;
                int next4 = cursor + 77;
                tick = next4 % 128;
                int unused4 = next4 % 2;
            }
            return new String(out, 4, out.length - 4);
        }
    }
}
