package com.dralatec.traceback.adapters;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dralatec.traceback.IAgent;

/**
 * SDK adapter for ByteDance Pangle, implementing the SdkAdapter interface.
 */
public final class PangleAdapter implements SdkAdapter {
    
    private static int counter = 1;
    private static int stepCounter;
    private static int[] keyArray = {};
    
    /**
     * Provides the name identifier for this SDK adapter.
     * 
     * @return The decoded SDK name.
     */
    @Override
    public final String getSdkName() {
        int l = counter + 7;
        stepCounter = l % 128;
        l %= 2;
        String s = decodeString(new int[]{}, 35).intern();
        int i = counter + 95;
        stepCounter = i % 128;
        if (i % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return s;
            } catch (Throwable e) {
                throw e;
            }
        }
        return s;
    }
    
    /**
     * Retrieves the primary class of the ByteDance Pangle SDK.
     * 
     * @return The TTAdSdk class object.
     */
    @Override
    public final Class getSdkClass() {
        int i = stepCounter + 3;
        counter = i % 128;
        Class c;
        if (i % 2 == 0) {
            c = TTAdSdk.class;
            try {
                int i1 = 42 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            c = TTAdSdk.class;
        }
        return c;
    }
    
    /**
     * Builds the endpoint for the Pangle SDK from two decoded strings.
     * 
     * @return The HttpEndpoint.
     */
    @Override
    public final ServiceUrl.HttpEndpoint getConfig() {
        ServiceUrl.HttpEndpoint endpoint = new ServiceUrl.HttpEndpoint(
                decodeString(new int[]{}, 20).intern(), 
                decodeString(new int[]{}, 3).intern()
        );
        int i = stepCounter + 43;
        counter = i % 128;
        if (i % 2 == 0) {
            try {
                int i1 = 43 / 0;
                return endpoint;
            } catch (Throwable e) {
                throw e;
            }
        }
        return endpoint;
    }
    
    /**
     * Constructs and returns the tracker for the Pangle SDK integration.
     * 
     * @param agent The core tracking agent to which the adapter will report.
     * @return A PangleTracker instance initialized with the provided agent.
     */
    @Override
    public final RuntimeAdapter createAdapter(IAgent agent) {
        PangleTracker tracker = new PangleTracker(decodeString(new int[]{}, 9).intern(), agent);
        int i = counter + 113;
        stepCounter = i % 128;
        i %= 2;
        return tracker;
    }
    
    /**
     * Retrieves the version string for the Pangle SDK.
     * 
     * @return The decoded version string.
     */
    @Override
    public final String getVersion() {
        int i = counter + 47;
        stepCounter = i % 128;
        String string = (i % 2 == 0 ? decodeString(new int[]{}, 9) : decodeString(new int[]{}, 100)).intern();
        int i2 = stepCounter + 65;
        counter = i2 % 128;
        if (i2 % 2 != 0) {
            return string;
        }
        try {
            int length = ((Object[]) null).length;
            return string;
        } catch (Throwable e) {
            throw e;
        }
    }
    
    /**
     * Decodes pairs of ints as four-char blocks with a copy of the key and
     * keeps the first resultSize chars.
     */
    private static String decodeString(int[] encryptedData, int resultSize) {
        char[] c = new char[4];
        char[] c2 = new char[encryptedData.length << 1];
        int[] keyCopy = keyArray.clone();
        int i3 = 0;
        while (i3 < encryptedData.length) {
            c[0] = (char) (encryptedData[i3] >> 16);
            c[1] = (char) encryptedData[i3];
            int i5 = i3 + 1;
            c[2] = (char) (encryptedData[i5] >> 16);
            c[3] = (char) encryptedData[i5];
            Blowfish.transform(c, keyCopy, false);
            int k = i3 << 1;
            c2[k] = c[0];
            c2[k + 1] = c[1];
            c2[k + 2] = c[2];
            c2[k + 3] = c[3];
            i3 += 2;
            int i4 = stepCounter + 41;
            counter = i4 % 128;
            i4 %= 2;
        }
        String s = new String(c2, 0, resultSize);
        int i = stepCounter + 19;
        counter = i % 128;
        if (i % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
                return s;
            } catch (Throwable e) {
                throw e;
            }
        }
        return s;
    }
}
