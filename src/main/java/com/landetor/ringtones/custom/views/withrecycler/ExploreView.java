/*
 * Explore screen built in code: a vertical RecyclerView filled by a CategoriesRecyclerAdapater
 * takes up the whole layout. The view acts as the adapter's callback interface. It turns each tap
 * into a MainActivity dialog or action, or into OpenCategory on its own ExploreViewInterface.
 * Download progress and data changes arrive through UpdatelEmentWithUrl and
 * NotifyAdpterDatasetChanged and are passed straight to the adapter.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.nativeads.NativeAdsManager;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;

/**
 * The explore screen: every ringtone category with its download state, through the
 * CategoriesRecyclerAdapater. Opening a category hands it to the ExploreViewInterface.
 */
public class ExploreView extends RelativeLayout implements CategoriesRecyclerAdapater.CategoriesRecyclerAdapaterInterface {

    public interface ExploreViewInterface {
        void OpenCategory(CategoryModel category);
    }

    private MainActivity mainActivity;
    private RecyclerView recyclerView;
    private CategoriesRecyclerAdapater categoriesRecyclerAdapater;
    private ExploreViewInterface exploreViewInterface;
    /**
     * Set by ResetList, which the constructor calls, so this is true once construction completes.
     */
    private boolean explorerViewInitialized = false;

    public ExploreView(MainActivity mainActivity, ExploreViewInterface exploreViewInterface) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.exploreViewInterface = exploreViewInterface;
        recyclerView = new RecyclerView(mainActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // With clipToPadding off, rows scroll through the bottom padding set by
        // SetScrollViewMargin instead of being cut at its edge.
        recyclerView.setClipToPadding(false);
        categoriesRecyclerAdapater = new CategoriesRecyclerAdapater();
        // The callback interface is set before the adapter is attached and filled, so its first
        // build can already call back into this view.
        categoriesRecyclerAdapater.setCategoriesRecyclerAdapaterInterface(this);
        recyclerView.setAdapter(categoriesRecyclerAdapater);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ResetList();
    }

    /**
     * Rebuilds the list in the adapter's download order.
     */
    public void ResetList() {
        categoriesRecyclerAdapater.PerformDownloadReorderList();
        explorerViewInitialized = true;
    }

    public boolean isExplorerViewInitialized() {
        return explorerViewInitialized;
    }

    public void UpdatelEmentWithUrl(String url, double progress, CategoriesRecyclerAdapater.UPDATE_TYPE update_type) {
        categoriesRecyclerAdapater.UpdateElementWithUrl(url, progress, update_type);
    }

    public void NotifyAdpterDatasetChanged() {
        categoriesRecyclerAdapater.notifyDataSetChanged();
    }

    /**
     * Sets bottom padding of px pixels and resets left, top and right padding to 0.
     */
    public void SetScrollViewMargin(int px) {
        recyclerView.setPadding(0, 0, 0, px);
    }

    @Override
    public void PremiumCategoryClicked(CategoryModel category) {
        mainActivity.ShowPremiumCategoryDialog(category, false);
    }

    /**
     * No purchase flow stands behind an in-app pack: the tap only tells which pack (PRO or VIP) it is.
     */
    @Override
    public void InappCategoryClicked(CategoryModel category) {
        AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "inapp_category_clicked");
        // The toast's text depends on whether remote config marks the build as the PRO variant.
        Toast.makeText(mainActivity, RemoteConfigHelper.isProVariant() ? R.string.inapp_pro_ringtone_pack_label : R.string.inapp_vip_ringtone_pack_label, Toast.LENGTH_SHORT).show();
    }

    /**
     * A category whose download is still running can't be opened yet.
     */
    @Override
    public void OpenCategoryClicked(CategoryModel category) {
        // Default categories open whatever their download state; any other opens only when
        // downloaded and not unzipping. For example, a downloaded category that is still unzipping
        // shows the wait dialog. With no ExploreViewInterface, the tap does nothing.
        if (!category.isDefaultCategory() && (!category.isDownloaded() || category.isCategoryUnziping()))
            mainActivity.ShowPleaseWaitDownloadFinishDialog(category);
        else if (exploreViewInterface != null)
            exploreViewInterface.OpenCategory(category);
    }

    @Override
    public void DownloadStateWrapperClicked(CategoryModel category) {
        mainActivity.DownloadStateWrapperClicked(category);
    }

    @Override
    public void DeleteBtnClicked(CategoryModel category) {
        mainActivity.DeleteDownloadedCategory(category);
    }

    @Override
    public NativeAdsManager ReturnNativeAdsManager() {
        return mainActivity.getNativeAdsManager();
    }

    @Override
    public RecyclerView ReturnRecyclerView() {
        return recyclerView;
    }
}
