/*
 * One tab's custom view: it inflates tabs_view into a centred horizontal row whose label and icon
 * are set through two plain setters.
 */
package com.landetor.ringtones.custom.views.tabs;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetor.template.R;

/**
 * Custom view of one tab: an icon and a label.
 */
public class TabsView extends LinearLayout {

    TextView tabLabel;
    ImageView tabIcon;

    /**
     * The layout must hold tab_label and tab_icon, since both setters use them directly.
     */
    public TabsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.tabs_view, this);
        tabLabel = findViewById(R.id.tab_label);
        tabIcon = findViewById(R.id.tab_icon);
    }

    public void SetTabLabel(String label) {
        tabLabel.setText(label);
    }

    public void SetTabIcon(int drawableRes) {
        tabIcon.setImageResource(drawableRes);
    }
}
