/*
 * Sends log calls to android.util.Log by level, with each public method passing a shouldPrint flag
 * to the print helper for its level. When SdkSettings reports debug mode, a helper writes the
 * message unconditionally under parentTag. Otherwise it writes only if shouldPrint is true and the
 * configured logger accepts that level, under tag. Every print is followed by
 * disableLoggingIfNeeded, and every tag is prefixed through buildTag.
 */
package com.dralatec.traceback.adapters;

import android.util.Log;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecLogLevel;

public final class TracebackLogger {
	private static long longSalt;
	private static char charSalt = '\uec75';
	private static int intSalt;

	// region ERROR

	public static void logError(String parentTag, String message, Throwable error) {
		printError(parentTag, parentTag, message, error, true);
	}

	public static void logErrorChecked(String parentTag, String message, Throwable error) {
		printError(parentTag, parentTag, message, error, false);
	}

	public static void logErrorPlain(String parentTag, String message) {
		printError(parentTag, parentTag, message, null, true);
	}

	public static void logErrorQuiet(String parentTag, String message) {
		printError(parentTag, parentTag, message, null, false);
	}

	public static void logErrorOptional(String parentTag, String message, boolean shouldPrint) {
		printError(parentTag, parentTag, message, null, shouldPrint);
	}

	/**
	 * Unlike the other error overloads, this one passes message as the tag and details as the
	 * message text, and that tag is used only outside debug mode.
	 */
	public static void logErrorMessage(String parentTag, String message, String details) {
		printError(parentTag, message, details, null, true);
	}

	public static void logErrorConditional(String parentTag, String message, Throwable error, boolean shouldPrint) {
		printError(parentTag, parentTag, message, error, shouldPrint);
	}

	/**
	 * The debug branch ignores shouldPrint and uses parentTag, and logErrorMessage is the only
	 * caller where tag differs from parentTag.
	 */
	private static void printError(String parentTag, String tag, String message, Throwable error, boolean shouldPrint) {
		if (!SdkSettings.getInstance().isDebugEnabled()) {
			if (shouldPrint && SdkSettings.getInstance().getLogger().shouldPrintLog(DralatecLogLevel.ERROR)) {
				Log.e(buildTag(tag), message, error);
			}
		} else {
			Log.e(buildTag(parentTag), message, error);
		}
		disableLoggingIfNeeded();
	}

	// endregion

	// region INFO

	public static void logInfo(String parentTag, String message) {
		printInfo(parentTag, parentTag, message, true);
	}

	public static void logInfoChecked(String parentTag, String message) {
		printInfo(parentTag, parentTag, message, false);
	}

	private static void printInfo(String parentTag, String tag, String message, boolean shouldPrint) {
		if (SdkSettings.getInstance().isDebugEnabled()) {
			Log.i(buildTag(parentTag), message);
		} else {
			if (shouldPrint && SdkSettings.getInstance().getLogger().shouldPrintLog(DralatecLogLevel.INFO)) {
				Log.i(buildTag(tag), message);
			}
		}
		disableLoggingIfNeeded();
	}

	// endregion

	// region WARNING

	public static void logWarning(String parentTag, String message) {
		printWarning(parentTag, parentTag, message, true);
	}

	public static void logWarningChecked(String parentTag, String message) {
		printWarning(parentTag, parentTag, message, false);
	}

	private static void printWarning(String parentTag, String tag, String message, boolean shouldPrint) {
		if (SdkSettings.getInstance().isDebugEnabled()) {
			Log.w(buildTag(parentTag), message);
		} else {
			if(shouldPrint && SdkSettings.getInstance().getLogger().shouldPrintLog(DralatecLogLevel.WARNING)) {
				Log.w(buildTag(tag), message);
			}
		}
		disableLoggingIfNeeded();
	}

	// endregion

	// region DEBUG

	public static void logDebug(String parentTag, String message) {
		printDebug(parentTag, parentTag, message, null, true);
	}

