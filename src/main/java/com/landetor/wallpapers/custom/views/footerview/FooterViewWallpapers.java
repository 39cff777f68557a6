package com.landetor.wallpapers.custom.views.footerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.landetor.template.R;
import com.landetor.template.fragments.WallpapersFragment;

/**
 * Footer of the wallpapers tab: popular, explore, favorites and more apps.
 */
public class FooterViewWallpapers extends LinearLayout {

    public interface FooterViewInterface {
        void PopularClicked();
        void ExploreClicked();
        void FavoritesClicked();
        void MoreAppsClicked();
        WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM ReturnActiveState();
    }

    FooterViewInterface footerViewInterface;
    TextView popularBtn, exploreBtn, favoritesBtn;

    public FooterViewWallpapers(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.footer_bg));
        inflate(context, R.layout.footer_view, this);
        popularBtn = findViewById(R.id.footer_popular_btn);
        exploreBtn = findViewById(R.id.footer_explore_btn);
        favoritesBtn = findViewById(R.id.footer_favorites_btn);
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
        MarkActiveOption();
    }

    public void ActivatePopularOptionExternaly() {
        if (footerViewInterface == null) return;
        footerViewInterface.PopularClicked();
        MarkActiveOption();
    }

    public void ActivateExploreOptionExternaly() {
        if (footerViewInterface == null) return;
        footerViewInterface.ExploreClicked();
        MarkActiveOption();
    }

    private void MarkActiveOption() {
        WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM activeMode = footerViewInterface == null ? null : footerViewInterface.ReturnActiveState();
        MarkOption(popularBtn, activeMode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE);
        MarkOption(exploreBtn, activeMode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE);
        MarkOption(favoritesBtn, activeMode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE);
    }

    private void MarkOption(TextView option, boolean active) {
        option.setTextColor(ContextCompat.getColor(getContext(), active ? R.color.footer_selected : R.color.footer_unselected));
    }
}
