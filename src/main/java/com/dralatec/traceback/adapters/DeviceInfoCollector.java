/*
 * Gathers device facts for reports, either returning identifiers or writing entries into a
 * JSONObject the caller supplies. The advertising id, Android ID, country code and display entry
 * are cached in static fields after first use. Battery state exists only after
 * captureBatteryIntent, and the real display size only after initWithActivity or
 * initWithApplication; before that both display dimensions read -1. The JSON keys, system-service
 * names and permission names all come from decodeString over a char table that the static
 * initializer loads, so that initializer has to succeed first. Most writers catch their own
 * exceptions and log through TracebackLogger instead of throwing.
 */
package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects metadata about the device.
 * All methods are static.
 */
public final class DeviceInfoCollector {

    /**
     * Null means not yet looked up, and the empty string means looked up with nothing found, which
     * callers see as null.
     */
    private static String advertisingId = null;
    /**
     * Null until first read; after that it holds either the system setting or the fixed decoded
     * substitute.
     */
    private static String androidId = null;
    /**
     * Only a non-empty result is kept, so a failed lookup is retried on the next call.
     */
    private static String countryCode = null;
    private static JSONObject displayInfo = null;
    /**
     * Guarded by the Clock class lock rather than by this class's monitor, unlike the display and
     * country caches.
     */
    private static JSONObject batteryInfo;

    // region Device ID

    /** Returns the Android ID (cached after first call), or a fallback value when it is empty. */
    public static String getAndroidId(Context context) {
        // Not synchronized: two threads arriving first may both query the setting and assign the
        // cache.
        if (DeviceInfoCollector.androidId == null) {
            DeviceInfoCollector.androidId = Settings.Secure.getString(
                    context.getContentResolver(), decodeString(0, '\ubb43', 10).intern());
            // An empty or missing setting is logged and replaced. The replacement is cached, so
            // later calls neither query nor log again.
            if (TextUtils.isEmpty(DeviceInfoCollector.androidId)) {
                TracebackLogger.logErrorPlain(decodeString(10, '\u583d', 11).intern(),
                        decodeString(21, '\uf9ae', 25).intern());
                DeviceInfoCollector.androidId = decodeString(46, '\0', 7).intern();
            }
        }
        return DeviceInfoCollector.androidId;
    }

