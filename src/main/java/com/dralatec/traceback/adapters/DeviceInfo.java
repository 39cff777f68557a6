package com.dralatec.traceback.adapters;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and build data of a report, gathered through {@link DeviceInfoCollector2}.
 */
public final class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public JSONObject getDeviceData() {
        JSONObject json = new JSONObject();
        DeviceInfoCollector2.putBatteryInfo(json);
        DeviceInfoCollector2.putDisplayMetrics(json);
        DeviceInfoCollector2.putMemoryInfo(context, json);
        DeviceInfoCollector2.putNetworkInfo(context, json, false);
        DeviceInfoCollector2.putWifiInfo(context, json);
        return json;
    }

    public JSONObject getBuildData() {
        JSONObject json = new JSONObject();
        try {
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("os_version", DeviceInfoCollector2.getOsVersion());
        } catch (JSONException e) {
            TraceLogger.logError("DeviceInfo", "build data", e);
        }
        return json;
    }
}
