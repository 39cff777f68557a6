/*
 * Builds two fresh JSON objects on each call from the application context kept at construction.
 * Device data is filled by five DeviceInfoCollector helpers in turn, and build data holds
 * manufacturer, model and OS version.
 */
package com.dralatec.traceback.adapters;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and build data of a report, gathered through {@link DeviceInfoCollector}.
 */
public final class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public JSONObject getDeviceData() {
        JSONObject json = new JSONObject();
        DeviceInfoCollector.putBatteryInfo(json);
        DeviceInfoCollector.putDisplayMetrics(json);
        DeviceInfoCollector.putMemoryInfo(context, json);
        // Passing false keeps the SIM operator code and name out of the device data.
        DeviceInfoCollector.putNetworkInfo(context, json, false);
        DeviceInfoCollector.putWifiInfo(context, json);
        return json;
    }

    public JSONObject getBuildData() {
        JSONObject json = new JSONObject();
        try {
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("os_version", DeviceInfoCollector.getOsVersion());
        } catch (JSONException e) {
            TraceLogger.logError("DeviceInfo", "build data", e);
        }
        return json;
    }
}
