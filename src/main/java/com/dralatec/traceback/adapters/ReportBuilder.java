package com.dralatec.traceback.adapters;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class that manages the process of building a report with it's relevant data.
 */
@SuppressWarnings("WeakerAccess")
public final class ReportBuilder {

	private static int counter = 1;
	private static int state;
	private static char[] table = {};
	private static long key = 394985573818267363L;

	/**
	 * Builds the report object, fills it with the install times, the device flags and the given class name,
	 * passes it to the sender when enabled and merges in the device and build data.
	 *
	 * @param classname  The class name added to the report.
	 * @param sender The report sender the report is passed to.
	 * @param deviceInfo The {@link DeviceInfo} object to use.
	 * @param installedAppsReader The installed apps reader to use.
	 * @param context    The android context used in some of these helpers.
	 * @param isMainThread	Whether the report is made on the main thread or not.
	 * @param deviceIds The device flags to add.
	 * @return The built report.
	 */
	public static JSONObject buildReport(String classname, ReportSender sender, DeviceInfo deviceInfo,
										 InstalledAppsReader installedAppsReader, Context context, boolean isMainThread,
										 DeviceIds deviceIds) {
		JSONObject reportObject = new JSONObject();

        final long firstInstallTime =  installedAppsReader.getFirstInstallTime(context.getPackageName());
        final long lastUpdatedTime = installedAppsReader.getLastUpdateTime(context.getPackageName());
        try {
			if (!(firstInstallTime <= 0)) {
				reportObject.put(unscramble(0, (char) 0, 3).intern(), firstInstallTime);
				state = (counter + 123) % 128;
			}
			if (!(lastUpdatedTime <= 0)) {
				reportObject.put(unscramble(3, (char) 32932, 3).intern(), lastUpdatedTime);
				state = (counter + 53) % 128;
			}
			if (isMainThread) {
				reportObject.put(unscramble(6, (char) 31590, 2).intern(), true);
			}
			if ((deviceIds.isEmulator() ? (char) 27725 : (char) 994) != (char) 994) {
				reportObject.put(unscramble(8, (char) 45448, 5).intern(), true);
			}
			if (((!deviceIds.isAdTracking()) ? (char) 37175 : (char) 45918) != (char) 45918) {
				reportObject.put(unscramble(13, (char) 39704, 5).intern(), false);
			}
			if (!deviceIds.isLimited()) {
				// the key written depends on the parity of the obfuscation counter
				int step = counter + 49;
				state = step % 128;
				if (step % 2 == 0) {
					reportObject.put(unscramble(18, (char) 0, 6).intern(), false);
				} else {
					reportObject.put(unscramble(66, (char) 0, 45).intern(), true);
				}
			}
			if (!deviceIds.isEnabled()) {
				reportObject.put(unscramble(24, (char) 42444, 5).intern(), false);
			}
			reportObject.put(unscramble(29, (char) 0, 4).intern(), classname);
		} catch (JSONException e) {
			TracebackLogger.logErrorChecked(unscramble(33, (char) 34192, 23).intern(), unscramble(56, (char) 52706, 51).intern(), e);
		}

		if ((!deviceIds.isEnabled() ? (char) 58 : (char) 99) == (char) 99) {
			int step = counter + 17;
			state = step % 128;
			if (step % 2 != 0) {
				sender.send(context, reportObject);
				// throws when the counter is odd
				int ignored = 91 / 0;
			} else {
				sender.send(context, reportObject);
			}
		}

		JsonHelper.mergeJson(reportObject, deviceInfo.getDeviceData());
		JsonHelper.mergeJson(reportObject, deviceInfo.getBuildData());
		
		return reportObject;
	}

	// decodes an obfuscated string from the table
	private static String unscramble(int idx, char ofs, int size) {
		char[] buf = new char[size];
		int i = 0;
		while (i < size) {
			int step = state + 27;
			counter = step % 128;
			if (step % 2 == 0) {
				buf[i] = (char) ((table[idx - i] & (i & key)) ^ ofs);
				i += 63;
				continue;
			}
			buf[i] = (char) (table[idx + i] ^ i * key ^ ofs);
			i++;
		}
		String desc = new String(buf);
		int step = counter + 125;
		state = step % 128;
		if (step % 2 != 0) {
			// throws when the counter is odd
			int length = ((Object[]) null).length;
		}
		return desc;
	}
}
