/*
 * Checks RemoteConfigHelper's force-update decision by feeding it values from a temporary JSON
 * file named in the remoteconfig.file system property. Each run builds a new activity and helper,
 * calls onResume and idles the main looper, so the value is applied before isForceUpdateRequired
 * is read.
 */
package com.helper.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {

    @After
    public void tearDown() {
        // Removing the property keeps later tests from reading this file.
        System.clearProperty("remoteconfig.file");
    }

    private static boolean forceUpdateWithLocalValue(long verCode) throws Exception {
        File values = File.createTempFile("remoteconfig", ".json");
        values.deleteOnExit();
        FileWriter writer = new FileWriter(values);
        // For 84 this writes {"ver_code_for_force_update": 84}.
        writer.write("{\"ver_code_for_force_update\": " + verCode + "}");
        writer.close();
        System.setProperty("remoteconfig.file", values.getAbsolutePath());

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        RemoteConfigHelper remoteConfigHelper = new RemoteConfigHelper(activity);
        remoteConfigHelper.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        return remoteConfigHelper.isForceUpdateRequired();
    }

    @Test
    public void forcedUpdateOnlyAboveThisVersionCode() throws Exception {
        assertEquals(true, forceUpdateWithLocalValue(84));
        // The two results put the boundary between 83 and 84: a value of 84 forces the update, and
        // 83 does not.
        assertEquals(false, forceUpdateWithLocalValue(83));
    }
}
