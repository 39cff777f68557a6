package com.dralatec.traceback.adapters;

import com.chartboost.sdk.Chartboost;
import com.dralatec.traceback.IAgent;

/**
 * SDK adapter for Chartboost, implementing the SdkAdapter interface.
 */
public final class ChartboostAdapter implements SdkAdapter {
    
    private static int stepCounter = 1;
    private static int offset;
    private static long xorKey = 1352631240493217992L;
    
    /**
     * Provides the name identifier for this SDK adapter.
     * 
     * @return The decoded SDK name.
     */
    @Override
    public final String getSdkName() {
        int i = offset + 45;
        stepCounter = i % 128;
        String sdkName;
        if (i % 2 == 0) {
            sdkName = decodeString("").intern();
            try {
                int i1 = 79 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            sdkName = decodeString("").intern();
        }
        int i3 = offset + 109;
        stepCounter = i3 % 128;
        if (i3 % 2 != 0) {
            return sdkName;
        }
        try {
            int i5 = 48 / 0;
            return sdkName;
        } catch (Throwable e) {
            throw e;
        }
    }
    
    /**
     * Retrieves the primary class of the Chartboost SDK.
     * 
     * @return The Chartboost class object.
     */
    @Override
    public final Class getSdkClass() {
        int i = stepCounter + 7;
        offset = i % 128;
        Class c;
        if (i % 2 != 0) {
            c = Chartboost.class;
            try {
                ((ChartboostAdapter) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            c = Chartboost.class;
        }
        int i3 = offset + 73;
        stepCounter = i3 % 128;
        i3 %= 2;
        return c;
    }
    
    /**
     * Builds the endpoint for the Chartboost SDK from two decoded strings.
     * 
     * @return The HttpEndpoint.
     */
    @Override
    public final ServiceUrl.HttpEndpoint getConfig() {
        ServiceUrl.HttpEndpoint endpoint = new ServiceUrl.HttpEndpoint(
                decodeString("").intern(), 
                decodeString("").intern()
        );
        int i = stepCounter + 67;
        offset = i % 128;
        i %= 2;
        return endpoint;
    }
    
    /**
     * Constructs and returns the tracker for the Chartboost SDK integration.
     * 
     * @param agent The core tracking agent to which the adapter will report.
     * @return A ChartboostTracker instance initialized with the provided agent.
     */
    @Override
    public final RuntimeAdapter createAdapter(IAgent agent) {
        ChartboostTracker tracker = new ChartboostTracker(decodeString("").intern(), agent);
        int i = offset + 9;
        stepCounter = i % 128;
        i %= 2;
        return tracker;
    }
    
    /**
     * Retrieves the version string for the Chartboost SDK.
     * 
     * @return The decoded version string.
     */
    @Override
    public final String getVersion() {
        int i = offset + 85;
        stepCounter = i % 128;
        i %= 2;
        String version = decodeString("").intern();
        int i3 = offset + 9;
        stepCounter = i3 % 128;
        if (i3 % 2 != 0) {
            return version;
        }
        try {
            int i5 = 95 / 0;
            return version;
        } catch (Throwable e) {
            throw e;
        }
    }
    
    /**
     * Decodes the provided obfuscated string with the long key, then XORs
     * each character after the first four with one of those four and the
     * position-scaled key.
     * 
     * @param encodedData The obfuscated input string.
     * @return The decoded plain text string, without the first 4 characters.
     */
    private static String decodeString(String encodedData) {
        char[] encodedChars;
        if (encodedData != null) {
            int i = offset + 57;
            stepCounter = i % 128;
            i %= 2;
            encodedChars = encodedData.toCharArray();
        } else {
            encodedChars = null;
        }
        
        char[] decodedChars = XorCipher.xor_crypt(xorKey, encodedChars);
        
        for (int i = 4; i < decodedChars.length; i++) {
            int i3 = stepCounter + 51;
            offset = i3 % 128;
            i3 %= 2;
            int i2 = i % 4;
            int i4 = i - 4;
            decodedChars[i] = (char) (decodedChars[i] ^ decodedChars[i2] ^ (i4 * xorKey));
        }
        
        String result = new String(decodedChars, 4, decodedChars.length - 4);
        int i = stepCounter + 35;
        offset = i % 128;
        i %= 2;
        return result;
    }
    
    private int superHashCode() {
        return super.hashCode();
    }
}
