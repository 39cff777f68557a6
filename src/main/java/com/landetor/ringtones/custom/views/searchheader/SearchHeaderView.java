/*
 * Search bar that filters the items of the active main tab by name and opens the chosen one.
 * SwitchToSearchMode rebuilds the adapter's full list from the active tab and shows the bar and
 * keyboard. It also puts the activity's keyboard click blocker into blocking mode with a dark
 * mask, which HideSearchHeader undoes before hiding the bar. Typing runs SearchAdapter's filter
 * over allItems. A tapped row goes to SearchResultClicked, which hides the bar and hands the
 * ringtone or wallpaper to MainActivity's use flow. Items are held as plain Objects, and
 * ReturnItemName treats each as either a RingtoneItem or a WallpaperRecyclerModel.
 */
package com.landetor.ringtones.custom.views.searchheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.json.wallpapers_parsers.GetWallpapersJsonsTask;
import com.helper.utils.Utils;
import com.landetor.ringtones.custom.views.keyboardclickblocker.KeyBoardClickBlocker;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The search bar over the header. It searches the ringtone search list on the ringtones tab and
 * the wallpapers of the unlocked categories on the wallpapers tab; a chosen result opens its use
 * screen. A ringtone of a category that is not downloaded asks for the download first.
 */
public class SearchHeaderView extends LinearLayout {

    /**
     * Must be set before SetSearchAdapter, SwitchToSearchMode, HideSearchHeader or a result tap,
     * since each reads it directly.
     */
    public interface SearchHeaderViewInterface {
        MainActivity retunMainActivity();
        MainActivity.ACTIVE_MODE_IN_VIEW_PAGER returnActiveModeInViewpager();
    }

    SearchHeaderViewInterface searchViewInterface;
    AutoCompleteTextView searchInput;
    /**
     * Created with the view, so the adapter exists for setAdapter in the constructor; both of its
     * lists start empty.
     */
    SearchAdapter searchAdapter = new SearchAdapter();