	/**
	 * logDebugChecked passes shouldPrint as true and logObject passes false, so output from
	 * logObject appears only in debug mode.
	 */
	public static void logDebugChecked(String parentTag, String message, Object details) {
		printDebug(parentTag, parentTag, message, details, true);
	}

	public static void logDebugQuiet(String parentTag, String message) {
		printDebug(parentTag, parentTag, message, null, false);
	}

	public static void logObject(String parentTag, String message, Object details) {
		printDebug(parentTag, parentTag, message, details, false);
	}

	public static void printDebug(String parentTag, String tag, String message, Object details, boolean shouldPrint) {
		// A fixed decoded separator and details.toString() are appended before the level check, so
		// toString runs even when nothing is printed.
		if (details != null) {
			message += TracebackLogger.decode("\0\0\0\0", "", '\u97b6', "", 1695170397).intern() + details.toString();
		}

		if (!SdkSettings.getInstance().isDebugEnabled()) {
			if(shouldPrint && SdkSettings.getInstance().getLogger().shouldPrintLog(DralatecLogLevel.DEBUG)) {
				Log.d(buildTag(tag), message);
			}
		} else {
			Log.d(buildTag(parentTag), message);
		}
		disableLoggingIfNeeded();
	}

	// endregion

	// region VERBOSE

	public static void logVerbose(String parentTag, String message) {
		// There is no shouldPrint flag here, and both branches use parentTag, so outside debug
		// mode the logger's VERBOSE check is the only gate.
		if (!SdkSettings.getInstance().isDebugEnabled()) {
			if (SdkSettings.getInstance().getLogger().shouldPrintLog(DralatecLogLevel.VERBOSE)) {
				Log.v(buildTag(parentTag), message);
			}
		} else {
			Log.v(buildTag(parentTag), message);
		}
		disableLoggingIfNeeded();
	}

	// endregion

	private static String buildTag(String subTag) {
		return decode("\0\0\0\0", "", '\0', "", 0).intern() + subTag;
	}

	/**
	 * This runs after every print. If logging is enabled and LogUtils.logDebug is set, it turns
	 * logging off in SdkSettings and writes one warning, so later calls find logging disabled and
	 * skip the warning.
	 */
	private static void disableLoggingIfNeeded() {
		if (SdkSettings.getInstance().isLoggingEnabled()) {
			if (LogUtils.logDebug) {
				SdkSettings.getInstance().setLoggingEnabled(false);
				Log.w(decode("\0\0\0\0", "", '\0', "", 0).intern(), decode("\0\0\0\0", "", '\u6a9e', "", 0).intern());
			}
		}
	}

	// Decodes an obfuscated string with a key that is advanced for every character
	private static String decode(String seed, String data, char mask, String key, int noise) {
		char[] keyChars = key != null ? key.toCharArray() : null;
		char[] dataChars = data != null ? data.toCharArray() : null;
		char[] seedChars = seed != null ? seed.toCharArray() : null;
		// Key and seed are cloned so that advanceKey changes only local copies. The mask is XORed
		// into key slot 0 and noise is added to seed slot 2, so seed needs at least three chars
		// and key at least one, or four when data is non-empty.
		char[] state = keyChars.clone();
		char[] seedState = seedChars.clone();
		state[0] = (char) (mask ^ state[0]);
		seedState[2] += (char) noise;
		int length = dataChars.length;
		char[] result = new char[length];
		// For step i, advanceKey first updates the state, and then data char i is XORed with key
		// slot (i + 3) % 4 and the three salts. For example, i = 0 reads slot 3 and i = 1 reads
		// slot 0. Empty data returns an empty string.
		for (int i = 0; i < length; i++) {
			CipherUtils.advanceKey(state, seedState, i);
			result[i] = (char) (dataChars[i] ^ state[(i + 3) % 4] ^ longSalt ^ intSalt ^ charSalt);
		}
		return new String(result);
	}
}
