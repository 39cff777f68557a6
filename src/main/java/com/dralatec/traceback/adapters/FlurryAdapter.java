package com.dralatec.traceback.adapters;

import com.flurry.android.FlurryAgent;
import com.dralatec.traceback.IAgent;

/**
 * SDK adapter for Flurry, implementing the SdkAdapter interface.
 */
public final class FlurryAdapter implements SdkAdapter {
    
    private static int index = 1;
    private static char secretKey = '\u04c2';
    private static int calculateIndex;
    private static char secretKey2 = '\ufcea';
    private static char secretKey3 = '\u52ab';
    private static char secretKey4 = '\ue60e';
    
    /**
     * Provides the name identifier for this SDK adapter.
     * 
     * @return The decoded SDK name.
     */
    @Override
    public final String getSdkName() {
        int i = calculateIndex + 43;
        index = i % 128;
        String name;
        if (i % 2 != 0) {
            name = decodeString("").intern();
        } else {
            name = decodeString("").intern();
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return name;
    }
    
    /**
     * Retrieves the primary class of the Flurry SDK.
     * 
     * @return The FlurryAgent class object.
     */
    @Override
    public final Class getSdkClass() {
        int i = calculateIndex + 3;
        index = i % 128;
        if (i % 2 == 0) {
            try {
                ((FlurryAdapter) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        int i3 = calculateIndex + 59;
        index = i3 % 128;
        i3 %= 2;
        return FlurryAgent.class;
    }
    
    /**
     * Builds the endpoint for the Flurry SDK from two decoded strings.
     * 
     * @return The HttpEndpoint.
     */
    @Override
    public final ServiceUrl.HttpEndpoint getConfig() {
        ServiceUrl.HttpEndpoint endpoint = new ServiceUrl.HttpEndpoint(
                decodeString("").intern(), 
                decodeString("").intern()
        );
        int i = index + 105;
        calculateIndex = i % 128;
        if (i % 2 == 0) {
            return endpoint;
        }
        try {
            int length = ((Object[]) null).length;
            return endpoint;
        } catch (Throwable e) {
            throw e;
        }
    }
    
    /**
     * Constructs and returns the tracker for the Flurry SDK integration.
     * 
     * @param agent The core tracking agent to which the adapter will report.
     * @return A FlurryTracker instance initialized with the provided agent.
     */
    @Override
    public final RuntimeAdapter createAdapter(IAgent agent) {
        FlurryTracker tracker = new FlurryTracker(decodeString("").intern(), agent);
        int i = calculateIndex + 3;
        index = i % 128;
        if (i % 2 != 0) {
            return tracker;
        }
        try {
            int length = ((Object[]) null).length;
            return tracker;
        } catch (Throwable e) {
            throw e;
        }
    }
    
    /**
     * Retrieves the version string for the Flurry SDK.
     * 
     * @return The decoded version string.
     */
    @Override
    public final String getVersion() {
        int i = index + 63;
        calculateIndex = i % 128;
        String intern;
        if (i % 2 == 0) {
            intern = decodeString("").intern();
        } else {
            intern = decodeString("").intern();
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        int i3 = calculateIndex + 33;
        index = i3 % 128;
        if (i3 % 2 == 0) {
            try {
                ((FlurryAdapter) null).superHashCode();
                return intern;
            } catch (Throwable e) {
                throw e;
            }
        }
        return intern;
    }
    
    /**
     * Decodes the provided obfuscated string two chars at a time.
     * The first decoded character holds the length of the result,
     * which follows it.
     * 
     * @param encodedData The obfuscated input string.
     * @return The decoded plain text string.
     */
    private static String decodeString(String encodedData) {
        char[] encodedChars = encodedData != null ? encodedData.toCharArray() : null;
        
        char[] decodedChars = new char[encodedChars.length];
        char[] buffer = new char[2];
        
        int i = 0;
        while (i < encodedChars.length) {
            int val1 = index + 119;
            calculateIndex = val1 % 128;
            val1 %= 2;
            buffer[0] = encodedChars[i];
            int next = i + 1;
            buffer[1] = encodedChars[next];
            PairCipher.non_linear_crypt(buffer, secretKey, secretKey2, secretKey3, secretKey4);
            decodedChars[i] = buffer[0];
            decodedChars[next] = buffer[1];
            i += 2;
        }
        
        char length = decodedChars[0];
        String result = new String(decodedChars, 1, length);
        int i1 = calculateIndex + 17;
        index = i1 % 128;
        if (i1 % 2 == 0) {
            try {
                int i2 = 82 / 0;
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
