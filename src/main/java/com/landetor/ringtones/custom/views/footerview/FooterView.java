/*
 * Draws the ringtones footer, turns taps on its popular, explore, favorites and more-apps buttons
 * into FooterViewInterface calls, and colors whichever of the first three matches the interface's
 * ReturnActiveState. Until an interface is set, taps on these buttons do nothing. The explore dot
 * compares the current category count with a count saved in shared preferences, and opening
 * explore saves the current count. The dot therefore comes back only when the category list grows
 * past that count. OnResume and OnPause start and stop the dot's blink and are meant to follow the
 * host's lifecycle.
 */
package com.landetor.ringtones.custom.views.footerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.helper.utils.Utils;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.landetor.template.fragments.RingtonesFragment;

import java.util.HashMap;

/**
 * Footer of the ringtones tab: popular, explore, favorites and more apps. The explore option
 * carries a dot while the category list holds categories the user has not seen in explore yet.
 */
public class FooterView extends LinearLayout {

    public interface FooterViewInterface {
        void PopularClicked();
        void ExploreClicked();
        void FavoritesClicked();
        void MoreAppsClicked();
        RingtonesFragment.ACTIVE_MODE_ENUM ReturnActiveState();
    }

    /**
     * Holds how many categories existed when explore was last opened; it is a count, not a set of
     * ids, so swapping one category for another with the same total raises no dot.
     */
    private static final String EXPLORE_SEEN_CATEGORIES_NUM_PREFS_KEY = "EXPLORE_SEEN_CATEGORIES_NUM_PREFS_KEY";

    FooterViewInterface footerViewInterface;
    TextView popularBtn, exploreBtn, favoritesBtn;
    View exploreNotif;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.footer_bg));
        inflate(context, R.layout.footer_view, this);
        popularBtn = findViewById(R.id.footer_popular_btn);
        exploreBtn = findViewById(R.id.footer_explore_btn);
        favoritesBtn = findViewById(R.id.footer_favorites_btn);
        exploreNotif = findViewById(R.id.footer_explore_notif);
        popularBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivatePopularOptionExternaly();
            }
        });
        exploreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateExploreOptionExternaly();
            }
        });
        favoritesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerViewInterface == null) return;
                footerViewInterface.FavoritesClicked();
                MarkActiveOption();
            }
        });
        findViewById(R.id.footer_more_apps_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerViewInterface != null) footerViewInterface.MoreAppsClicked();
            }
        });
    }

    public void setFooterViewInterface(FooterViewInterface footerViewInterface) {
        this.footerViewInterface = footerViewInterface;
        // Applies the highlight as soon as a mode source exists, since nothing colors the options
        // before an interface is present.
        MarkActiveOption();
    }

    public void ActivatePopularOptionExternaly() {
        if (footerViewInterface == null) return;
        footerViewInterface.PopularClicked();
        // Runs after the callback so ReturnActiveState already reflects the mode the callback has
        // just switched to.
        MarkActiveOption();
    }

    public void ActivateExploreOptionExternaly() {
        if (footerViewInterface == null) return;
        footerViewInterface.ExploreClicked();
        // Opening explore shows every category, so all of them count as seen.
        HashMap categories = Utils.ReturnFinalHashMapCategories(getContext());
        // A null category map leaves the saved count as it was.
        if (categories != null)
            AppClass.getSharedPreferences().edit().putInt(EXPLORE_SEEN_CATEGORIES_NUM_PREFS_KEY, categories.size()).apply();
        SetupExploreNotifVisibility();
        MarkActiveOption();
    }

    public void SetupExploreNotifVisibility() {
        HashMap categories = Utils.ReturnFinalHashMapCategories(getContext());
        // Example: 12 categories with 10 saved shows the dot, and once explore saves 12 it hides.
        // The default of 0 means the first run with any categories shows it; a null map hides it.
        boolean newCategories = categories != null
                && categories.size() > AppClass.getSharedPreferences().getInt(EXPLORE_SEEN_CATEGORIES_NUM_PREFS_KEY, 0);
        exploreNotif.setVisibility(newCategories ? View.VISIBLE : View.GONE);
        // Ends the blink OnResume started, so a dot hidden after explore opens carries no running
        // animation.
        if (!newCategories) exploreNotif.clearAnimation();
    }

    public void OnResume() {
        SetupExploreNotifVisibility();
        MarkActiveOption();
        // Visibility is refreshed first so the blink starts only for a shown dot. The animation
        // goes from full to 20% opacity in 700 ms and back, repeating until OnPause or a hidden
        // dot clears it.
        if (exploreNotif.getVisibility() == View.VISIBLE) {
            AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(700);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            exploreNotif.startAnimation(blink);
        }
    }

    public void OnPause() {
        exploreNotif.clearAnimation();
    }

    private void MarkActiveOption() {
        // With no interface the mode is null, which matches none of the constants, so all three
        // options get the unselected color; more apps is never highlighted.
        RingtonesFragment.ACTIVE_MODE_ENUM activeMode = footerViewInterface == null ? null : footerViewInterface.ReturnActiveState();
        MarkOption(popularBtn, activeMode == RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE);
        MarkOption(exploreBtn, activeMode == RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE);
        MarkOption(favoritesBtn, activeMode == RingtonesFragment.ACTIVE_MODE_ENUM.FAVORITES_MODE);
    }

    private void MarkOption(TextView option, boolean active) {
        option.setTextColor(ContextCompat.getColor(getContext(), active ? R.color.footer_selected : R.color.footer_unselected));
    }
}
