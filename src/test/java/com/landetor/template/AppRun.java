package com.landetor.template;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import contentserver.ContentServer;

/** For tests: the app started as its host starts it, against the stand-in content server on a free port. */
public class AppRun {

    public final ContentServer server;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AppRun() throws IOException {
        server = new ContentServer(new File("stubs/content"), 0);
        System.setProperty("content_host", server.getHost());
        Context context = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        activity = controller.get();
    }

    /** Waits through the loader and taps Continue as a user would. */
    public AppRun pastLoader() throws InterruptedException {
        View continueButton = activity.findViewById(R.id.loader_continue_btn);
        for (int i = 0; i < 200 && !continueButton.isEnabled(); i++)
            run(100);
        continueButton.performClick();
        run(1500);
        return this;
    }

    /** Lets background work go on and the main looper run for ms of its clock. */
    public static void run(long ms) throws InterruptedException {
        Thread.sleep(Math.min(ms / 4, 250));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public void stop() throws Exception {
        System.clearProperty("content_host");
        server.stop();
        // the database is a static of AppClass: the next test's app must not find this one's rows
        Field database = AppClass.class.getDeclaredField("rigtonesDatabase");
        database.setAccessible(true);
        if (database.get(null) != null) ((SQLiteOpenHelper) database.get(null)).close();
        database.set(null, null);
    }
}
