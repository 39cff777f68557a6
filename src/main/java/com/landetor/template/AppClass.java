/*
 * Process-wide holder of app services reached through static getters. onCreate stores the
 * application context and the private preferences. Picasso and the ringtones database are built on
 * first request from that stored context, so onCreate must have run before any getter is used.
 * onCreate also starts the Facebook and Flurry SDKs. A one-second main-thread ticker, started and
 * stopped by StartTimeInappTicker and StopTimeInAppTicker, counts seconds in the app and sets
 * TimeInAppMoreThanLimitTimeForRate once 60 are reached.
 */
package com.landetor.template;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.helper.json.ContentHost;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.landetor.ringtones.database.RingtonesDatabase;
import com.squareup.picasso.Picasso;

/**
 * The application: the app's own preferences, Picasso, the ringtones database, the analytics start
 * and the time spent in the app that gates the rate prompt (RateHelper).
 */
public class AppClass extends Application {

    private static final String APP_PREFS_NAME = "com.messagetones.freesounds.app_prefs";
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    /** Seconds spent in the app (between resume and pause) after which the rate prompt may show. */
    private static final int TIME_IN_APP_LIMIT_FOR_RATE_SECONDS = 60;

    public enum FIREBASE_LOG_EVENT_SET_TYPE {
        CONTACT_RINGTONE_SET_EVENT,
        NOTIF_RINGTONE_SET_EVENT,
        ALARM_RINGTONE_SET_EVENT,
        RINGTONE_SET_EVENT
    }

    /**
     * Static and never stored, so it is false again whenever the process restarts.
     */
    public static boolean TimeInAppMoreThanLimitTimeForRate = false;

    private static Context appContext;
    private static SharedPreferences sharedPreferences;
    private static Picasso picassoInstance;
    private static RingtonesDatabase rigtonesDatabase;

    private final Handler timeInAppHandler = new Handler(Looper.getMainLooper());
    /**
     * Start and Stop never reset this count, so time adds up across pauses: 40 s, a pause, then 20
     * s more reaches the 60 s limit.
     */
    private int secondsInApp = 0;
    private final Runnable timeInAppTicker = new Runnable() {
        @Override
        public void run() {
            secondsInApp++;
            // At the limit the flag is set and the ticker stops posting itself; below it, the next
            // tick is scheduled one second later.
            if (secondsInApp >= TIME_IN_APP_LIMIT_FOR_RATE_SECONDS)
                TimeInAppMoreThanLimitTimeForRate = true;
            else
                timeInAppHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Must be set before anything calls AppClass.getSharedPreferences, such as the
        // CategoryModel preference getters.
        sharedPreferences = getSharedPreferences(APP_PREFS_NAME, MODE_PRIVATE);

        FacebookSdk.sdkInitialize(this);
        new FlurryAgent.Builder().withLogEnabled(false).build(this, FLURRY_API_KEY);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static synchronized Picasso getPicassoInstance() {
        // Synchronized so that two threads cannot each build an instance; every image request's
        // URI is passed through ContentHost.ReplaceHost, and requests without a URI, such as
        // resource ids, go through unchanged.
        if (picassoInstance == null)
            picassoInstance = new Picasso.Builder(appContext)
                    // images come from the content host, which the content_host setting may move
                    .requestTransformer(request -> request.uri == null ? request
                            : request.buildUpon().setUri(Uri.parse(ContentHost.ReplaceHost(request.uri.toString()))).build())
                    .build();
        return picassoInstance;
    }

    public static synchronized RingtonesDatabase getRigtonesDatabase() {
        if (rigtonesDatabase == null)
            rigtonesDatabase = new RingtonesDatabase(appContext);
        return rigtonesDatabase;
    }

    public static void LogEventUsingFirebase(Context context, String event) {
        // Any exception from the analytics call is caught and dropped, so a logging failure does
        // not reach the caller.
        try {
            FirebaseAnalytics.getInstance(context).logEvent(event, new Bundle());
        } catch (Exception e) {
        }
    }

    public static void LogNumberOfSoundSet(Context context, FIREBASE_LOG_EVENT_SET_TYPE setType) {
        // The event name is the lowercased constant, for example alarm_ringtone_set_event.
        LogEventUsingFirebase(context, setType.name().toLowerCase());
    }

    public void StartTimeInappTicker() {
        // Removing first leaves at most one tick pending, so repeated starts do not make the count
        // run faster.
        timeInAppHandler.removeCallbacks(timeInAppTicker);
        if (!TimeInAppMoreThanLimitTimeForRate)
            timeInAppHandler.postDelayed(timeInAppTicker, 1000);
    }

    public void StopTimeInAppTicker() {
        timeInAppHandler.removeCallbacks(timeInAppTicker);
    }
}
