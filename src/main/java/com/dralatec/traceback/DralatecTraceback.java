package com.dralatec.traceback;

import android.app.Activity;

/**
 * The SDK's entry point: the host app calls initialize once, from its launcher activity, with its
 * app key.
 */
public class DralatecTraceback {

    private static DralatecTraceback instance;

    private String appKey;

    public static synchronized DralatecTraceback getInstance() {
        if (instance == null)
            instance = new DralatecTraceback();
        return instance;
    }

    public void initialize(Activity activity, String appKey) {
        this.appKey = appKey;
    }
}
