package com.dralatec.traceback.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The SDK parts that run without a hidden string: probes, listener wrappers, touch overlay, app filter, local receivers, foreground detection. */
@RunWith(RobolectricTestRunner.class)
public class SdkTrackingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clickAndTouchWrappersRunTheCallbackThenTheOriginalListener() {
        final List<String> calls = new ArrayList<>();
        View view = new View(context);
        ClickListenerWrapper click = new ClickListenerWrapper(v -> calls.add("original click"),
                (wrapper, v) -> calls.add("callback click"));
        click.onClick(view);
        TouchListenerWrapper touch = new TouchListenerWrapper((v, e) -> calls.add("original touch"),
                (wrapper, v, e) -> calls.add("callback touch"));
        assertTrue(touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 3, 4, 0)));
        assertEquals(Arrays.asList("callback click", "original click", "callback touch", "original touch"), calls);
    }

    @Test
    public void touchOverlayRecordsTheLastTouch() {
        TouchOverlay overlay = new TouchOverlay(TouchTracker.getInstance(), context);
        long now = SystemClock.uptimeMillis();
        overlay.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12.4f, 30.6f, 0));
        AdapterIds last = TouchTracker.getInstance().getLastTouch();
        assertEquals(12, last.getPrimaryId());
        assertEquals(31, last.getSecondaryId());
    }

    @Test
    public void installedAppsAreFilteredByPackageName() throws InterruptedException {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        Shadows.shadowOf(context.getPackageManager()).installPackage(other);
        final List<List<String>> found = new ArrayList<>();
        new InstalledAppsReader(context).filterInstalledPackages(
                Arrays.asList("com.example.other", "com.example.absent"), found::add);
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList(Arrays.asList("com.example.other")), found);
    }

    @Test
    public void broadcastDispatcherRegistersAndUnregistersReceivers() {
        BroadcastDispatcher dispatcher = BroadcastDispatcher.getInstance(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
            }
        };
        dispatcher.registerReceiver(receiver, new IntentFilter("a"));
        dispatcher.registerReceiver(receiver, new IntentFilter("b"));
        assertEquals(2, dispatcher.filtersByReceiver.get(receiver).size());
        dispatcher.unregisterReceiver(receiver);
        assertFalse(dispatcher.filtersByReceiver.containsKey(receiver));
    }

    @Test
    public void foregroundDetectorTellsBackgroundWhenPauseIsFollowedByStopAndForegroundOnTheNextResume() {
        final List<String> calls = new ArrayList<>();
        List<ActivityCallback> before = ActivityTracker.getInstance().getCallbacks();
        ForegroundDetector detector = new ForegroundDetector(new ActivityListener() {
            @Override
            public void onForeground(Activity activity) {
                calls.add("foreground");
            }

            @Override
            public void onBackground(Activity activity) {
                calls.add("background");
            }
        });
        List<ActivityCallback> added = ActivityTracker.getInstance().getCallbacks();
        added.removeAll(before);
        ActivityCallback lifecycle = added.get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lifecycle.onActivityPaused(activity);
        lifecycle.onActivityStopped(activity);
        lifecycle.onActivitySaveInstanceState(activity, new Bundle());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        lifecycle.onActivityStarted(activity);
        lifecycle.onActivityResumed(activity);
        detector.release();
        assertEquals(Arrays.asList("background", "foreground"), calls);
    }
}
