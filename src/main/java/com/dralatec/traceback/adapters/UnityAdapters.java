/*
 * Groups three SdkAdapter implementations that each return a Unity class (UnityAds, UnityServices
 * or AdUnitActivity) and build names, versions, endpoints and runtime adapter instances from
 * encoded strings. Every nested adapter has its own static counter and tempIndex, stepped by its
 * methods and kept in 0..127 by taking sums modulo 128, and its own private decoder:
 * UnityAdsAdapter XORs by position and a leading key char, UnityServicesAdapter runs CharCipher
 * and then a four-char rolling key, and AdUnitAdapter accumulates deltas read from a table.
 * UnityAdsAdapter's version, config and adapter methods return null, while the other two pass
 * decoded strings into ServiceUrl.HttpEndpoint and UnityInstances objects.
 */
package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;
import com.unity3d.ads.adunit.AdUnitActivity;
import com.unity3d.ads2.UnityAds;
import com.unity3d.services.UnityServices;

/**
 * Unity SDK adapters.
 */
public final class UnityAdapters {

    /**
     * Pairs UnityAds with a name decoded by decrypt; its version, endpoint and adapter methods
     * yield null.
     */
    public static final class UnityAdsAdapter implements SdkAdapter {
    	private static long xorKey = -1458115079899172132L;
    	private static int counter = 0;
    	private static int tempIndex = 1;
        @Override
        public Class getSdkClass() {
        	int next = counter + 53;
        	tempIndex = next % 128;
        	int parity = next % 2;
        	Class<UnityAds> c = UnityAds.class;
        	int next2 = tempIndex + 57;
        	counter = next2 % 128;
        	int parity2 = next2 % 2;
        	return c;
        }

        @Override
        public String getSdkName() {
        	int next = counter + 77;
        	tempIndex = next % 128;
        	int parity = next % 2;
        	String s = decrypt("").intern();
        	int next2 = counter + 81;
        	tempIndex = next2 % 128;
        	// (char)87 is produced for even sums, so s comes back directly when next2 is odd.
        	if ((next2 % 2 == 0? (char)87 : (char)90) != 87) {
        		return s;
        	}
        	try {
        		int i = 54 / 0;
        		return s;
        	}
        	catch (Throwable exception) {
        		throw exception;
        	}
        }

