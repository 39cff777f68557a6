package com.dralatec.traceback.adapters;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Fallback device id when no advertising id can be had: a random id made once per installation and kept
 * in the app's preferences.
 */
public final class IdentityProvider {
    private static IdentityProvider instance;

    private final SharedPreferences prefs;

    private IdentityProvider(Context context) {
        prefs = context.getSharedPreferences("traceback_identity", Context.MODE_PRIVATE);
    }

    public static synchronized IdentityProvider getInstance(Context context) {
        if (instance == null) {
            instance = new IdentityProvider(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String getId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
