/*
 * Puts an event's name, numeric value and custom data into a JSONObject under keys built by
 * decode, then passes it to the reporter under another decoded name. A JSONException is logged and
 * the event is not reported.
 */
package com.dralatec.traceback.adapters;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventSender {

	public static void send(String eventName, double eventValue, String customData, EventReporter reporter) {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put(decode("\0\0\0\0", 0, '\udaf3', "", "").intern(), eventName);
			jsonData.put(decode("\0\0\0\0", 1243500321, '\ub949', "", "").intern(), eventValue);
			jsonData.put(decode("\0\0\0\0", 0, '\u90f8', "", "").intern(), customData);
			reporter.report(decode("\0\0\0\0", 429004341, '\u03f8', "", "").intern(), jsonData);
		} catch (JSONException e) {
			TracebackLogger.logError(decode("\0\0\0\0", -282768870, '\u33b9', "", "").intern(),
					decode("\0\0\0\0", -872355834, '\0', "", "").intern(), e);
			return;
		}
	}

	// Decodes an obfuscated string constant using a rolling key stream.
	private static String decode(String str, int x, char c, String key, String ind) {
		char[] encoded = ind != null ? ind.toCharArray() : null;
		char[] extra = key != null ? key.toCharArray() : null;
		char[] middle = str != null ? str.toCharArray() : null;

		extra = extra.clone();
		middle = middle.clone();

		extra[0] ^= c;
		middle[2] += (char) x;

		int len = encoded.length;
		char[] decoded = new char[len];

		// The output is as long as ind, and each character is XORed with key-stream entry (i + 3)
		// % 4 after StreamMixer.mix updates it for step i.
		for(int i = 0; i < len; i++) {

			StreamMixer.mix(extra, middle, i);
			// The cast to char keeps only the low 16 bits of the combined value, so only the low
			// bits of the long seed have any effect.
			decoded[i] = (char) (encoded[i] ^ extra[(i + 3) % 4] ^ seed ^ offset ^ xorKey);
		}

		return new String(decoded);
	}

	private static long seed;
	private static char xorKey = '\u06bc';
	private static int offset;
}
