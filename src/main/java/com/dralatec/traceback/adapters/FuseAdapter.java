package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;
import com.upsight.mediation.FuseSDK;

/**
 * SDK adapter for Fuse (Upsight), implementing the SdkAdapter interface.
 */
public final class FuseAdapter implements SdkAdapter {
    
    private static long drawIndex = 7039050184934349520L;
    private static int index = 1;
    private static int pendingIndex;
    
    /**
     * Provides the name identifier for this SDK adapter.
     * 
     * @return The decoded SDK name.
     */
    @Override
    public final String getSdkName() {
        int i = index + 3;
        pendingIndex = i % 128;
        i %= 2;
        String name = decodeString("").intern();
        int i3 = pendingIndex + 41;
        index = i3 % 128;
        i3 %= 2;
        return name;
    }
    
    /**
     * Retrieves the primary class of the Fuse SDK.
     * 
     * @return The FuseSDK class object.
     */
    @Override
    public final Class getSdkClass() {
        int i = index + 89;
        pendingIndex = i % 128;
        Class c;
        if (i % 2 == 0) {
            c = FuseSDK.class;
        } else {
            c = FuseSDK.class;
            try {
                ((FuseAdapter) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        int i3 = pendingIndex + 85;
        index = i3 % 128;
        i3 %= 2;
        return c;
    }
    
    /**
     * No endpoint is defined for the Fuse SDK.
     * 
     * @return Always null.
     */
    @Override
    public final ServiceUrl.HttpEndpoint getConfig() {
        int i = index + 33;
        pendingIndex = i % 128;
        i %= 2;
        int i3 = pendingIndex + 53;
        index = i3 % 128;
        if (i3 % 2 != 0) {
            return null;
        }
        try {
            ((FuseAdapter) null).superHashCode();
            return null;
        } catch (Throwable e) {
            throw e;
        }
    }
    
    /**
     * No tracker is provided for the Fuse SDK.
     * 
     * @param agent The core tracking agent; not used.
     * @return Always null.
     */
    @Override
    public final RuntimeAdapter createAdapter(IAgent agent) {
        int i = index + 73;
        pendingIndex = i % 128;
        if (i % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        int i2 = index + 29;
        pendingIndex = i2 % 128;
        i2 %= 2;
        return null;
    }
    
    /**
     * No version is provided for the Fuse SDK.
     * 
     * @return Always null.
     */
    @Override
    public final String getVersion() {
        int i = pendingIndex + 9;
        index = i % 128;
        if (i % 2 == 0) {
            try {
                int i3 = 20 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int i4 = index + 47;
        pendingIndex = i4 % 128;
        if (i4 % 2 != 0) {
            try {
                int i6 = 85 / 0;
                return null;
            } catch (Throwable e) {
                throw e;
            }
        }
        return null;
    }
    
    /**
     * Decodes the provided obfuscated string. The first character is a key
     * that, together with the position and a fixed long key, is XORed
     * with each following character.
     * 
     * @param encodedData The obfuscated input string.
     * @return The decoded plain text string.
     */
    private static String decodeString(String encodedData) {
        char[] encodedChars;
        if (encodedData != null) {
            int i = pendingIndex + 59;
            index = i % 128;
            if (i % 2 != 0) {
                encodedChars = encodedData.toCharArray();
            } else {
                encodedChars = encodedData.toCharArray();
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            }
        } else {
            encodedChars = null;
        }
        
        char firstChar = encodedChars[0];
        char[] decodedChars = new char[encodedChars.length - 1];
        
        int i = 1;
        while (i < encodedChars.length) {
            int val1 = pendingIndex + 109;
            index = val1 % 128;
            
            if (val1 % 2 == 0) {
                decodedChars[i + 0] = (char) ((encodedChars[i] & i * firstChar) * drawIndex);
                i += 51;
                continue;
            }
            decodedChars[i - 1] = (char) (encodedChars[i] ^ i * firstChar ^ drawIndex);
            i++;
        }
        
        String result = new String(decodedChars);
        int val3 = index + 27;
        pendingIndex = val3 % 128;
        if (val3 % 2 != 0) {
            try {
                ((FuseAdapter) null).superHashCode();
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }
    
    private int superHashCode() {
        return super.hashCode();
    }
}
