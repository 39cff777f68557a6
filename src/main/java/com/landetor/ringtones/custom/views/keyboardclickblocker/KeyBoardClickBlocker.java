package com.landetor.ringtones.custom.views.keyboardclickblocker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.landetor.template.R;

/**
 * A dark mask over the content while the search keyboard is up. In BLOCK_CLICKS_MODE it takes
 * every touch, so a tap beside the keyboard only closes it; in PASS_CLICKS_MODE touches reach
 * the views below.
 */
public class KeyBoardClickBlocker extends FrameLayout {

    public enum KEYBOARD_CLICK_BLOCKER_MODE_ENUM {
        BLOCK_CLICKS_MODE,
        PASS_CLICKS_MODE
    }

    public KeyBoardClickBlocker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.keyboard_blocker_mask);
        SetKeyBoardClickBlockerState(KEYBOARD_CLICK_BLOCKER_MODE_ENUM.PASS_CLICKS_MODE);
    }

    public void SetKeyBoardClickBlockerState(KEYBOARD_CLICK_BLOCKER_MODE_ENUM mode) {
        setClickable(mode == KEYBOARD_CLICK_BLOCKER_MODE_ENUM.BLOCK_CLICKS_MODE);
    }
}