    /** Returns the Google Advertising ID (or a fallback ID), or null when none is available. */
    public static String getAdvertisingIdOrNull(Context context) {
        // Runs only while the cache is null. IdentityProvider is asked only when the Play-services
        // call throws, and a null from either path is stored as the empty string so the lookup is
        // not repeated.
        if (advertisingId == null) {
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Error | Exception e) {
                advertisingId = getFallbackId(context);
            }
            if (advertisingId == null) {
                advertisingId = "";
            }
        }
        if (!TextUtils.isEmpty(advertisingId)) {
            return advertisingId;
        }
        return null;
    }

    /** Returns whether the user has opted out of ad tracking. */
    public static boolean isLimitAdTrackingEnabled(Context context) {
        try {
            // Not cached: each call queries Play services again, and any throwable, including an
            // absent library, reads as not limited.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
        } catch (Throwable e) {
            return false;
        }
    }

    /** Returns the device ID preferring Advertising ID, falling back to Android ID. */
    public static String getDeviceId(Context context) {
        String id = getAdvertisingIdOrNull(context);
        if (id == null) {
            id = getAndroidId(context);
        }
        return id;
    }

    private static String getFallbackId(Context context) {
        // Logged at debug level before the attempt. A throwable from IdentityProvider is logged as
        // a warning and becomes null, which getAdvertisingIdOrNull then caches as empty.
        TracebackLogger.logDebugQuiet(decodeString(10, '\u583d', 11).intern(),
                decodeString(53, '\u1689', 56).intern());
        try {
            return IdentityProvider.getInstance(context).getId();
        } catch (Throwable e) {
            TracebackLogger.logWarning(decodeString(10, '\u583d', 11).intern(),
                    decodeString(109, '\0', 58).intern());
            return null;
        }
    }

    /** Returns the OS version string. */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // endregion

    // region Battery

    /** Captures the current battery state from a broadcast intent. */
    public static void captureBatteryIntent(Intent batteryIntent) {
        // Takes the Clock class lock that putBatteryInfo also takes, so a reader never sees the
        // new object before its entries are written.
        synchronized (Clock.class) {
            DeviceInfoCollector.batteryInfo = new JSONObject();
            JSONObject info = DeviceInfoCollector.batteryInfo;
            try {
                info.put(decodeString(647, '\0', 4).intern(),
                        batteryIntent.getIntExtra(decodeString(651, '\u119c', 7).intern(), -1));
                int level = batteryIntent.getIntExtra(decodeString(658, '\u889e', 5).intern(), -1);
                int scale = batteryIntent.getIntExtra(decodeString(663, '\u02ee', 5).intern(), -1);
                // The percentage is rounded to the nearest integer: level 37 with scale 50 gives
                // 74, and when both extras are missing, -1 over -1 gives 100.
                info.put(decodeString(668, '\u77cd', 4).intern(), Math.round(level * 100.0f / scale));
            } catch (Exception e) {
                TracebackLogger.logErrorQuiet(decodeString(10, '\u583d', 11).intern(),
                        decodeString(672, '\u7d67', 37).intern() + e.getLocalizedMessage());
            }
        }
    }

    /** Merges the last captured battery state into the given JSONObject. */
    public static void putBatteryInfo(JSONObject json) {
        synchronized (Clock.class) {
            // Before any capture nothing is added; afterwards the last snapshot's entries are
            // merged in while the lock is held.
            if (batteryInfo != null) {
                JsonHelper.mergeJson(json, batteryInfo);
            }
        }
    }

    // endregion

    // region Display

    /** Captures display metrics from the given Activity. */
    public static synchronized void initWithActivity(Activity activity) {
        if (activity != null) {
            captureDisplayMetrics(activity.getApplicationContext());
        }
    }

    /** Captures display metrics from the given Application. */
    public static void initWithApplication(Application application) {
        if (application != null) {
            captureDisplayMetrics(application.getApplicationContext());
        }
    }

    /** Sets display info on the given JSONObject. */
    public static void putDisplayMetrics(JSONObject json) {
        try {
            json.put(decodeString(167, '\0', 4).intern(), getDisplayCache());
        } catch (JSONException ignored) {}
    }

    private static synchronized JSONObject getDisplayCache() {
        // Both dimension keys start at -1, so reports made before any capture still carry the
        // entry; captureDisplayMetrics overwrites the same two keys.
        if (displayInfo == null) {
            displayInfo = new JSONObject();
            try {
                displayInfo.put(decodeString(171, '\0', 1).intern(), -1);
                displayInfo.put(decodeString(172, '\0', 1).intern(), -1);
            } catch (JSONException ignored) {}
        }
        return displayInfo;
    }

    private static synchronized void captureDisplayMetrics(Context context) {
        try {
            Resources resources;
            // A null context or null Resources is skipped without logging. The assignment inside
            // the condition keeps the second lookup from running on a null context.
            if (context != null && (resources = context.getResources()) != null) {
                DisplayMetrics metrics = resources.getDisplayMetrics();
                if (metrics != null) {
                    try {
                        JSONObject cache = getDisplayCache();
                        cache.put(decodeString(171, '\0', 1).intern(), metrics.widthPixels);
                        cache.put(decodeString(172, '\0', 1).intern(), metrics.heightPixels);
                    } catch (Exception e) {
                        TracebackLogger.logErrorChecked(decodeString(10, '\u583d', 11).intern(),
                                decodeString(217, '\u3dd7', 25).intern(), e);
                    }
                }
            }
        } catch (Exception e) {
            TracebackLogger.logErrorChecked(decodeString(10, '\u583d', 11).intern(),
                    decodeString(173, '\u2f26', 44).intern(), e);
        }
    }

    // endregion

    // region Location

    /** Sets the last known location on the given JSONObject. */
    public static void putLocation(Context context, JSONObject json) {
        try {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(decodeString(242, '\udbe0', 8).intern());
            // The service is fetched before the permission check; without the permission the
            // method returns having written nothing.
            if (!PermissionUtils.isGranted(context, decodeString(250, '\0', 39).intern())) {
                return;
            }
            // Reads only the last cached fix of one provider and requests no new fix, so a null
            // here leaves the object unchanged.
            Location location = locationManager.getLastKnownLocation(decodeString(289, '\u4010', 7).intern());
            if (location != null) {
                String key = decodeString(296, '\0', 4).intern();
                String separator = decodeString(331, '\u58ca', 1).intern();
                // Builds one string of six values joined by the decoded separator, in the order
                // latitude, longitude, accuracy, altitude, speed, bearing.
                json.put(key, location.getLatitude() + separator
                        + location.getLongitude() + separator
                        + location.getAccuracy() + separator
                        + location.getAltitude() + separator
                        + location.getSpeed() + separator
                        + location.getBearing());
            }
        } catch (Exception e) {
            TracebackLogger.logErrorQuiet(decodeString(10, '\u583d', 11).intern(),
                    decodeString(300, '\0', 31).intern() + e.getLocalizedMessage());
        }
    }

    // endregion

    // region Memory

    /** Sets memory info on the given JSONObject. */
    public static void putMemoryInfo(Context context, JSONObject json) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(decodeString(332, '\0', 8).intern());
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Sizes are whole mebibytes by integer division: 3221225472 available bytes become
            // 3072, and anything under 1048576 becomes 0.
            json.put(decodeString(340, '\udcb5', 4).intern(), memoryInfo.availMem / 1048576L);
            json.put(decodeString(344, '\u73cb', 4).intern(), memoryInfo.threshold / 1048576L);
            // Written only when true, so a missing entry means memory is not low.
            if (memoryInfo.lowMemory) {
                json.put(decodeString(348, '\0', 4).intern(), memoryInfo.lowMemory);
            }
            // MemoryInfo.totalMem exists from API 16 onward, so older devices omit this key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                json.put(decodeString(352, '\uab71', 4).intern(), memoryInfo.totalMem / 1048576L);
            }
        } catch (Throwable e) {
            TracebackLogger.logErrorQuiet(decodeString(10, '\u583d', 11).intern(),
                    decodeString(356, '\0', 28).intern() + e.getLocalizedMessage());
        }
    }

    // endregion

    // region Network

    /** Sets traffic RX byte rate on the given JSONObject. */
    public static void putTrafficRate(JSONObject json) {
        try {
            long rxBytes = TrafficStats.getTotalRxBytes();
            long start = System.currentTimeMillis();
            // Sleeps the calling thread for one second to take the second sample, so calling this
            // on the UI thread stalls it for that long.
            Thread.sleep(1000L);
            long end = System.currentTimeMillis();

            // Checked only after the sleep, so even an unsupported device waits the full second
            // and then returns with nothing written.
            if (rxBytes == -1L) {
                // Traffic statistics are unsupported
                return;
            }

            long totalRxBytes = TrafficStats.getTotalRxBytes();
            // Scales the bytes received to a per-second rate using the measured interval: 500000
            // bytes over 1000 ms gives 500000, and over 1250 ms gives 400000.
            int rate = Math.round((totalRxBytes - rxBytes) * (1000.0f / (end - start)));
            json.put(decodeString(384, '\0', 4).intern(), rate);
            json.put(decodeString(388, '\uf55b', 4).intern(), totalRxBytes);
        } catch (Throwable e) {
            TracebackLogger.logErrorChecked(decodeString(10, '\u583d', 11).intern(),
                    decodeString(392, '\0', 35).intern(), e);
        }
    }

    /** Sets mobile network, operator and cell info on the given JSONObject. */
    public static void putNetworkInfo(Context context, JSONObject json, boolean includeSim) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(decodeString(427, '\u2e22', 12).intern());
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(decodeString(439, '\0', 5).intern());
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                json.put(decodeString(444, '\u47c0', 4).intern(), networkInfo.getState());
                // While disconnected only the state is written; the type, subtype and operator
                // fields follow only a CONNECTED state.
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    json.put(decodeString(448, '\0', 5).intern(), networkInfo.getType());
                    json.put(decodeString(453, '\0', 4).intern(), networkInfo.getTypeName());
                    json.put(decodeString(457, '\0', 5).intern(), networkInfo.getSubtype());
                    json.put(decodeString(462, '\0', 4).intern(), networkInfo.getSubtypeName());
                    json.put(decodeString(466, '\0', 4).intern(), telephonyManager.getNetworkOperator());
                    json.put(decodeString(470, '\ud57c', 4).intern(), telephonyManager.getNetworkOperatorName());
                    json.put(decodeString(474, '\u6391', 4).intern(), telephonyManager.getNetworkCountryIso());
                    // DeviceInfo passes false, so its reports leave out the SIM operator code and
                    // name.
                    if (includeSim) {
                        json.put(decodeString(478, '\ua4bf', 4).intern(), telephonyManager.getSimOperator());
                        json.put(decodeString(482, '\u81d9', 4).intern(), telephonyManager.getSimOperatorName());
                    }
                }
            }
            // Cell location needs either of two decoded permissions. The second is the same one
            // putLocation checks, and the entry is written whether or not the mobile network is
            // connected.
            if (PermissionUtils.isGranted(context, decodeString(486, '\0', 41).intern())
                    || PermissionUtils.isGranted(context, decodeString(250, '\0', 39).intern())) {
                json.put(decodeString(527, '\ubd66', 4).intern(), telephonyManager.getCellLocation());
            }
        } catch (Exception e) {
            TracebackLogger.logErrorChecked(decodeString(10, '\u583d', 11).intern(),
                    decodeString(531, '\0', 33).intern(), e);
        }
    }

    /** Sets Wi-Fi connection info on the given JSONObject. */
    public static void putWifiInfo(Context context, JSONObject json) {
        try {
            if (PermissionUtils.isGranted(context, decodeString(564, '\u51de', 36).intern())) {
                WifiInfo connectionInfo = ((WifiManager) context.getSystemService(
                        decodeString(600, '\0', 4).intern())).getConnectionInfo();
                json.put(decodeString(604, '\u578f', 4).intern(), connectionInfo.getSupplicantState());
                // Signal strength and link speed are added only in the COMPLETED state, once
                // association and authentication have finished.
                if (connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    json.put(decodeString(608, '\u9c0f', 4).intern(), connectionInfo.getRssi());
                    json.put(decodeString(612, '\0', 4).intern(), connectionInfo.getLinkSpeed());
                }
            }
        } catch (Exception e) {
            TracebackLogger.logErrorChecked(decodeString(10, '\u583d', 11).intern(),
                    decodeString(616, '\u5a56', 31).intern(), e);
        }
    }

    // endregion

    // region Country

    /**
     * Returns the 2-letter ISO country code of the device.
     * Tries locale first, then geocoding from last known location; returns "" when unknown.
     */
    public static synchronized String getCountryCode(Context context) {
        // The locale's country is tried first and geocoding the newest cached fix second; only a
        // non-empty result is kept.
        if (countryCode == null) {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = getCountryFromLocation(context, getLastKnownLocation(context));
                if (TextUtils.isEmpty(countryCode)) {
                    // Resetting to null makes the next call try both sources again, while this
                    // call returns the empty string instead of null.
                    countryCode = null;
                    TracebackLogger.logWarningChecked(decodeString(10, '\u583d', 11).intern(),
                            decodeString(709, '\0', 24).intern());
                    return "";
                }
            }
        }
        return countryCode;
    }

    private static String getCountryFromLocation(Context context, Location location) {
        if (location == null) {
            return null;
        }
        Geocoder geocoder = new Geocoder(context);
        String countryCode = null;
        try {
            // Asks for at most one address. An IOException, which the geocoder raises when its
            // backend is unreachable, is logged and yields null.
            List<Address> addresses = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                countryCode = addresses.get(0).getCountryCode();
            }
        } catch (IOException e) {
            TracebackLogger.logErrorChecked(decodeString(10, '\u583d', 11).intern(),
                    decodeString(733, '\u08d5', 51).intern(), e);
        }
        return countryCode;
    }

    private static Location getLastKnownLocation(Context context) {
        try {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(decodeString(242, '\udbe0', 8).intern());

            // Every provider is checked, enabled or not, and the latest fix wins: fixes stamped
            // 1000 and 2000 yield the 2000 one. Any exception, such as a SecurityException, yields
            // null.
            List<String> providers = locationManager.getAllProviders();
            Location bestLocation = null;
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location == null) continue;
                if (bestLocation == null || bestLocation.getTime() < location.getTime()) {
                    bestLocation = location;
                }
            }
            return bestLocation;
        } catch (Exception e) {
            return null;
        }
    }

    // endregion

    private static long decodeKey;
    private static char[] encodedChars;

    static {
        // The char table loads first because every decodeString call reads it; if loading throws,
        // class initialization fails and every later use of the class throws too. The null
        // assignments repeat the declared values.
        loadEncodedChars();
        DeviceInfoCollector.advertisingId = null;
        DeviceInfoCollector.androidId = null;
        DeviceInfoCollector.countryCode = null;
        DeviceInfoCollector.displayInfo = null;
    }

    // region Decoder
    private static String decodeString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Multiplication binds tighter than XOR, so each char is the table char XOR (index
            // times decodeKey) XOR key. The result is computed as a long and cut to its low 16
            // bits, and at index 0 only the key applies. The widest range used, 733 plus 51, ends
            // exactly at the 784-char table's end.
            chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }

    static void loadEncodedChars() {
        try {
            char[] chars = new char[784];
            // Reads the literal's ISO-8859-1 bytes as chars, two bytes each in big-endian order,
            // which is the ByteBuffer default. decodeKey is set only after the table is in place.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 784);
            encodedChars = chars;
            decodeKey = 1530879574485954030L;
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
    }

    /** Rethrows any throwable, checked or not, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unwrapped and needs no throws
        // clause at call sites; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
    // endregion
}
