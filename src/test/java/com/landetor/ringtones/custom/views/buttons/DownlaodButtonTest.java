/*
 * Loads the download sequence and delete icon Lottie compositions from raw resources, then drives
 * a DownlaodButton set to play a segment backwards. A reset must bring its progress to 0 and its
 * speed to 1, after which a set progress reads back unchanged.
 */
package com.landetor.ringtones.custom.views.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.landetor.template.AppClass;
import com.landetor.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The category download button: its sequence has the frames the categories list plays, and a reset undoes a narrowed range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppClass.class)
public class DownlaodButtonTest {

    @Test
    public void unzipSegmentPlaysThenResetReturnsToFirstFrame() {
        Context context = RuntimeEnvironment.getApplication();
        LottieComposition composition = LottieCompositionFactory.fromRawResSync(context, R.raw.anim_download_sequence).getValue();
        assertNotNull(composition);
        // The segment used below ends at frame 155, so the sequence must reach at least that
        // frame.
        assertTrue(composition.getEndFrame() >= 155);
        assertNotNull(LottieCompositionFactory.fromRawResSync(context, R.raw.anim_delete_icon_animation).getValue());

        DownlaodButton downlaodButton = new DownlaodButton(context);
        downlaodButton.setComposition(composition);
        downlaodButton.setMinAndMaxFrame(120, 155);
        downlaodButton.setSpeed(-1);
        downlaodButton.ResetProgresToZero();
        assertEquals(0f, downlaodButton.getProgress(), 0.001f);
        // A speed of exactly 1 after the reset shows the earlier negative speed was cleared.
        assertEquals(1f, downlaodButton.getSpeed(), 0f);
        downlaodButton.setProgress(0.5f);
        assertEquals(0.5f, downlaodButton.getProgress(), 0.001f);
    }
}
