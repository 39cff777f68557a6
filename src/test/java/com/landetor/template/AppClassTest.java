/*
 * Checks that the application's time-in-app flag counts only time while its ticker runs. Forty
 * ticking seconds followed by five stopped minutes leave the flag false, and 21 more ticking
 * seconds set it, so the threshold lies above 40 and at most 61 seconds of added-up ticking.
 */
package com.landetor.template;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppClassTest {

    @Test
    public void timeInAppFlagIsSetOnlyByTimeSpentBetweenResumeAndPause() {
        AppClass app = (AppClass) RuntimeEnvironment.getApplication();
        // The flag is static, so it is reset here so that a value left by another test cannot pass
        // the first check.
        AppClass.TimeInAppMoreThanLimitTimeForRate = false;

        app.StartTimeInappTicker();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        app.StopTimeInAppTicker();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(AppClass.TimeInAppMoreThanLimitTimeForRate);

        app.StartTimeInappTicker();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(AppClass.TimeInAppMoreThanLimitTimeForRate);
    }
}
