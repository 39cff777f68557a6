// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry serves.
// Values are the defaults the app sets, overridden by the ones fetchAndActivate reads from a local JSON
// object file named by the system property "remoteconfig.file" (this machine's stand-in for the console).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each getter reads the values last activated and falls back to the defaults, while the stored
 * settings never affect fetching, unlike Firebase, which enforces their fetch interval.
 */
public class FirebaseRemoteConfig {

    public static final String LOCAL_VALUES_FILE_PROPERTY = "remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<String, Object>();
    private final Map<String, Object> activated = new HashMap<String, Object>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        defaults.putAll(defaultsMap);
        return Tasks.forResult(null);
    }

    /**
     * Reads the local values file (if the property names one) and activates its values.
     * The task fails when the file cannot be read.
     */
    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(LOCAL_VALUES_FILE_PROPERTY);
        if (path == null)
            return Tasks.forResult(false);
        try {
            InputStream in = new FileInputStream(new File(path));
            byte[] bytes;
            try {
                bytes = new byte[in.available()];
                int off = 0;
                while (off < bytes.length) {
                    int r = in.read(bytes, off, bytes.length - off);
                    if (r < 0) break;
                    off += r;
                }
            } finally {
                in.close();
            }
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            activated.clear();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                activated.put(key, json.get(key));
            }
            return Tasks.forResult(true);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private Object value(String key) {
        if (activated.containsKey(key))
            return activated.get(key);
        return defaults.get(key);
    }

    public long getLong(String key) {
        Object v = value(key);
        if (v instanceof Number)
            return ((Number) v).longValue();
        try {
            return v == null ? 0L : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        Object v = value(key);
        if (v instanceof Boolean)
            return (Boolean) v;
        // Only "true", in any case, counts as true here, whereas Firebase also accepts 1, t, yes,
        // y and on.
        return v != null && "true".equalsIgnoreCase(v.toString().trim());
    }

    public String getString(String key) {
        Object v = value(key);
        return v == null ? "" : v.toString();
    }
}
