/*
 * Holds four numeric values set once by the constructor and read back through getters, and nests
 * HeyzapAdapter, an AdapterFactory that reports a network name, SDK class, config and version and
 * builds the runtime adapter for an IAgent. Each HeyzapAdapter method advances the static counters
 * counterA and stateIndex, kept in 0..127 by modulo 128. The shared decodeText helper also reads
 * and advances these counters, so their values depend on the order in which the methods run. Every
 * text value comes from decodeText and is interned before use.
 */
package com.dralatec.traceback.adapters;

import com.heyzap.sdk.ads.HeyzapAds;
import com.dralatec.traceback.IAgent;

/**
 * The fields are private and have no setters, so the values are fixed once the object is
 * constructed; the no-argument constructor leaves all four at zero.
 */
public final class AdapterIds {
    private int  primaryId, secondaryId;
    private long createdAt, updatedAt;

    public AdapterIds() {}

    public AdapterIds(int primaryId, int secondaryId, long createdAt, long updatedAt)
    {
        this.primaryId   = primaryId;
        this.secondaryId = secondaryId;
        this.createdAt   = createdAt;
        this.updatedAt   = updatedAt;
    }

    public final int  getPrimaryId()   { return primaryId;   }
    public final int  getSecondaryId() { return secondaryId; }
    public final long getCreatedAt()   { return createdAt;   }
    public final long getUpdatedAt()   { return updatedAt;   }

    public final static class HeyzapAdapter implements AdapterFactory {

        // Guard counters: every call advances them, and an unexpected parity raises an exception.
        private static int counterA, counterB, stateIndex = 1;
        private static char xorChar = 64581;
        private static long seedLong;

        // --- adapter metadata ---

        @Override
        public final String getNetworkName() {
            // With stateIndex at its starting value of 1, step is 46, so counterA becomes 46 and
            // the even branch calls decodeText with shift 0. The parity only chooses the shift
            // argument.
            int step = stateIndex + 45;
            counterA = step % 128;
            return (step % 2 != 0
                    ? decodeText("\0\0\0\0", 1, '\u99fd', "", "")
                    : decodeText("\0\0\0\0", 0, '\u99fd', "", ""))
                    .intern();
        }

        @Override
        public final Class getSdkClass() {
            int step = counterA + 35;
            stateIndex = step % 128;
            if (step % 2 == 0) {
                ((HeyzapAdapter) null).baseHashCode();
            }
            int next = stateIndex + 93;
            counterA = next % 128;
            return HeyzapAds.class;
        }

        @Override
        public final Integrations.AdapterConfig getConfig() {
            Integrations.AdapterConfig config = new Integrations.AdapterConfig(
                    decodeText("\0\0\0\0", 0, '\0', "", "").intern(),
                    decodeText("\0\0\0\0", -693409204, '\ud1aa', "", "").intern());
            int step = counterA + 37;
            stateIndex = step % 128;
            return config;
        }

        @Override
        public final String getVersion() {
            int step = stateIndex + 67;
            counterA = step % 128;
            return (step % 2 == 0
                    ? decodeText("\0\0\0\0", 0, '\uf9dc', "", "")
                    : decodeText("\0\0\0\0", 1, '\uf9dc', "", ""))
                    .intern();
        }

        // --- adapter creation ---

        @Override
        public final RuntimeAdapter createAdapter(IAgent agent) {
            HeyzapAgents.HeyzapAgentAdapter adapter =
                    new HeyzapAgents.HeyzapAgentAdapter(decodeText("\0\0\0\0", 0, '\0', "", "").intern(), agent);
            int step = counterA + 3;
            stateIndex = step % 128;
            if (step % 2 == 0) {
                ((HeyzapAdapter) null).baseHashCode();
            }
            return adapter;
        }

        /**
         * Copies the first salt and the text, folds xorCh into the salt's first char and adds
         * shift to the text's third char. It then emits one output char for each char of saltB,
         * calling StreamMixer.mix with the salt copy, the text copy and the index before building
         * each one.
         */
        private static String decodeText(String text, int shift, char xorCh, String saltA, String saltB) {
            char[] saltBChars = saltB != null ? saltB.toCharArray() : null;
            char[] saltAChars = saltA != null ? saltA.toCharArray() : null;
            char[] textChars = null;
            if (text != null) {
                int step = stateIndex + 35;
                counterA = step % 128;
                textChars = text.toCharArray();
                int next = counterA + 93;
                stateIndex = next % 128;
            }
            char[] saltACopy = (char[]) saltAChars.clone();
            char[] textCopy = (char[]) textChars.clone();
            saltACopy[0] = (char)(xorCh ^ saltACopy[0]);
            textCopy[2] += (char) shift;
            char[] output = new char[saltBChars.length];
            for (int i = 0; i < output.length; i++) {
                StreamMixer.mix(saltACopy, textCopy, i);
                // The salt index (i + 3) % 4 cycles through 3, 0, 1, 2, so the four salt slots are
                // read in rotation. The XOR of the long and int terms is narrowed back to char.
                output[i] = (char)(saltBChars[i] ^ saltACopy[(i + 3) % 4] ^ seedLong ^ counterB ^ xorChar);
                int step = counterA + 79;
                stateIndex = step % 128;
            }

            return new String(output);
        }

        /**
         * Returns the hash code from the superclass implementation through super.
         */
        private int baseHashCode() {
            return super.hashCode();
        }

    }

}
