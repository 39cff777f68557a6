package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.adapters.Configs.AdapterConfig;
import com.dralatec.traceback.adapters.VungleAdapters.ApiClientAdapter;
import com.dralatec.traceback.adapters.VungleAdapters.FallbackAdapter;
import com.dralatec.traceback.adapters.VungleAdapters.VunglePubAdapter;
import com.vungle.publisher.VunglePub;
import com.vungle.warren.VungleApiClient;

public final class VungleProviders {

    public static final class VungleApiFallbackProvider implements AdapterFactory {
        private static long key = -8418545916749123198L;
        private static int state = 1;
        private static int counter = 0;

        @Override
        public String getNetworkName() {
            int step = state + 123;
            counter = step % 128;
            String name;
            if ((step % 2 != 0 ? 0 : 1) != 1) {
                name = decodeLiteral("").intern();
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                name = decodeLiteral("").intern();
            }
            return name;
        }

        @Override
        public Class getSdkClass() {
            int step = counter + 107;
            state = step % 128;
            Class<com.vungle.warren.network.VungleApiClient> cls;
            if ((step % 2 == 0 ? 1 : 0) != 0) {
                cls = com.vungle.warren.network.VungleApiClient.class;
                try {
                    ((VungleApiFallbackProvider) null).superHashCode();
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                cls = com.vungle.warren.network.VungleApiClient.class;
            }
            return cls;
        }

        @Override
        public AdapterConfig getConfig() {
            AdapterConfig adapterConfig = new AdapterConfig(decodeLiteral("").intern(), decodeLiteral("").intern());
            int step = counter + 39;
            state = step % 128;
            if ((step % 2 == 0 ? 31 : 91) != 31) {
                return adapterConfig;
            }
            try {
                int quotient = 11 / 0;
                return adapterConfig;
            } catch (Throwable th) {
                throw th;
            }
        }

        // Decodes an obfuscated string literal.
        private static String decodeLiteral(String encoded) {
            char[] decodeString = null;
            if (encoded != null) {
                int step = counter + 97;
                state = step % 128;
                int parity = step % 2;
                decodeString = encoded.toCharArray();
            }
            char[] xorChars = StringDecoder.xorChars(key, decodeString);
            for (int i = 4; i < xorChars.length; i++) {
                xorChars[i] = (char) ((int) ((((long) ((i - 4) * key)) ^ ((long) xorChars[i])) ^ ((long) xorChars[i % 4])));
                int step = state + 1;
                counter = step % 128;
                int parity = step % 2;
            }
            return new String(xorChars, 4, xorChars.length - 4);
        }

        @Override
        public Adapter createAdapter(IAgent agent) {
            FallbackAdapter fallbackAdapter = new FallbackAdapter(decodeLiteral("").intern(), agent);
            int step = state + 47;
            counter = step % 128;
            int parity = step % 2;
            return fallbackAdapter;
        }

        @Override
        public String getVersion() {
            int step = state + 73;
            counter = step % 128;
            int parity = step % 2;
            String version = decodeLiteral("").intern();
            int nextStep = state + 71;
            counter = nextStep % 128;
            if ((nextStep % 2 != 0 ? 74 : 89) != 74) {
                return version;
            }
            try {
                int length = ((Object[]) null).length;
                return version;
            } catch (Throwable th) {
                throw th;
            }
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    public static final class VunglePubProvider implements AdapterFactory {
        private static char[] imul = {};
        private static long key = 5336568626567907659L;
        private static int state = 0;
        private static int counter = 1;

        @Override
        public String getNetworkName() {
            int step = counter + 29;
            state = step % 128;
            int parity = step % 2;
            String intern = decodeChars(0, '\u0000', 30).intern();
            int nextStep = counter + 17;
            state = nextStep % 128;
            int nextParity = nextStep % 2;
            return intern;
        }

        @Override
        public Class getSdkClass() {
            int step = state + 45;
            counter = step % 128;
            int parity = step % 2;
            Class<VunglePub> cls = VunglePub.class;
            int nextStep = counter + 99;
            state = nextStep % 128;
            int nextParity = nextStep % 2;
            return cls;
        }

        @Override
        public AdapterConfig getConfig() {
            AdapterConfig adapterConfig = new AdapterConfig(decodeChars(30, '\u95d7', 20).intern(), decodeChars(50, '\u0000', 3).intern());
            int step = state + 125;
            counter = step % 128;
            int parity = step % 2;
            return adapterConfig;
        }

        @Override
        public Adapter createAdapter(IAgent agent) {
            VunglePubAdapter vunglePubAdapter = new VunglePubAdapter(decodeChars(53, '\u0000', 9).intern(), agent);
            int step = counter + 103;
            state = step % 128;
            if ((step % 2 != 0 ? 40 : 16) != 16) {
                try {
                    int length = ((Object[]) null).length;
                    return vunglePubAdapter;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return vunglePubAdapter;
        }

        @Override
        public String getVersion() {
            int step = state + 85;
            counter = step % 128;
            int startIndex;
            int length;
            if ((step % 2 == 0 ? 50 : 2) != 2) {
                startIndex = 99;
                length = 78;
            } else {
                startIndex = 62;
                length = 6;
            }
            String version = decodeChars(startIndex, '\u27db', length).intern();
            int nextStep = state + 21;
            counter = nextStep % 128;
            int nextParity = nextStep % 2;
            return version;
        }

        // Decodes a slice of the encoded character table.
        private static String decodeChars(int startIndex, char decodeKey, int length) {
            int step = state + 59;
            counter = step % 128;
            int parity = step % 2;
            char[] cArr = new char[length];
            for (int i = 0; (i < length ? 84 : 73) == 84; i++) {
                cArr[i] = (char) (int) (imul[startIndex + i] ^ i * key ^ decodeKey);
            }
            String str = new String(cArr);
            int nextStep = counter + 43;
            state = nextStep % 128;
            int nextParity = nextStep % 2;
            return str;
        }
    }

    public static final class VungleApiProvider implements AdapterFactory {
        private static long key = -6993590338237021935L;
        private static int state = 0;
        private static int counter = 1;

        @Override
        public String getNetworkName() {
            int step = state + 11;
            counter = step % 128;
            String decodeLiteral;
            if ((step % 2 == 0 ? 0 : 1) != 0) {
                decodeLiteral = decodeLiteral("").intern();
            } else {
                decodeLiteral = decodeLiteral("").intern();
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable th) {
                    throw th;
                }
            }
            int nextStep = state + 55;
            counter = nextStep % 128;
            int parity = nextStep % 2;
            return decodeLiteral;
        }

        @Override
        public Class getSdkClass() {
            int step = state + 55;
            counter = step % 128;
            Class<VungleApiClient> cls;
            if ((step % 2 == 0 ? 6 : 61) != 61) {
                cls = VungleApiClient.class;
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                cls = VungleApiClient.class;
            }
            return cls;
        }

        @Override
        public AdapterConfig getConfig() {
            AdapterConfig adapterConfig = new AdapterConfig(decodeLiteral("").intern(), decodeLiteral("").intern());
            int step = state + 39;
            counter = step % 128;
            int parity = step % 2;
            return adapterConfig;
        }

        // Decodes an obfuscated string literal.
        private static String decodeLiteral(String encoded) {
            Object source = encoded;
            int step = state + 39;
            counter = step % 128;
            int branch = step % 2 == 0 ? 68 : 2;
            if (branch != 68) {
                if (encoded != null) {
                    source = encoded.toCharArray();
                }
            } else {
                int present;
                try {
                    int quotient = 21 / 0;
                    present = encoded != null ? 99 : 38;
                } catch (Throwable th) {
                    throw th;
                }
                if (present != 38) {
                    source = encoded.toCharArray();
                }
            }
            char[] decodeString = (char[]) source;
            char[] xorChars = StringDecoder.xorChars(key, decodeString);
            int i = 4;
            while ((i < xorChars.length ? 88 : 56) != 56) {
                int loopStep = counter + 15;
                state = loopStep % 128;
                if ((loopStep % 2 != 0 ? 66 : 83) != 66) {
                    xorChars[i] = (char) (int) (xorChars[i] ^ xorChars[i % 4] ^ (i - 4) * key);
                    i++;
                    continue;
                }
                int half = i / 2;
                xorChars[i] = (char) (int) (xorChars[i] | xorChars[i % 5] | half / key);
                i += 26;
            }
            String str = new String(xorChars, 4, xorChars.length - 4);
            int nextStep = state + 25;
            counter = nextStep % 128;
            int parity = nextStep % 2;
            return str;
        }

        @Override
        public Adapter createAdapter(IAgent agent) {
            ApiClientAdapter apiClientAdapter = new ApiClientAdapter(decodeLiteral("").intern(), agent);
            int step = counter + 109;
            state = step % 128;
            if ((step % 2 != 0 ? 1 : 0) != 1) {
                return apiClientAdapter;
            }
            try {
                int length = ((Object[]) null).length;
                return apiClientAdapter;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public String getVersion() {
            int step = counter + 47;
            state = step % 128;
            int parity = step % 2;
            String decodeLiteral = decodeLiteral("").intern();
            int nextStep = state + 107;
            counter = nextStep % 128;
            if ((nextStep % 2 == 0 ? 96 : 1) != 1) {
                try {
                    int length = ((Object[]) null).length;
                    return decodeLiteral;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return decodeLiteral;
        }
    }
}
