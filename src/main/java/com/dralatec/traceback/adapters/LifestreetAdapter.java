/*
 * Describes the Lifestreet SDK to the adapter framework. Four string constants are built once,
 * when the class loads, by running packed int arrays through BlockCipher. Each SdkAdapter method
 * then returns one of these constants, or wraps them in an AdapterConfig or in a LifestreetTracker
 * bound to the given agent. getSdkClass reports SlotController.
 */
package com.dralatec.traceback.adapters;

import com.lifestreet.android.lsmsdk.SlotController;
import com.dralatec.traceback.IAgent;

public final class LifestreetAdapter implements SdkAdapter {
    private static int lastIndex = 0, callDepth = 1;
    private static int[] keyTable = {};

    /**
     * Static initialisers run in declaration order, and decodeString clones keyTable, so keyTable
     * must stay declared above these constants or it would still be null here.
     */
    private static final String LIFESTREET_PKG = decodeString(new int[]{}, 10).intern();
    private static final String LIFESTREET_NAME = decodeString(new int[]{}, 44).intern();
    private static final String LIFESTREET_SDK_NAME = decodeString(new int[]{}, 21).intern();
    private static final String LIFESTREET_SDK_TAG = decodeString(new int[]{}, 3).intern();

    @Override
    public String getSdkName() {
        return LIFESTREET_NAME;
    }

    @Override
    public SdkInfo.AdapterConfig getConfig() {
        return new SdkInfo.AdapterConfig(LIFESTREET_SDK_NAME, LIFESTREET_SDK_TAG);
    }

    @Override
    public SdkTracker createAdapter(IAgent agent) {
        return new LifestreetTracker(LIFESTREET_PKG, agent);
    }

    @Override
    public Class getSdkClass() {
        return SlotController.class;
    }

    @Override
    public String getVersion() {
        // Returns the same constant that createAdapter passes to LifestreetTracker, not a separate
        // version value.
        return LIFESTREET_PKG;
    }

    // Decodes a packed string: every two ints give four chars through the block cipher.
    private static String decodeString(int[] data, int length) {
        callDepth = (++lastIndex) % 128;
        // The output holds two chars per input int, so length may not exceed data.length * 2; for
        // example, six ints give twelve chars.
        char[] result = new char[4], outputData = new char[data.length << 1];
        // Copies keyTable, so any change processBlock makes to the key stays inside this call.
        int[] key = keyTable.clone();
        for (int index = 0; index < data.length; callDepth = (++lastIndex) % 128) {
            // Each int carries two 16-bit chars, high half first. data needs an even length,
            // because index + 1 is read on every step.
            result[0] = (char) (data[index] >> 16);
            result[1] = (char) data[index];
            result[2] = (char) (data[index + 1] >> 16);
            result[3] = (char) data[index + 1];
            BlockCipher.processBlock(result, key, false);
            outputData[index << 1] = result[0];
            outputData[(index << 1) + 1] = result[1];
            outputData[(index << 1) + 2] = result[2];
            outputData[(index << 1) + 3] = result[3];
            index += 2;
        }
        return new String(outputData, 0, length);
    }
}
