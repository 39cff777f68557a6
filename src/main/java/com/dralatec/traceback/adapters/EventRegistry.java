package com.dralatec.traceback.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dralatec.traceback.LocalEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRegistry {

	public static void broadcast(Context context, String eventName, JSONObject data, Object... extras) {
		Intent intent = new Intent(eventName)
				.putExtra(SdkStrings.decodedString17, data.toString());

		if (extras != null) {
			for (int i = 0; i < extras.length; i++) {
				intent.putExtra(SdkStrings.extraKeyPrefix + i, store(extras[i], eventName));
			}
		}

		BroadcastDispatcher.getInstance(context).sendBroadcast(intent);
	}

	// Keeps the payload under a fresh id and records how many receivers still have to consume it.
	private static synchronized String store(Object value, String eventName) {
		String id = UUID.randomUUID().toString();
		Integer count = receiverCounts.get(eventName);
		if (count != null && count > 0) {
			payloads.put(id, value);
			pendingCounts.put(eventName + decode((byte) 33, 1, "[").intern() + id, count);
		}
		return id;
	}

	private static synchronized Object fetch(String id) {
		if (id == null) {
			return null;
		}
		return payloads.get(id);
	}

	public static void register(Context context, String eventName, final LocalEvent event) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public final void onReceive(Context context, Intent intent) {
				final String separator = decodeChars(77, (char) '\000', 1).intern();
				final String tag = decodeChars(0, (char) '\u0000', 25).intern();

				TracebackLogger.logDebugQuiet(tag,
						decodeChars(25, (char) '\000', 15).intern() + intent.getAction() + decodeChars(40, (char) '\000', 13).intern() + intent.getExtras());

				JSONObject data = new JSONObject();
				List<String> storeIds = new ArrayList<>();
				List<Object> extras = new ArrayList<>();
				try {
					String dataStr = intent.getStringExtra(SdkStrings.decodedString17);
					if (dataStr != null) {
						data = new JSONObject(dataStr);
					}

					String extraId;
					Object extraObj;
					for (int i = 0; (extraId = intent.getStringExtra(SdkStrings.extraKeyPrefix + i)) != null; i++) {
						storeIds.add(extraId);
						extras.add(extraObj = fetch(extraId));
						TracebackLogger.logDebugQuiet(tag, decodeChars(53, '\000', 13).intern() + extraObj
								+ decodeChars(66, '\u8f6f', 11).intern() + extraId);
					}

					// Release a payload once the last registered receiver has seen it.
					synchronized (EventRegistry.class) {
						for (String storeId : storeIds) {
							Integer remaining = pendingCounts.get(intent.getAction() + separator + storeId);
							if (remaining == null || remaining == 1) {
								payloads.remove(storeId);
								pendingCounts.remove(eventName + separator + storeId);
							} else {
								pendingCounts.put(eventName + separator + storeId, remaining - 1);
							}
						}
					}
				} catch (JSONException e) {
					TracebackLogger.logErrorQuiet(tag, decodeChars(78, '\ue7d6', 39).intern() + eventName);
					TracebackLogger.logErrorQuiet(tag, decodeChars(117, '\000', 8).intern() + e.getLocalizedMessage());
				}

				try {
					event.onEvent(data, extras.toArray());
				} catch (Throwable e) {
					try {
						String actualEventName = eventName;
						if (actualEventName.contains(separator)) {
							actualEventName = actualEventName.substring(actualEventName.indexOf(separator) + 1);
						}
						String err = decodeChars(125, '\u0000', 21).intern() + eventName;
						TraceLogger.logSilently(tag, err, decodeChars(146, '\000', 6).intern() + actualEventName + decodeChars(152, '\u5f32', 1).intern(), e);
						TracebackLogger.logErrorQuiet(tag, decodeChars(125, (char) '\u0000', 21).intern() + actualEventName);
						TracebackLogger.logErrorChecked(tag, decodeChars(153, (char) '\u7b46', 8).intern(), e);
					} catch (Exception ignored) {
					}
				}
			}


			private long seed = -4401893130995429868L;

			// Decodes an obfuscated string from the character table.
			private String decodeChars(int offset, char c, int length) {
				char[] chars = new char[length];

				for (int index = 0; index < length; index++) {
					chars[index] = (char) (par[offset + index] ^ index * seed ^ c);
				}

				return new String(chars);
			}


			private char[] par = {};
		};

		event.setBroadcastReceiver(receiver);
		BroadcastDispatcher.getInstance(context).registerReceiver(receiver, new IntentFilter(eventName));

		synchronized (EventRegistry.class) {
			Integer count = receiverCounts.get(eventName);
			if (count == null) {
				count = 0;
			}
			receiverCounts.put(eventName, count + 1);
			receiverEvents.put(receiver, eventName);
		}
	}

	public static void unregister(Context context, LocalEvent event) {
		BroadcastDispatcher.getInstance(context).unregisterReceiver(event.getBroadcastReceiver());

		synchronized (EventRegistry.class) {
			String eventName = receiverEvents.remove(event.getBroadcastReceiver());
			Integer count = receiverCounts.get(eventName);
			if (count != null) {
				receiverCounts.put(eventName, count - 1);
			}
		}
	}

	// Decodes an obfuscated string with a digraph substitution over the character table.
	private static String decode(byte delta, int length, String encrypted) {
		char[] enc = encrypted != null ? encrypted.toCharArray() : null;

		char[] tab = table;
		char c1 = shift;

		char[] res = new char[length];

		if (length % 2 != 0) {
			length--;
			res[length] = (char) (enc[length] - delta);
		}

		if (length <= 1) {
			return new String(res);
		}

		for(int i=0; i<length; i+=2) {
			char s1 = enc[i];
			char s2 = enc[i+1];

			if( s1 == s2 ) {
				res[i] = (char) (s1 - delta);
				res[i+1] = (char) (s2 - delta);
				continue;
			}

			int x1 = CharMath.rowOf(s1, c1);
			int y1 = CharMath.columnOf(s1, c1);
			int x2 = CharMath.rowOf(s2, c1);
			int y2 = CharMath.columnOf(s2, c1);

			int idx1;
			int idx2;

			if(y1 == y2) {
				x1 = CharMath.nextIndex(x1, c1);
				x2 = CharMath.nextIndex(x2, c1);
				idx1 = CharMath.cellIndex(x1, y1, c1);
				idx2 = CharMath.cellIndex(x2, y2, c1);
			} else if( x1 == x2 ) {
				y1 = CharMath.nextIndex(y1, c1);
				y2 = CharMath.nextIndex(y2, c1);
				idx1 = CharMath.cellIndex(x1, y1, c1);
				idx2 = CharMath.cellIndex(x2, y2, c1);
			} else {
				idx1 = CharMath.cellIndex(x1, y2, c1);
				idx2 = CharMath.cellIndex(x2, y1, c1);
			}

			res[i] = tab[idx1];
			res[i+1] = tab[idx2];
		}

		return new String(res);
	}

	static void initTables() {
		shift = (char) 1;
		table = new char[] { ':' };
	}

	private static char shift;
	private static char[] table;

	private static Map<String, Object> payloads;
	private static Map<String, Integer> receiverCounts;
	private static Map<String, Integer> pendingCounts;
	private static Map<BroadcastReceiver, String> receiverEvents;

	static {
		initTables();
		payloads = new HashMap<>();
		receiverCounts = new HashMap<>();
		pendingCounts = new HashMap<>();
		receiverEvents = new HashMap<>();
	}
}
