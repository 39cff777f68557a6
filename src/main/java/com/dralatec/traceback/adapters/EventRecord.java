/*
 * Holds one stored event: its raw JSON text, a timestamp and an EventInfo that pairs an integer
 * code with a message. The no-argument constructor leaves json and info null and timestamp zero.
 */
package com.dralatec.traceback.adapters;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord {
	public static final class EventInfo {
		private int code;
		private String message;

		public EventInfo(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public final int getCode() {
			return code;
		}

		public final String getMessage() {
			return message;
		}
	}


	public EventRecord(String json, int code, String message, long timestamp) {
		this.json = json;
		this.timestamp = timestamp;
		this.info = new EventInfo(code, message);
	}

	public final String getJson() {
		return json;
	}

	public final JSONObject toJsonObject() throws JSONException {
		// A null or empty json gives an empty JSONObject instead of a parse error, but non-empty
		// text that is not valid JSON still throws JSONException.
		return !TextUtils.isEmpty(json) ? new JSONObject(json) : new JSONObject();
	}

	public final EventInfo getInfo() {
		return info;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public EventRecord() {
	}

	private String json;
	private long timestamp;
	private EventInfo info;
}
