/*
 * Builds the promo block from the shared category map and the parsed ringtone list.
 * RefreshListOfCategories fills premiumCategories, which the pager adapter reads for its page
 * count and pages, and RefreshRingtoneOfTheDay picks one playable ringtone for the text row. The
 * constructor casts its context to MainActivity, so the view can only be created from that
 * activity. ResumeAutoScrool and PauseAutoScrool post and cancel a self-repeating page step on the
 * main thread. DestroyView stops that step, unbinds the adapter and removes the view from its
 * parent.
 */
package com.landetor.ringtones.custom.views.helper.promocategories;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;
import com.landetor.template.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The promo block of the most-popular screen: a carousel of the premium categories that are still
 * locked (a tap offers the unlock video) and the ringtone of the day, one playable ringtone picked
 * by the date.
 */
public class PromoUnlockView extends LinearLayout {

    static final int AUTO_SCROLL_MS = 4000;

    MainActivity mainActivity;
    ViewPager promoPager;
    TextView ringtoneOfTheDayView;
    ArrayList<CategoryModel> premiumCategories = new ArrayList<CategoryModel>();
    RingtoneItem ringtoneOfTheDay;
    Handler handler = new Handler(Looper.getMainLooper());

    public PromoUnlockView(Context context) {
        super(context);
        mainActivity = (MainActivity) context;
        setOrientation(VERTICAL);
        inflate(context, R.layout.promo_unlock_view, this);
        promoPager = findViewById(R.id.promo_pager);
        promoPager.setAdapter(promoPagerAdapter);
        ringtoneOfTheDayView = findViewById(R.id.promo_ringtone_of_the_day);
        ringtoneOfTheDayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringtoneOfTheDay != null) mainActivity.UseRingtone(ringtoneOfTheDay, false);
            }
        });
        RefreshListOfCategories();
        RefreshRingtoneOfTheDay();
    }

    public void RefreshListOfCategories() {
        // A fresh list replaces the old one; its order follows the HashMap's values iteration,
        // which is not sorted by category id.
        premiumCategories = new ArrayList<CategoryModel>();
        HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(getContext());
        if (categories != null)
            for (CategoryModel categoryModel : categories.values())
                if (categoryModel.isCategoryPremium(getContext()) && !categoryModel.isPremiumCategoryUnlocked())
                    premiumCategories.add(categoryModel);
        // The adapter reads this field on every call, and ViewPager expects notifyDataSetChanged
        // whenever the count changes.
        promoPagerAdapter.notifyDataSetChanged();
        // The carousel also hides whenever the full app is bought, even if some premium categories
        // are still locked.
        promoPager.setVisibility(premiumCategories.isEmpty() || Utils.IsFullAppBought(getContext()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Picks by the day number among the ringtones that can be played now: bundled ones and those
     * of downloaded categories.
     */
    public void RefreshRingtoneOfTheDay() {
        ArrayList<RingtoneItem> playable = new ArrayList<RingtoneItem>();
        HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(getContext());
        // Bundled resource ringtones count as playable whatever their category. Others need a
        // downloaded category present in the map, so a null map leaves only bundled ones.
        for (RingtoneItem ringtoneItem : RingtonesJsonParser.searchRingtonesList) {
            CategoryModel categoryModel = categories == null ? null : categories.get(ringtoneItem.getCategoryID());
            if (ringtoneItem.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE
                    || (categoryModel != null && categoryModel.isDownloaded()))
                playable.add(ringtoneItem);
        }
        ringtoneOfTheDay = null;
        if (!playable.isEmpty()) {
            // Whole days since the epoch in UTC, so the pick changes at UTC midnight. Example: day
            // 19000 with 7 playable ringtones gives 19000 % 7 = 2, the third entry. The same day
            // keeps the same pick only while the list and its order stay the same.
            long dayNumber = System.currentTimeMillis() / (24L * 60 * 60 * 1000);
            ringtoneOfTheDay = playable.get((int) (dayNumber % playable.size()));
            ringtoneOfTheDayView.setText(getContext().getString(R.string.promo_ringtone_of_the_day) + ": "
                    + ringtoneOfTheDay.getRingtoneName(MainActivity.currentLocale_two_letter));
        }
        // The text is set only when a ringtone is found, so with none the row hides and keeps its
        // old text.
        ringtoneOfTheDayView.setVisibility(ringtoneOfTheDay == null ? View.GONE : View.VISIBLE);
    }

    public void ResumeAutoScrool() {
        // Removing first keeps a single pending step, because each run posts itself again and
        // repeated resumes would otherwise stack parallel loops.
        handler.removeCallbacks(autoScroll);
        handler.postDelayed(autoScroll, AUTO_SCROLL_MS);
    }

    public void PauseAutoScrool() {
        handler.removeCallbacks(autoScroll);
    }

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // Example with 3 pages: from index 2 the next page is (2 + 1) % 3 = 0, wrapping to the
            // first. With 0 or 1 page nothing moves, but the loop keeps rescheduling until it is
            // paused.
            if (premiumCategories.size() > 1)
                promoPager.setCurrentItem((promoPager.getCurrentItem() + 1) % premiumCategories.size(), true);
            handler.postDelayed(this, AUTO_SCROLL_MS);
        }
    };

    /**
     * A pager re-attached inside a list can keep blank pages; rebinding the adapter redraws them.
     */
    public void FixPromoPagerAdapterDrawingBug() {
        int currentItem = promoPager.getCurrentItem();
        promoPager.setAdapter(promoPagerAdapter);
        // Restores the page held before rebinding, without a scroll animation.
        promoPager.setCurrentItem(currentItem, false);
    }

    public void DestroyView() {
        PauseAutoScrool();
        promoPager.setAdapter(null);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    private final PagerAdapter promoPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return premiumCategories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, because the
            // list is replaced whole rather than edited in place.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final CategoryModel categoryModel = premiumCategories.get(position);
            // The page is inflated without a parent and added by hand. The page view itself is the
            // key object returned, which isViewFromObject compares by identity and destroyItem
            // removes.
            View page = inflate(container.getContext(), R.layout.promo_unlock_page, null);
            page.setBackgroundColor(categoryModel.getCategoryColor());
            ((TextView) page.findViewById(R.id.promo_category_name)).setText(categoryModel.getCategoryName(MainActivity.currentLocale_two_letter));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.ForceShowPremiumCategoryWatchVideo(categoryModel, true);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}
