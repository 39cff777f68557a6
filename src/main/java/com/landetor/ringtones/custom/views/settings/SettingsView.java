/*
 * Settings panel whose five option buttons and close button share one click listener. Any of them
 * first hides the panel. Then, if a listener is set, the button id is mapped to the matching
 * SettingsViewInterface call, and close, having no mapping, only hides.
 */
package com.landetor.ringtones.custom.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.landetor.template.R;

/**
 * The settings panel: a branding strip and the rate, share, privacy policy, widget and more apps
 * options. Choosing an option or close hides the panel.
 */
public class SettingsView extends LinearLayout {

    public interface SettingsViewInterface {
        void ShowRateDialogs();
        void ShareApp();
        void PrivacyPolicy();
        void Widget();
        void MoreApps();
    }

    SettingsViewInterface settingsViewInterface;
    View brandingView;

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        // Being clickable, the panel consumes taps on its empty area, so they don't reach the
        // views underneath.
        setClickable(true);
        inflate(context, R.layout.settings_view, this);
        brandingView = findViewById(R.id.settings_branding);
        OnClickListener optionClicked = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding comes before the null check, so the panel closes even when no listener is
                // set.
                setVisibility(View.GONE);
                if (settingsViewInterface == null) return;
                int id = v.getId();
                if (id == R.id.settings_rate_btn) settingsViewInterface.ShowRateDialogs();
                else if (id == R.id.settings_share_btn) settingsViewInterface.ShareApp();
                else if (id == R.id.settings_privacy_btn) settingsViewInterface.PrivacyPolicy();
                else if (id == R.id.settings_widget_btn) settingsViewInterface.Widget();
                else if (id == R.id.settings_more_apps_btn) settingsViewInterface.MoreApps();
            }
        };
        // Close is in this list but has no branch above, so a tap on it only hides the panel.
        for (int id : new int[]{R.id.settings_rate_btn, R.id.settings_share_btn, R.id.settings_privacy_btn,
                R.id.settings_widget_btn, R.id.settings_more_apps_btn, R.id.settings_close_btn})
            findViewById(id).setOnClickListener(optionClicked);
    }

    public void setSettingsViewInterface(SettingsViewInterface settingsViewInterface) {
        this.settingsViewInterface = settingsViewInterface;
    }

    /**
     * Only the branding strip takes this colour; the panel's own background stays white.
     */
    public void SetBrandingBackgroundColor(int color) {
        brandingView.setBackgroundColor(color);
    }
}
