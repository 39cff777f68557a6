/*
 * Pairs a JSON payload with a string identifier and serializes the two into a new two-key JSON
 * object. The one-argument constructor creates a random UUID and marks the envelope as not
 * wrapped. The three-argument constructor takes all three values as given. toJson builds its two
 * key names through the private decodeString helper, which maps each input element through a
 * static table and key, reading the input from last to first. The static counters are shared by
 * every instance and are changed on each accessor call.
 */
package com.dralatec.traceback.adapters;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON payload paired with an identifier.
 */
public final class MetaEnvelope {

    /**
     * Lookup table for decodeString: the input value plus or minus offset picks an entry, and the
     * output char is that entry minus xorKey.
     */
    private static char[] charTable = {};

    private static int xorKey = 0xf3;

    // counter stays odd and counterResetter even, so the failing branches below are never taken
    private static int counter = 1;
    private static int counterResetter = 0;
    private static boolean useCharData = true, useByteData = true;

    /**
     * Set once by a constructor, then returned by getUuid and written into the JSON by toJson.
     */
    private String uuid;
    private boolean wrapped;

    private JSONObject payload;

    /**
     * A fresh random UUID string per envelope, so two envelopes with the same payload still get
     * different identifiers.
     */
    MetaEnvelope(JSONObject payload) {
        this(payload, false, UUID.randomUUID().toString());
    }

    MetaEnvelope(JSONObject payload, boolean wrapped, String uuid) {
        this.payload = payload;
        this.wrapped = wrapped;
        this.uuid = uuid;
    }

    /**
     * Builds a new JSONObject on each call; a JSONException from put propagates to the caller.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject envelopeJson = new JSONObject();
        envelopeJson.put(decodeString(null, 127, null, "").intern(), payload);
        envelopeJson.put(decodeString(null, 127, null, "").intern(), uuid);

        counterResetter = (counter + 35) % 128;

        return envelopeJson;
    }

    public JSONObject getPayload() {
        counter = (counterResetter + 59) % 128;
        JSONObject result = this.payload;
        if (counter % 2 == 0) {
            int failure = 57 / 0;
        }
        counter = (counterResetter + 99) % 128;
        if (counter % 2 == 0) {
            ((MetaEnvelope) null).hashCode();
        }
        return result;
    }

    public String getUuid() {
        counterResetter = (counter + 55) % 128;
        String result = this.uuid;
        if (counterResetter % 2 != 0) {
            int failure = 96 / 0;
        }
        counter = (counterResetter + 115) % 128;
        return result;
    }


    /**
     * The static flags choose the branch: with useByteData set it reads the bytes of data and adds
     * offset to each index; otherwise it uses indices when useCharData is cleared, or chars when
     * it is set, subtracting offset in both cases. Each branch fills output position i from input
     * position length-1-i, so for a three-element input, output[0] comes from input[2]. Any
     * throwable, checked or not, leaves through rethrow unchanged.
     */
    private static String decodeString(String chars, int offset, int[] indices, String data) {
        try {
            byte[] bytes = null;
            char[] charData = null;

            counterResetter = (counter + 105) % 128;
            if (data != null) {
                counterResetter = (counter + 23) % 128;
                bytes = data.getBytes("");
            }

            if (chars != null)
                charData = chars.toCharArray();

            char[] xortbl = charTable;
            int key = xorKey;
            if (useByteData) {
                char[] chids2 = new char[bytes.length];
                for (int i = 0; i < chids2.length; i++) {
                    counter = (counterResetter + 43) % 128;
                    chids2[i] = (char) (xortbl[bytes[(bytes.length - 1 - i)] + offset] - key);
                }
                String s = new String(chids2);
                return s;
            }

            if (!useCharData) {
                char[] chids = new char[indices.length];
                for (int i = 0; !(i >= chids.length); i++) {
                    chids[i] = (char) (xortbl[indices[(indices.length - 1 - i)] - offset] - key);
                }
                String s = new String(chids);
                return s;
            } else {
                char[] chids = new char[charData.length];
                for (int i = 0; i < chids.length; i++) {
                    chids[i] = (char) (xortbl[charData[(chids.length - 1 - i)] - offset] - key);
                }
                String s = new String(chids);
                return s;
            }
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions such as the one getBytes declares escape without a
            // throws clause; the throw keyword only satisfies the compiler's need for a return or
            // throw here.
            throw rethrow(throwable);
        }
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is and the
        // declared RuntimeException is never returned.
        throw (T) thrown;
    }
}
