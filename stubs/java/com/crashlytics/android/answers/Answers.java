// Stand-in for Crashlytics Answers (com.crashlytics.sdk.android:answers), which no registry serves:
// logCustom records the event under its name in the device log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom event: " + event.getEventName());
    }
}
