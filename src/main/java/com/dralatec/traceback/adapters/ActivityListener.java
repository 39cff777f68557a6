package com.dralatec.traceback.adapters;

import android.app.Activity;

/**
 * Told when the app comes to the foreground and goes to the background.
 */
public interface ActivityListener {
    void onForeground(Activity activity);

    void onBackground(Activity activity);
}
