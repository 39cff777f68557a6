/*
 * Reports CTService as the SDK class and a name decoded from a static char table, while the
 * version, endpoint config and runtime adapter methods come back with null. Each method steps the
 * shared static fields counter and tempIndex, always storing a sum modulo 128 so both stay in
 * 0..127, and branches on that sum's parity. getSdkName is the one caller of decodeString, which
 * builds each char from a table entry, its position, the long key and a mask.
 */
package com.dralatec.traceback.adapters;

import com.cloudtech.ads.core.CTService;
import com.dralatec.traceback.IAgent;

public final class CloudTechAdapter implements SdkAdapter {

	private static int counter = 1;
	private static int tempIndex = 0;
	private static char[] charTable = {};
	private static long xorKey = 3956697337832744580L;
	
    @Override
    public Class getSdkClass() {
    	// Starting from counter 1, next is 114, so tempIndex becomes 114 and the even sum skips
    	// the block below.
    	int next = counter + 113;
    	tempIndex = next % 128;
    	if ((next % 2 != 0)) {
    		try {
    			int i = 24 / 0;
    		}
    		catch (Throwable exception) {
    			throw exception;
    		}
    	}
    	return CTService.class;
    }

    @Override
    public String getSdkName() {
    	int next = counter + 1;
    	tempIndex = next % 128;
    	int parity = next % 2;
    	String sdkName = decodeString(0, '\0', 32).intern();
    	int next2 = counter + 83;
    	tempIndex = next2 % 128;
    	int parity2 = next2 % 2;
    	return sdkName;
    }

    @Override
    public String getVersion() {
    	int next = counter + 51;
    	tempIndex = next % 128;
    	if ((next % 2 != 0)) {
    		try {
    			((CloudTechAdapter) null).hashCode();
    		}
    		catch (Throwable exception) {
    			throw exception;
    		}
    	}
        return null;
    }

    @Override
    public ServiceUrl.HttpEndpoint getConfig() {
    	int next = tempIndex + 113;
    	counter = next % 128;
    	// ';' is 59, so the block runs only for an even sum, which selects '\\' (92).
    	if ((next % 2 == 0 ? '\\' : ';') != 59) {
			try {
				int i = ((Object[])null).length;
			}
			catch (Throwable exception) {
				throw exception;
			}
		}
        return null;
    }

    @Override
    public RuntimeAdapter createAdapter(IAgent agent) {
    	int next = counter + 41;
    	tempIndex = next % 128;
    	int parity = next % 2;
    	int next2 = counter + 123;
    	tempIndex = next2 % 128;
    	// '9' is 57, so the block runs only when next2 is odd and the ternary selects '1' (49).
    	if ((next2 % 2 == 0 ? '9' : '1') != 57) {
			try {
				int i = ((Object[])null).length;
				return null;
			}
			catch (Throwable exception) {
				throw exception;
			}
		}
        return null;
    }

    // XORs each table char with its position times the key and with the mask.
    private static String decodeString(int index, char mask, int length) {
    	int next = counter + 5;
    	tempIndex = next % 128;
    	int parity = next % 2;
    	char[] characterArray = new char[length];
    	int counter1 = 0;
    	int next2 = counter + 1;
    	tempIndex = next2 % 128;
    	int parity2 = next2 % 2;
    	for(;counter1 < length; counter1++) {
    		int next3 = counter + 115;
    		tempIndex = next3 % 128;
    		int parity3 = next3 % 2;
    		// The position times the key is a long, and position 0 gives 0, so the first char is
    		// just its table entry XOR the mask; the cast to char keeps only the low 16 bits of
    		// each result.
    		long finalNumber = charTable[(counter1) + index] ^ counter1 * xorKey;
    		characterArray[counter1] = (char)(finalNumber ^ mask);
    	}
    	String s = new String(characterArray);
    	int next4 = counter + 111;
    	tempIndex = next4 % 128;
    	if ((next4 % 2 != 0)) {
    		try {
    			((CloudTechAdapter) null).hashCode();
    			return s;
    		}
    		catch (Throwable exception) {
    			throw exception;
    		}
    	}
    	return s;
    }
}
