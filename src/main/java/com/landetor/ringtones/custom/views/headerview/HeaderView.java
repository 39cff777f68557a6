/*
 * Shows the ringtones header, forwarding taps on back, search and settings to a HeaderInterface,
 * and sets the title and back button for the current mode through SetHeaderMode. The constructor
 * calls SetHeaderMode in popular mode before any interface can be set, which works because that
 * mode reads only a string resource. Category and use modes ask the interface for their names, so
 * setHeaderInterface must come before SetHeaderMode is called with them.
 */
package com.landetor.ringtones.custom.views.headerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.fragments.RingtonesFragment;

/**
 * Header of the ringtones tab: back, the title of the active mode, search and settings.
 */
public class HeaderView extends LinearLayout {

    public interface HeaderInterface {
        void BackClicked();
        void SettingsClicked();
        void SearchClicked();
        String returnLastOpenedCategoryName();
        String returnLastUsedRingtoneName();
        String returnLastSearchedRingtoneName();
        MainActivity retunMainActivity();
    }

    HeaderInterface headerInterface;
    TextView headerTitle;
    View backBtn;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.header_view, this);
        headerTitle = findViewById(R.id.header_title);
        backBtn = findViewById(R.id.header_back_btn);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerInterface != null) headerInterface.BackClicked();
            }
        });
        findViewById(R.id.header_search_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerInterface != null) headerInterface.SearchClicked();
            }
        });
        findViewById(R.id.header_settings_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerInterface != null) headerInterface.SettingsClicked();
            }
        });
        SetHeaderMode(RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE, false);
    }

    public void setHeaderInterface(HeaderInterface headerInterface) {
        this.headerInterface = headerInterface;
    }

    /**
     * Popular, explore and favorites are the footer's own screens, so they have no back button;
     * an opened category shows its name, the use screen the ringtone in use.
     */
    public void SetHeaderMode(RingtonesFragment.ACTIVE_MODE_ENUM active_mode_enum, boolean smoothTransition) {
        String title;
        boolean backVisible = true;
        // A null mode or a missing interface throws inside this block and lands in the catch,
        // which leaves an empty title with the back button still visible.
        try {
            switch (active_mode_enum) {
                case POPULAR_MODE:
                    title = getContext().getString(R.string.header_popular);
                    backVisible = false;
                    break;
                case EXPLORE_MODE:
                    title = getContext().getString(R.string.header_explore);
                    backVisible = false;
                    break;
                case FAVORITES_MODE:
                    title = getContext().getString(R.string.header_favorites);
                    backVisible = false;
                    break;
                case CATEGORY_RINGTONES_MODE:
                    title = headerInterface.returnLastOpenedCategoryName();
                    break;
                // Any mode not matched above falls here, not only the use-ringtone one.
                default: // USE_RINGTONE_MODE
                    title = headerInterface.returnLastUsedRingtoneName();
            }
        } catch (Exception e) {
            title = "";
        }
        headerTitle.setText(title);
        // INVISIBLE rather than GONE keeps the button's space in the row, so the title keeps the
        // same position across modes.
        backBtn.setVisibility(backVisible ? View.VISIBLE : View.INVISIBLE);
        // Only the title fades in, from transparent to opaque over 250 ms, while the back button
        // changes at once. The constructor passes false, so the first layout shows without a fade.
        if (smoothTransition) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(250);
            headerTitle.startAnimation(fadeIn);
        }
    }
}
