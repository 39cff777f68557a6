/*
 * Pairs VASAds with a name, a version, endpoint strings and the string for a
 * VerizonAdapterInstance, all produced by decodeString from a static char table. counter and
 * tempIndex are static fields shared by every method, each update storing a sum modulo 128 so both
 * stay in 0..127, with the sum's parity choosing branches. decodeString maps input values, read
 * from last to first, through the table and subtracts an int key; checked exceptions it meets
 * leave through sneakyThrow unwrapped.
 */
package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;
import com.verizon.ads.VASAds;

public final class VerizonAdapter implements SdkAdapter {
	private static int counter = 1;
	private static int tempIndex = 0;
	private static char[] charTable = {};
	private static int xorKey = 212;
	/**
	 * Consulted only when useBytePath is false: false selects the offsets array, true the passedIn
	 * chars.
	 */
	private static boolean useForwardOrder = true;
	/**
	 * When true, decodeString reads only passedInForByte and ignores passedIn and offsets.
	 */
	private static boolean useBytePath = true;
	
    @Override
    public Class getSdkClass() {
    	int next = counter + 27;
    	tempIndex = next % 128;
    	int parity = next % 2;
    	Class<VASAds> c = VASAds.class;
    	int next2 = tempIndex + 39;
    	counter = next2 % 128;
    	// An odd next2 yields 39, not 14, so c is returned directly.
    	if ((next2 % 2 == 0 ? 14 : 39) != 14) {
    		return c;
    	}
    	try {
    		((VerizonAdapter) null).hashCode();
    		return c;
    	} catch (Throwable exception) {
    		throw exception;
    	}
    }

    @Override
    public String getSdkName() {
    	int next = counter + 77;
    	tempIndex = next % 128;
    	int parity = next % 2;
    	// All five call sites pass incomingNumber 127 and null for passedIn and offsets.
    	String s = decodeString(null, 127, null, "")
    			.intern();
    	int next2 = tempIndex + 53;
    	counter = next2 % 128;
    	int parity2 = next2 % 2;
    	return s;
    }

    @Override
    public String getVersion() {
    	int next = tempIndex + 9;
    	counter = next % 128;
    	int parity = next % 2;
    	String s = decodeString(null, 127, null, "").intern();
    	int next2 = counter + 119;
    	tempIndex = next2 % 128;
    	if ((next2 % 2 != 0 ? 37 : 58) != 58) {
    		try {
    			((VerizonAdapter) null).hashCode();
    			return s;
    		}
    		catch (Throwable exception) {
    			throw exception;
    		}
    	}
        return s;
    }

    @Override
    public ServiceUrl.HttpEndpoint getConfig() {
    	// Both strings are decoded before the counters move, so the parity step does not affect
    	// the endpoint.
    	ServiceUrl.HttpEndpoint httpEndpoint = new ServiceUrl.HttpEndpoint(
    			decodeString(null, 127, null, "")
    			.intern(),
                decodeString(null, 127, null, "").intern()
        );
    	int next = tempIndex + 111;
    	counter = next % 128;
    	int parity = next % 2;
        return httpEndpoint;
    }

    @Override
    public RuntimeAdapter createAdapter(IAgent agent) {
    	VerizonAdapterInstance verizonAdapterInstance = new VerizonAdapterInstance(
    			decodeString(null, 127, null, "").intern(),
                agent
        );
    	int next = counter + 45;
    	tempIndex = next % 128;
    	// An even sum returns the instance at once.
    	if ((next % 2 == 0)) {
    		return verizonAdapterInstance;	
    	}
    	try {
    		int i = ((Object[])null).length;
    		return verizonAdapterInstance;
    	} catch (Throwable exception) {
    		throw exception;
    	}
    }
    
    // Each input value, taken in reverse order, indexes the char table; the key is subtracted from the result.
    private static String decodeString(String passedIn, int incomingNumber, int[] offsets, String passedInForByte) {
    	try {
    		char[] chars = null;
    		byte[] bytes = null;
    		char[] decoded;
    		int counter1 = 0;
    		int entry = tempIndex + 47;
    		counter = entry % 128;
    		int entryParity = entry % 2;
    		if (passedInForByte != null) {
    			bytes = passedInForByte.getBytes("");
    			int next = counter + 1;
    			tempIndex = next % 128;
    			int parity = next % 2;
    		}
    		if ((passedIn != null)) {
    			chars = passedIn.toCharArray();
    			int next = tempIndex + 73;
    			counter = next % 128;
    			int parity = next % 2;
    		}
    		
    		char[] actualCharTable = charTable;
    		int actualXOR = xorKey;
    		if (useBytePath) {
    			int next = tempIndex + 15;
    			counter = next % 128;
    			// An odd sum starts filling at position 0; an even one starts at 1 and leaves
    			// decoded[0] as the zero char.
    			if ((next % 2 != 0)) {
    				decoded = new char[bytes.length];
    			}
    			else {
    				decoded = new char[bytes.length];
    				counter1 = 1;
    			}
    			for (; counter1 < decoded.length; counter1++) {
    				int next2 = counter + 109;
    				tempIndex = next2 % 128;
    				int parity = next2 % 2;
    				// Position i reads bytes[length − 1 − i], so output order is the input
    				// reversed; adding 127 maps byte values −127..127 to table indexes 0..254.
    				// Subtracting the key 212 and casting wraps below zero, so a table value of
    				// 100 becomes 65424.
    				char c = (char) (actualCharTable[bytes[decoded.length - 1 - counter1] + incomingNumber] - actualXOR);
    				decoded[counter1] = c;
    			}
    			return new String(decoded);
    		}
    		else if (!useForwardOrder) {
    			decoded = new char[offsets.length];
    			counter1 = 0;

    			for (; counter1 < decoded.length; counter1++) {
    				// Here incomingNumber is subtracted, so each offset must be at least
    				// incomingNumber to index the table.
    				char c = (char) (actualCharTable[offsets[decoded.length - 1 - counter1] - incomingNumber] - actualXOR);
    				decoded[counter1] = c;
    			}
    			return new String(decoded);
    		}
    		else {
    			decoded = new char[chars.length];
    			counter1 = 0;
    			for(; counter1 < decoded.length; counter1++) {
    				// Same reversal as the other paths, with each char's code minus incomingNumber
    				// as the table index.
    				int finalNumber = actualCharTable[(chars[decoded.length - 1 - counter1]) - incomingNumber] - actualXOR;
    				decoded[counter1] = (char)finalNumber;
    			}
    			return new String(decoded);
    		}
    	} catch (Throwable undeclared) {
    		// Any throwable, including the checked UnsupportedEncodingException that getBytes
    		// declares, leaves unchanged; writing throw before the call lets the compiler treat
    		// this branch as ending.
    		throw sneakyThrow(undeclared);
    	}
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    	// T is inferred as RuntimeException at the call site and the cast is erased, so the
    	// original throwable is thrown as is and the declared return type is never reached.
    	throw (T) thrown;
    }
}
