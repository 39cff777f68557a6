package com.landetor.template.viewpager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.landetor.template.R;
import com.landetor.template.fragments.RingtonesFragment;
import com.landetor.template.fragments.WallpapersFragment;

/**
 * The two pages: ringtones (0) and wallpapers (1). Each fragment is made once, so getItem
 * always returns the live page and serves as a lookup as well.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final RingtonesFragment ringtonesFragment = new RingtonesFragment();
    private final WallpapersFragment wallpapersFragment = new WallpapersFragment();

    public ViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? ringtonesFragment : wallpapersFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.ringtones_tab_label : R.string.wallpapers_tab_label);
    }
}