        @Override
        public String getVersion() {
        	int next = counter + 79;
        	tempIndex = next % 128;
        	// '\017' equals 15, so the block is entered only for an even sum.
        	if ((next % 2 == 0? '\017' : 'R') == 15) {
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
        public ServiceUrl.HttpEndpoint getConfig() {
        	int next = counter + 97;
        	tempIndex = next % 128;
        	// The block runs on an even sum, where 31 differs from 52.
        	if ((next % 2 == 0 ? 31 : 52) != 52) {
        		try {
        			int i = 1 / 0;
        		}
        		catch (Throwable exception) {
        			throw exception;
        		}
        	}
        	int next2 = tempIndex + 47;
        	counter = next2 % 128;
        	// An even next2 picks 80, which differs from 8, so null is returned here.
        	if ((next2 % 2 != 0 ? 8 : 80) != 8) {
        		return null;
        	}
        	try {
        		int i = ((Object[])null).length;
        		return null;
        	}
        	catch (Throwable exception) {
        		throw exception;
        	}
        }

        @Override
        public RuntimeAdapter createAdapter(IAgent agent) {
        	int next = tempIndex + 35;
        	counter = next % 128;
        	int parity = next % 2;
        	int next2 = counter + 53;
        	tempIndex = next2 % 128;
        	// '0' is 48, so an odd next2 (giving '\b', 8) returns null at once.
        	if ((next2 % 2 == 0? '0' : '\b') != 48) {
        		return null;
        	}
        	try {
        		int i = ((Object[])null).length;
        		return null;
        	}
        	catch (Throwable exception) {
        		throw exception;
        	}
        }
        
        // The first char is the key; each following char is XORed with its position times the key.
        private static String decrypt(String passedIn) {
        	char[] charArray = null;
        	if (passedIn != null) {
        		charArray = passedIn.toCharArray();
        		int next = counter + 1;
        		tempIndex = next % 128;
        		int parity = next % 2;
        	}
        	// charArray[0] is the key c and is left out of the output, so the result is one char
        	// shorter than the input.
        	char c = charArray[0];
        	char[] intermediateCharArray = new char[charArray.length - 1];
        	int counter1 = 1;
        	// The ternary compares '-' (45) with '=' (61), so the loop runs exactly while counter1
        	// < length.
        	for (; (counter1 < charArray.length? (char)45 : '=') != '='; counter1++) {
        		int next = counter + 117;
        		tempIndex = next % 128;
        		int parity = next % 2;
        		// Multiplication binds first, so each char becomes (input ^ counter1 * c) ^
        		// xorKey, computed as a long because of the key and cut to 16 bits by the cast.
        		// Position 1 thus uses c itself and position 2 uses 2 * c, besides the long key
        		// XOR that every position shares.
        		intermediateCharArray[counter1 - 1] = (char)(charArray[counter1] ^ counter1 * c ^ xorKey);
        	}
        	return new String(intermediateCharArray);
        }
    }

    /**
     * Pairs UnityServices with a decoded name and version, an HttpEndpoint built from two decoded
     * strings, and a UnityAdapterInstance holding a decoded string and the caller's agent.
     */
    public static final class UnityServicesAdapter implements SdkAdapter {
    	private static long xorKey = 7885385878836600239L;
    	private static int counter = 1;
    	private static int tempIndex = 0;
        @Override
        public Class getSdkClass() {
        	int next = tempIndex + 117;
        	counter = next % 128;
        	int parity = next % 2;
        	Class<UnityServices> c = UnityServices.class;
        	int next2 = tempIndex + 101;
        	counter = next2 % 128;
        	int parity2 = next2 % 2;
        	return c;
        }

        @Override
        public String getSdkName() {
        	int next = counter + 77;
        	tempIndex = next % 128;
        	int parity = next % 2;

        	String s = decrypt("").intern();
        	int next2 = tempIndex + 73;
        	counter = next2 % 128;
        	int parity2 = next2 % 2;
        	return s;
        }

        @Override
        public String getVersion() {
        	int next = tempIndex + 93;
        	counter = next % 128;
        	int parity = next % 2;
        	String s = decrypt("")
        			.intern();
        	int next2 = counter + 85;
        	tempIndex = next2 % 128;
        	int parity2 = next2 % 2;
            return s;
        }

        @Override
        public ServiceUrl.HttpEndpoint getConfig() {
        	// Both endpoint arguments are decoded before the counters move, so the returned object
        	// does not depend on the parity that follows.
        	ServiceUrl.HttpEndpoint serviceUrl = new ServiceUrl.HttpEndpoint(
        			decrypt("").intern(),
                    decrypt("").intern()
            );
        	int next = counter + 55;
        	tempIndex = next % 128;
        	int parity = next % 2;
            return serviceUrl;
        }

        @Override
        public RuntimeAdapter createAdapter(IAgent agent) {
        	// The agent is passed through as given; only the first argument is decoded.
        	UnityInstances.UnityAdapterInstance instance = new UnityInstances.UnityAdapterInstance(
        			decrypt("").intern(),
                    agent
            );
        	int next = tempIndex + 93;
        	counter = next % 128;
        	// An even sum picks 80, which differs from 98, so that case enters the block.
        	if ((next % 2 == 0 ? 80 : 98) != 98) {
        		try {
        			int i = 75 / 0;
        			return instance;
        		}
        		catch (Throwable exception) {
        			throw exception;
        		}
        	}
            return instance;
        }
        
        private static String decrypt(String passedIn) {
        	char[] chars = null;
        	int first = tempIndex + 121;
        	counter = first % 128;
        	int firstParity = first % 2;
        	if (passedIn != null) {
        		chars = passedIn.toCharArray();
        		int next = counter + 121;
        		tempIndex = next % 128;
        		int parity = next % 2;
        	}
        	// The cipher runs with the same long key that the rolling loop below uses.
        	char[] firstCharArray = CharCipher.apply(xorKey, chars);
        	// the first four chars act as a rolling key for the rest
    		for (int counter1 = 4; counter1 < firstCharArray.length; counter1++) {
    			// Only indexes from 4 on are written and counter1 % 4 always falls in 0..3, so the
    			// four key chars stay as CharCipher left them. At index 4 the key term is 0 *
    			// xorKey, so that char is XORed only with element 0; at index 5 it takes element 1
    			// and one xorKey.
    			firstCharArray[counter1] = (char) (firstCharArray[counter1] ^ firstCharArray[counter1 % 4] ^ (counter1-4) * xorKey);
    		}
    		// The four key chars are cut off, so the result holds length − 4 chars and the cipher
    		// output needs at least four.
    		return new String(firstCharArray, 4, firstCharArray.length - 4);
        }
    }

    /**
     * Pairs AdUnitActivity with strings rebuilt by decodeString from a start char, a mask, a
     * per-step delta, a length and a table index; each call site passes its own constants.
     */
    public static final class AdUnitAdapter implements SdkAdapter {
    	private static int counter;
    	private static int tempIndex = 1;
    	/**
    	 * Read only when byteTable is null.
    	 */
    	private static short[] shortTable;
    	private static byte[] byteTable = {};
    	/**
    	 * Added to the base argument to give the first char's code.
    	 */
    	private static int charBase = 497301137;
    	/**
    	 * Added to the length argument to give the char count, and to a table entry when the count
    	 * is read from the table.
    	 */
    	private static int lengthOffset = 9;
    	/**
    	 * Added to the index argument wherever a table position is derived.
    	 */
    	private static int indexOffset = -583107785;
        @Override
        public Class getSdkClass() {
        	int next = counter + 75;
        	tempIndex = next % 128;
        	int parity = next % 2;
        	Class<AdUnitActivity> c = AdUnitActivity.class;
        	int next2 = counter + 45;
        	tempIndex = next2 % 128;
        	if ((next2 % 2 == 0 ? 59 : 48) != 59) {
        		return c;
        	}
        	try {
        		int i = 42 / 0;
        		return c;
        	}
        	catch (Throwable exception) {
        		throw exception;
        	}
        }

        @Override
        public String getSdkName() {
        	int next = counter + 45;
        	tempIndex = next % 128;
        	int mask;
        	int length;
        	// An odd sum takes mask 112 and length 28, giving 37 chars once lengthOffset is added;
        	// an even one takes mask 120 and length 63, giving 72.
        	if ((next % 2 == 0 ? 0 : 1) != 0) {
        		mask = 112;
        		length = 28;
        	} else {
        		mask = 120;
        		length = 63;
        	}
        	return decodeString(-497301038, (byte) mask, (short) 0, length, 583107785).intern();
        }

        @Override
        public String getVersion() {
        	int next = tempIndex + 75;
        	counter = next % 128;
        	int mask;
        	int delta;
        	// An odd sum gives 24, not 54, and selects mask 100 with delta 1; an even one selects
        	// mask -31 with delta 0. Length -1 plus lengthOffset makes 8 chars either way.
        	if ((next % 2 != 0 ? 24 : 54) != 54) {
        		mask = 100;
        		delta = 1;
        	} else {
        		mask = -31;
        		delta = 0;
        	}
        	return decodeString(-497301020, (byte) mask, (short) delta, -1, 583107854).intern();
        }

        @Override
        public ServiceUrl.HttpEndpoint getConfig() {
        	// Each argument uses its own mask, length and index; the second length of -6 yields 3
        	// chars.
        	ServiceUrl.HttpEndpoint serviceUrl = new ServiceUrl.HttpEndpoint(
        			decodeString(-497301038, (byte) -41, (short) 0, 13, 583107821).intern(),
        			decodeString(-497301088, (byte) 60, (short) 0, -6, 583107842).intern()
        	);
        	int next = counter + 47;
        	tempIndex = next % 128;
        	if ((next % 2 == 0 ? 1 : 0) != 1) {
        		return serviceUrl;
        	}
        	try {
        		int i = 52 / 0;
        		return serviceUrl;
        	}
        	catch (Throwable exception) {
        		throw exception;
        	}
        }

        @Override
        public RuntimeAdapter createAdapter(IAgent agent) {
        	// Length 2 plus lengthOffset yields 11 chars for the instance's string.
        	UnityInstances.AdUnitAdapterInstance instance = new UnityInstances.AdUnitAdapterInstance(
        			decodeString(-497301020, (byte) -55, (short) 0, 2, 583107844).intern(),
        			agent
        	);
        	int next = tempIndex + 37;
        	counter = next % 128;
        	int parity = next % 2;
        	return instance;
        }

        // Builds a string from a start char plus deltas read backwards from the byte or short table.
        private static String decodeString(int base, byte mask, short delta, int length, int index) {
        	StringBuilder builder = new StringBuilder();
        	// count is the number of chars produced; a length of -10 makes it -1, which switches
        	// to reading the count from a table.
        	int count = length + lengthOffset;
        	int extra = 0;
        	int position = 1;
        	int fromTable;
        	if (count == -1) {
        		fromTable = 1;
        	} else {
        		fromTable = 0;
        	}
        	// This test holds only when fromTable is set.
        	if ((fromTable != 0 ? 0 : 1) == 0) {
        		// 72 is chosen when byteTable is non-null, so shortTable supplies the count only
        		// when byteTable is null.
        		if ((byteTable != null ? 72 : 56) != 72) {
        			count = (short) (shortTable[indexOffset + index] + lengthOffset);
        		} else {
        			int next = counter + 67;
        			tempIndex = next % 128;
        			// The whole expression is narrowed to a byte, so a count read from byteTable
        			// never exceeds 127; on an odd sum it is the entry at indexOffset + index plus
        			// lengthOffset.
        			count = (byte) ((next % 2 == 0 ? 0 : 1) != 1 ? byteTable[index << indexOffset] >> lengthOffset : byteTable[indexOffset + index] + lengthOffset);
        		}
        	}
        	// A count of zero or less skips everything and returns an empty string.
        	if (count > 0) {
        		// With count − 1 entries read downward from here, the last one read is at index +
        		// indexOffset, or one higher when extra is 1, which steps past the entry that held
        		// the count.
        		int start = index + count - 2 + indexOffset;
        		if (fromTable != 0) {
        			extra = 1;
        		} else {
        			int next = tempIndex + 119;
        			counter = next % 128;
        			int parity = next % 2;
        		}
        		int tableIndex = start + extra;
        		// The first char comes straight from base and charBase; every later char is
        		// derived from the one before it.
        		char current = (char) (base + charBase);
        		builder.append(current);
        		// 85 versus 41: the loop runs while position < count, adding count − 1 chars to
        		// the first.
        		for (; (position < count ? 85 : 41) != 41; position++) {
        			int next = counter + 23;
        			tempIndex = next % 128;
        			int nextIndex;
        			short step;
        			if (next % 2 == 0) {
        				byte[] bytes = byteTable;
        				try {
        					int i = ((Object[]) null).length;
        				}
        				catch (Throwable exception) {
        					throw exception;
        				}
        				if (bytes == null) {
        					nextIndex = tableIndex - 1;
        					step = (short) (shortTable[tableIndex] + delta);
        				} else {
        					nextIndex = tableIndex - 1;
        					step = (byte) (byteTable[tableIndex] + delta);
        				}
        			} else if (byteTable == null) {
        				nextIndex = tableIndex - 1;
        				step = (short) (shortTable[tableIndex] + delta);
        			} else {
        				nextIndex = tableIndex - 1;
        				step = (byte) (byteTable[tableIndex] + delta);
        			}
        			// The step, sign-extended after its byte or short cast, is XORed with the
        			// sign-extended mask and added; the compound assignment on a char wraps modulo
        			// 65536. For example, start code 100, mask 0, delta 0 and entries 2 then 5
        			// give codes 100, 102 and 107.
        			current += step ^ mask;
        			tableIndex = nextIndex;
        			builder.append(current);
        		}
        	}
        	return builder.toString();
        }
    }
}