    public SearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.officialColor);
        inflate(context, R.layout.search_header_view, this);
        searchInput = findViewById(R.id.search_input);
        searchInput.setAdapter(searchAdapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered shownItems list, which getItem reads.
                SearchResultClicked(searchAdapter.getItem(position));
            }
        });
        findViewById(R.id.search_close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HideSearchHeader(true);
            }
        });
    }

    public void setSearchViewInterface(SearchHeaderViewInterface searchViewInterface) {
        this.searchViewInterface = searchViewInterface;
    }

    /**
     * Fills the search with the items of the active tab.
     */
    public void SetSearchAdapter() {
        // A new list is built on each call, so results reflect category locks and loaded
        // wallpapers at the moment search opens.
        ArrayList<Object> items = new ArrayList<Object>();
        if (searchViewInterface.returnActiveModeInViewpager() == MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT) {
            HashMap<Integer, WallapersCategoryModel> categories = Utils.ReturnFinalHashMapWallapersCategories(getContext());
            HashMap<Integer, ArrayList<WallpaperRecyclerModel>> wallpapers = GetWallpapersJsonsTask.finalHashMapWallpapers;
            // Only wallpapers of known, unlocked categories are offered. For example, keys 1, 2
            // and 3, with 1 unlocked, 2 locked and 3 missing from categories, give only category
            // 1's wallpapers. If either map is null, the list stays empty.
            if (categories != null && wallpapers != null)
                for (Integer categoryId : wallpapers.keySet()) {
                    WallapersCategoryModel category = categories.get(categoryId);
                    if (category != null && !category.isCategoryLocked())
                        items.addAll(wallpapers.get(categoryId));
                }
        } else {
            items.addAll(RingtonesJsonParser.searchRingtonesList);
        }
        searchAdapter.allItems = items;
        // shownItems is emptied so results from an earlier search or the other tab don't show
        // before the user types.
        searchAdapter.shownItems = new ArrayList<Object>();
        searchAdapter.notifyDataSetChanged();
    }

    public void SwitchToSearchMode() {
        SetSearchAdapter();
        setVisibility(View.VISIBLE);
        // Clearing the text before focusing keeps the previous query from filtering the new list.
        searchInput.setText("");
        searchInput.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        MainActivity mainActivity = searchViewInterface.retunMainActivity();
        // While searching, the blocker intercepts clicks and the dark mask covers the content
        // below the bar.
        mainActivity.SetAppropriateModeForKeyboardKeyBlocker(KeyBoardClickBlocker.KEYBOARD_CLICK_BLOCKER_MODE_ENUM.BLOCK_CLICKS_MODE);
        mainActivity.SetBlackMaskColorOnKeyBoardClicker(true);
    }

    /**
     * Back closes an open search; it returns false when there was none.
     */
    public boolean onBackPressed() {
        if (getVisibility() != View.VISIBLE) return false;
        HideSearchHeader(true);
        return true;
    }

    public void HideSearchHeader(boolean animate) {
        // The blocker and mask are reset before the visibility check, so calling this while the
        // bar is hidden still returns the activity to pass-clicks mode.
        MainActivity mainActivity = searchViewInterface.retunMainActivity();
        mainActivity.SetAppropriateModeForKeyboardKeyBlocker(KeyBoardClickBlocker.KEYBOARD_CLICK_BLOCKER_MODE_ENUM.PASS_CLICKS_MODE);
        mainActivity.SetBlackMaskColorOnKeyBoardClicker(false);
        if (getVisibility() != View.VISIBLE) return;
        // The dropdown and keyboard are closed before the bar goes GONE.
        searchInput.dismissDropDown();
        mainActivity.HideKeyBoard();
        setVisibility(View.GONE);
        if (animate) {
            // Slides up by the view's current height over 250 ms.
            TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0, -getHeight());
            slideUp.setDuration(250);
            startAnimation(slideUp);
        }
    }

    public void SetBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    private void SearchResultClicked(Object item) {
        MainActivity mainActivity = searchViewInterface.retunMainActivity();
        // Hidden without animation, since the use screen opens right after.
        HideSearchHeader(false);
        if (item instanceof RingtoneItem) {
            RingtoneItem ringtoneItem = (RingtoneItem) item;
            HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(getContext());
            CategoryModel categoryModel = categories == null ? null : categories.get(ringtoneItem.getCategoryID());
            // Only a local-path ringtone needs its category downloaded. If the category is not
            // found in the map, the ringtone is used as it is.
            if (ringtoneItem.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE
                    && categoryModel != null && !categoryModel.isDownloaded()) {
                mainActivity.ShowPleaseDownloadDialog(categoryModel, false);
                return;
            }
            // The chosen item and the mode before the search are recorded on the activity before
            // UseRingtone runs; the wallpaper branch below does the same.
            mainActivity.lastSearchedRingtoneItem = ringtoneItem;
            mainActivity.setLastActiveModeBeforeSearchUseRingtone();
            mainActivity.UseRingtone(ringtoneItem, false);
        } else if (item instanceof WallpaperRecyclerModel) {
            mainActivity.lastSearchedWallpaperItem = (WallpaperRecyclerModel) item;
            mainActivity.setLastActiveModeBeforeSearchUseWallpaper();
            mainActivity.UseWallpaper((WallpaperRecyclerModel) item, false);
        }
    }

    /**
     * Anything that is not a RingtoneItem is cast to WallpaperRecyclerModel, so the lists must
     * hold only these two types. Ringtone names are read in the current two-letter locale.
     */
    private static String ReturnItemName(Object item) {
        if (item instanceof RingtoneItem)
            return ((RingtoneItem) item).getRingtoneName(MainActivity.currentLocale_two_letter);
        return ((WallpaperRecyclerModel) item).getImageName();
    }

    /**
     * Results whose name contains the typed text, ignoring case.
     */
    class SearchAdapter extends BaseAdapter implements Filterable {
        /**
         * allItems is the full pool set by SetSearchAdapter. shownItems is what the dropdown
         * lists, and each filter result replaces it whole.
         */
        List<Object> allItems = new ArrayList<Object>();
        List<Object> shownItems = new ArrayList<Object>();

        public int getCount() {
            return shownItems.size();
        }

        public Object getItem(int position) {
            return shownItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a TextView; otherwise the platform's
            // one-line dropdown layout is inflated.
            TextView row = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) inflate(parent.getContext(), android.R.layout.simple_dropdown_item_1line, null);
            row.setText(ReturnItemName(getItem(position)));
            return row;
        }

        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<Object> found = new ArrayList<Object>();
                    // The query is trimmed and both sides are lower-cased with Locale.ROOT, so "
                    // Rain " matches "Summer Rain". An empty or blank query matches nothing,
                    // leaving the dropdown empty, and items with a null name are skipped.
                    String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT).trim();
                    for (Object item : allItems) {
                        String name = ReturnItemName(item);
                        if (!typed.isEmpty() && name != null && name.toLowerCase(Locale.ROOT).contains(typed))
                            found.add(item);
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shownItems = (List<Object>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // When a row is picked, the item's name is the text put into the field.
                    return ReturnItemName(resultValue);
                }
            };
        }
    }
}
