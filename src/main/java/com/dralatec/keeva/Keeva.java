package com.dralatec.keeva;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Persistent string store on the device, one store per branding app name and package.
 * Keys are plain (non-encrypted) strings; queries match keys by prefix.
 */
public class Keeva {
    private static final String TAG = "Keeva";
    private final SharedPreferences prefs;

    public Keeva(Context context, String appName, String packageName) {
        prefs = context.getSharedPreferences("keeva_" + appName + "_" + packageName, Context.MODE_PRIVATE);
    }

    public String getForNonEncryptedKey(String key) {
        String value = prefs.getString(key, null);
        if (KeevaConfig.logDebug) {
            Log.d(TAG, "get " + key);
        }
        return value;
    }

    public void putForNonEncryptedKey(String key, String value) {
        prefs.edit().putString(key, value).commit();
        if (KeevaConfig.logDebug) {
            Log.d(TAG, "put " + key);
        }
    }

    public void removeForNonEncryptedKey(String key) {
        prefs.edit().remove(key).commit();
        if (KeevaConfig.logDebug) {
            Log.d(TAG, "remove " + key);
        }
    }

    public int countForNonEncryptedQuery(String prefix) {
        return matching(prefix).size();
    }

    public HashMap<String, String> getForNonEncryptedQuery(String prefix) {
        return new HashMap<>(matching(prefix));
    }

    /** At most {@code limit} entries whose keys start with the prefix, taken in key order. */
    public HashMap<String, String> getForNonEncryptedQuery(String prefix, int limit) {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : matching(prefix).entrySet()) {
            if (result.size() >= limit) {
                break;
            }
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private TreeMap<String, String> matching(String prefix) {
        TreeMap<String, String> result = new TreeMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof String) {
                result.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return result;
    }
}
