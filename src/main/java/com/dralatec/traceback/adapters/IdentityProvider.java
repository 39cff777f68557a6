package com.dralatec.traceback.adapters;

import android.content.Context;

import java.util.UUID;

/**
 * Fallback device id when no advertising id can be had: a random id made once per installation and kept
 * in the SDK's store.
 */
public final class IdentityProvider {
    private static final String KEY = "id";
    private static IdentityProvider instance;

    private final KeevaStore store;

    private IdentityProvider(Context context) {
        store = new KeevaStore(context, context.getPackageName(), "identity");
    }

    public static synchronized IdentityProvider getInstance(Context context) {
        if (instance == null) {
            instance = new IdentityProvider(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String getId() {
        String id = store.getNonEncryptedString(KEY);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.putNonEncryptedKey(KEY, id);
        }
        return id;
    }
}
