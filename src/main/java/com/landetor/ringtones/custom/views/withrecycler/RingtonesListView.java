/*
 * Base for the ringtone lists: each subclass supplies its rows through ReturnRingtones, and
 * ResetList pushes them into a RingtonesCustomListAdapter shown by a vertical RecyclerView that
 * fills the layout. Category download events, bottom padding and playing-progress ticks are passed
 * on to that adapter or view. Two static helpers build lists from the ringtones database. One
 * returns a single category's bundled rows, followed by its downloaded-file rows once the category
 * is marked downloaded. The other joins every category's list in ascending JSON position.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.utils.Utils;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Base of the ringtone lists of the ringtones tab: a RecyclerView with a RingtonesCustomListAdapter.
 * Each list says which ringtones it shows (ReturnRingtones); the list is rebuilt from there.
 */
public abstract class RingtonesListView extends RelativeLayout {

    protected MainActivity mainActivity;
    protected RecyclerView recyclerView;
    protected RingtonesCustomListAdapter ringtonesCustomListAdapter;

    public RingtonesListView(MainActivity mainActivity, boolean withPromoView) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        recyclerView = new RecyclerView(mainActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // With clipping to padding off, the bottom padding set by SetScrollViewMargin becomes
        // scrollable space below the last row instead of a band that cuts rows off.
        recyclerView.setClipToPadding(false);
        ringtonesCustomListAdapter = new RingtonesCustomListAdapter(mainActivity, withPromoView);
        recyclerView.setAdapter(ringtonesCustomListAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract ArrayList<RingtoneItem> ReturnRingtones();

    /**
     * ReturnRingtones is asked again on every call, so the adapter gets whatever the subclass
     * returns at that moment rather than an earlier copy.
     */
    public void ResetList() {
        ringtonesCustomListAdapter.setListOfRingtones(ReturnRingtones());
    }

    /**
     * A category that finished downloading or unzipping brings new ringtones, so the list is rebuilt.
     */
    public void UpdatelEmentWithUrl(String url, double progress, CategoriesRecyclerAdapater.UPDATE_TYPE update_type) {
        // Progress updates and other update types are ignored; only the two finished states can
        // change which rows exist.
        if (update_type == CategoriesRecyclerAdapater.UPDATE_TYPE.UNZIPING_FINISHED
                || update_type == CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_FINISHED)
            ResetList();
    }

    public void NotifyAdpterDatasetChanged() {
        ringtonesCustomListAdapter.notifyDataSetChanged();
    }

    public RingtonesCustomListAdapter getRingtonesCustomListAdapter() {
        return ringtonesCustomListAdapter;
    }

    /**
     * Only the bottom padding carries a value; left, top and right are set to 0.
     */
    public void SetScrollViewMargin(int px) {
        recyclerView.setPadding(0, 0, 0, px);
    }

    public void UpdatePlayingProgress(int ringtoneId) {
        ringtonesCustomListAdapter.UpdatePlayingProgress(recyclerView, ringtoneId);
    }

    /**
     * The ringtones that can be played on the device: the bundled ones and those of the
     * downloaded categories.
     */
    public static ArrayList<RingtoneItem> ReturnRingtonesOfCategory(CategoryModel categoryModel) {
        // RESOURCE_TYPE rows come first, then LOCAL_PATH_TYPE rows; the query orders each group by
        // ringtone id.
        ArrayList<RingtoneItem> ringtoneItems = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(categoryModel.getCategoryID(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE);
        // The downloaded flag is read from preferences, so LOCAL_PATH_TYPE rows of a category not
        // marked downloaded are left out even when the database holds them.
        if (categoryModel.isDownloaded())
            ringtoneItems.addAll(AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(categoryModel.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE));
        return ringtoneItems;
    }

    /**
     * The ringtones of all categories, in the categories' JSON order.
     */
    public static ArrayList<RingtoneItem> ReturnAllRingtones() {
        ArrayList<RingtoneItem> ringtoneItems = new ArrayList<RingtoneItem>();
        HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(AppClass.getAppContext());
        // With no category map the result is an empty list, not null.
        if (categories == null)
            return ringtoneItems;
        ArrayList<CategoryModel> sortedCategories = new ArrayList<CategoryModel>(categories.values());
        Collections.sort(sortedCategories, new Comparator<CategoryModel>() {
            @Override
            public int compare(CategoryModel c1, CategoryModel c2) {
                // Positions are doubles, so 1.5 sorts between 1 and 2; because Collections.sort is
                // stable, equal positions keep the HashMap's iteration order.
                return Double.compare(c1.getJsonPositionInList(), c2.getJsonPositionInList());
            }
        });
        for (CategoryModel categoryModel : sortedCategories)
            ringtoneItems.addAll(ReturnRingtonesOfCategory(categoryModel));
        return ringtoneItems;
    }
}
