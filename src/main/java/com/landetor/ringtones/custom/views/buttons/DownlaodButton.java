package com.landetor.ringtones.custom.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The download button of a category row: the download sequence animation, driven by the
 * categories adapter through the download progress.
 */
public class DownlaodButton extends LottieAnimationView {

    public DownlaodButton(Context context) {
        super(context);
    }

    public DownlaodButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops the animation and brings the button back to its first frame, with the whole sequence
     * playable forwards again (earlier updates narrow the range and may reverse the speed).
     */
    public void ResetProgresToZero() {
        cancelAnimation();
        setMinAndMaxProgress(0f, 1f);
        setSpeed(1f);
        setProgress(0f);
        setEnabled(true);
    }
}
