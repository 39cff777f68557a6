package com.dralatec.traceback.adapters;

import com.facebook.ads.AdSettings;
import com.dralatec.traceback.IAgent;

/**
 * SDK adapter for Facebook Audience Network, implementing the SdkAdapter interface.
 */
public final class FacebookAdapter implements SdkAdapter {
    
    private static int stepCounter = 1;
    private static int operationCount;
    private static int[] keyArray = {};
    
    /**
     * Provides the name identifier for this SDK adapter.
     * 
     * @return The decoded SDK name.
     */
    @Override
    public final String getSdkName() {
        int l = operationCount + 67;
        stepCounter = l % 128;
        l %= 2;
        String name = decodeString(new int[]{}, 27).intern();
        int i = operationCount + 59;
        stepCounter = i % 128;
        i %= 2;
        return name;
    }
    
    /**
     * Retrieves the primary class of the Facebook Audience Network SDK.
     * 
     * @return The AdSettings class object.
     */
    @Override
    public final Class getSdkClass() {
        int l = operationCount + 79;
        stepCounter = l % 128;
        Class sdkClass;
        if (!(l % 2 == 0)) {
            sdkClass = AdSettings.class;
        } else {
            sdkClass = AdSettings.class;
            try {
                ((FacebookAdapter) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        int i2 = stepCounter + 39;
        operationCount = i2 % 128;
        int i3 = i2 % 2;
        return sdkClass;
    }
    
    /**
     * Decodes pairs of ints as four-char blocks with a copy of the key and
     * keeps the first resultSize chars.
     */
    private static String decodeString(int[] encodedData, int resultSize) {
        int i = stepCounter + 45;
        operationCount = i % 128;
        
        char[] buffer;
        char[] decodedChars;
        int[] keyCopy;
        
        if (i % 2 != 0) {
            buffer = new char[3];
            decodedChars = new char[encodedData.length / 0];
            keyCopy = keyArray.clone();
        } else {
            buffer = new char[4];
            decodedChars = new char[encodedData.length << 1];
            keyCopy = keyArray.clone();
        }
        
        for (int i2 = 0; i2 < encodedData.length; i2 += 2) {
            int i3 = operationCount + 41;
            stepCounter = i3 % 128;
            i3 %= 2;
            
            buffer[0] = (char) (encodedData[i2] >> 16);
            buffer[1] = (char) encodedData[i2];
            int i5 = i2 + 1;
            buffer[2] = (char) (encodedData[i5] >> 16);
            buffer[3] = (char) encodedData[i5];
            
            Blowfish.transform(buffer, keyCopy, false);
            
            int k = i2 << 1;
            decodedChars[k] = buffer[0];
            decodedChars[k + 1] = buffer[1];
            decodedChars[k + 2] = buffer[2];
            decodedChars[k + 3] = buffer[3];
        }
        
        return new String(decodedChars, 0, resultSize);
    }
    
    /**
     * Builds the endpoint for the Facebook Audience Network SDK from two decoded strings.
     * 
     * @return The HttpEndpoint.
     */
    @Override
    public final ServiceUrl.HttpEndpoint getConfig() {
        ServiceUrl.HttpEndpoint endpoint = new ServiceUrl.HttpEndpoint(
                decodeString(new int[]{}, 19).intern(), 
                decodeString(new int[]{}, 3).intern()
        );
        int l = operationCount + 41;
        stepCounter = l % 128;
        l %= 2;
        return endpoint;
    }
    
    /**
     * Constructs and returns the tracker for the Facebook Audience Network integration.
     * 
     * @param agent The core tracking agent to which the adapter will report.
     * @return A FacebookTracker instance initialized with the provided agent.
     */
    @Override
    public final RuntimeAdapter createAdapter(IAgent agent) {
        FacebookTracker tracker = new FacebookTracker(decodeString(new int[]{}, 8).intern(), agent);
        int i = operationCount + 45;
        stepCounter = i % 128;
        if (!(i % 2 == 0)) {
            return tracker;
        }
        try {
            int i3 = 7 / 0;
            return tracker;
        } catch (Throwable e) {
            throw e;
        }
    }
    
    /**
     * Retrieves the version string for the Facebook Audience Network SDK.
     * 
     * @return The decoded version string.
     */
    @Override
    public final String getVersion() {
        int i = operationCount + 101;
        stepCounter = i % 128;
        String version = (i % 2 == 0 ? decodeString(new int[]{}, 39) : decodeString(new int[]{}, 8)).intern();
        int i2 = stepCounter + 17;
        operationCount = i2 % 128;
        if (i2 % 2 != 0) {
            try {
                ((FacebookAdapter) null).superHashCode();
                return version;
            } catch (Throwable e) {
                throw e;
            }
        }
        return version;
    }
    
    private int superHashCode() {
        return super.hashCode();
    }
}
