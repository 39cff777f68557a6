package com.dralatec.traceback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralatec.traceback.adapters.ChartboostAdapter;
import com.dralatec.traceback.adapters.MopubAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/** initialize starts the SDK's parts as far as their hidden strings let them and never takes the host down. */
@RunWith(RobolectricTestRunner.class)
public class DralatecTracebackTest {
    @Test
    public void initializeStartsThePartsAndTheHostGoesOn() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        DralatecTraceback sdk = new DralatecTraceback();
        sdk.initialize(controller.get(), "key");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(sdk.store);
        assertNotNull(sdk.adEvents);
        assertNotNull(sdk.adLifecycle);
        // the probes find the ad SDKs present; a descriptor whose class cannot load is passed over
        assertTrue(sdk.networks.stream().anyMatch(n -> n instanceof ChartboostAdapter));
        assertFalse(sdk.networks.stream().anyMatch(n -> n instanceof MopubAdapter));
    }
}
