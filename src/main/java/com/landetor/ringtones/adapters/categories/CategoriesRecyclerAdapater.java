/*
 * Shows music categories in a list: it orders them, inserts native ad slots and binds each row's
 * state, from locked, to downloading, to unzipping, to ready, to deleting.
 * PerformDownloadReorderList builds the category order and hands it to setListOfItems, which adds
 * ad placeholders at configured positions and refreshes the whole list. onBindViewHolder and
 * UpdateElementWithUrl both end in UpdateViewHolderProgress, which sets the row's visibility and
 * plays its Lottie animations from the category's download fields. All row clicks, ad lookups and
 * RecyclerView lookups go through the callback interface, so it must be set before binding or
 * sending updates. recyclerArrayList holds categories and ad placeholders together, so every index
 * used here is an adapter position that counts the ads.
 */
package com.landetor.ringtones.adapters.categories;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.landetor.ringtones.custom.views.buttons.DownlaodButton;
import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeCategoryListAd;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.NativeAdsModelForList;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CategoriesRecyclerAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holder for ad rows; its wrapper is emptied and refilled with the ad view each time the row
     * is bound and an ad is loaded for that position.
     */
    public class NativeAdViewCategoryHolder extends RecyclerView.ViewHolder  {
        public RelativeLayout nativeAdWrapper;

        public NativeAdViewCategoryHolder(@NonNull View itemView) {
            super(itemView);
            nativeAdWrapper = itemView.findViewById(R.id.native_ad_wrapper);
        }
    }

    /**
     * Callback contract through which the adapter hands off every row action and gets the ads
     * manager and the RecyclerView. No call site checks it for null.
     */
    public interface CategoriesRecyclerAdapaterInterface{
        public void PremiumCategoryClicked(CategoryModel category);
        public void InappCategoryClicked(CategoryModel category);
        public void OpenCategoryClicked(CategoryModel category);
        public void DownloadStateWrapperClicked(CategoryModel category);
        public void DeleteBtnClicked(CategoryModel category);
        NativeAdsManager ReturnNativeAdsManager();
        RecyclerView ReturnRecyclerView();
    }




    /**
     * Caches the row's sub-views. UpdateViewHolderProgress finds most of these views again from
     * the row's root view, and uses the holder only for deleteBtn, inapptLabelWrapper and
     * setIsRecyclable.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder  {
        public View wholeViewWrap;
        public View downloadStateWrap;
        public View not_active_alpha_mask;
        public TextView categoryName;
        public LottieAnimationView downloadButton;
        public LottieAnimationView deleteBtn;
        public View listItemActionsWrapper;
        public ImageView category_icon;
        public ImageView category_icon_bg;
        public TextView category_num_of_ringtones;
        public TextView downloadProgressTxt;
        public View premiumCategoriesActionsWrapper;
        public View inapptLabelWrapper;

        public TextView inappTextLabel;

        public CategoryViewHolder(@NonNull View v) {
            super(v);
            wholeViewWrap = v.findViewById(R.id.main_view_wrapper);
            downloadStateWrap = v.findViewById(R.id.download_state_wrap);
            not_active_alpha_mask = v.findViewById(R.id.not_active_alpha_mask);
            categoryName = v.findViewById(R.id.category_name);
            category_num_of_ringtones = v.findViewById(R.id.category_num_of_ringtones);
            downloadButton = v.findViewById(R.id.downloadButton);
            deleteBtn = v.findViewById(R.id.remove_from_favs_btn);
            listItemActionsWrapper = v.findViewById(R.id.cta_btn_wrap);
            premiumCategoriesActionsWrapper = v.findViewById(R.id.premium_category_action_wrapper);
            category_icon = v.findViewById(R.id.category_icon);
            category_icon_bg = v.findViewById(R.id.category_icon_bg);
            inappTextLabel = v.findViewById(R.id.inapp_label);
            inapptLabelWrapper = v.findViewById(R.id.inapp_label_wrap);
        }
    }

    /**
     * Rebuilds the list order from the stored category map. It splits the categories into the
     * default category, fully downloaded ones, locked premium ones that are still to download, and
     * the rest, and sorts each group by its JSON position. Any exception is swallowed, so on
     * failure the current list stays unchanged.
     */
    public void PerformDownloadReorderList(){
        try {
            HashMap<Integer,CategoryModel> inputHashMap = Utils.ReturnFinalHashMapCategories(AppClass.getAppContext());
            ArrayList<CategoryModel> finalRingtoneListUserUnpaid = new ArrayList<CategoryModel>();
            ArrayList<CategoryModel> unzipingAndDownloaded = new ArrayList<CategoryModel>();
            ArrayList<CategoryModel> inappArrayList = new ArrayList<CategoryModel>();
            CategoryModel zeroCaategory = null;
            // HashMap iteration order is unspecified, which is why each group is sorted after this
            // loop.
            for(Integer hashKey : inputHashMap.keySet()){
                CategoryModel currentCategory = inputHashMap.get(hashKey);
                // The default category is set aside whatever its download state. If more than one
                // category reported default, the last one met would be kept.
                if (currentCategory.isDefaultCategory()){
                    zeroCaategory = currentCategory;
                }else {
                    // A category that is downloaded but still unzipping falls through to the later
                    // checks instead of joining the downloaded group.
                    if (currentCategory.isDownloaded() && !currentCategory.isCategoryUnziping()){
                        unzipingAndDownloaded.add(currentCategory);
                    }else {
                        // Goes to the in-app group only when all four hold: premium, not excluded
                        // from premium ordering, not unlocked and not downloaded. For example, an
                        // unlocked premium category that is not downloaded lands in the rest
                        // group.
                        if (currentCategory.isCategoryPremium(AppClass.getAppContext()) && !currentCategory.isCategoryNoPremiumOrder(AppClass.getAppContext()) && !currentCategory.isPremiumCategoryUnlocked() && !currentCategory.isDownloaded()){
                            inappArrayList.add(currentCategory);
                        }else {
                            finalRingtoneListUserUnpaid.add(currentCategory);
                        }
                    }
                }
            }

            // Ascending order by JSON position, cast to int; the same comparator is repeated for
            // all three groups.
            Collections.sort(unzipingAndDownloaded, new Comparator<CategoryModel>() {
                @Override
                public int compare(CategoryModel ringtoneModel, CategoryModel t1) {
                    int sortNum1 = (int) ringtoneModel.getJsonPositionInList();
                    int sortNum2 = (int) t1.getJsonPositionInList();
                    if (sortNum1 < sortNum2) {
                        return -1;
                    }
                    return sortNum1 == sortNum2 ? 0 : 1;
                }
            });
            Collections.sort(inappArrayList, new Comparator<CategoryModel>() {
                @Override
                public int compare(CategoryModel ringtoneModel, CategoryModel t1) {
                    int sortNum1 = (int) ringtoneModel.getJsonPositionInList();
                    int sortNum2 = (int) t1.getJsonPositionInList();
                    if (sortNum1 < sortNum2) {
                        return -1;
                    }
                    return sortNum1 == sortNum2 ? 0 : 1;
                }
            });
            Collections.sort(finalRingtoneListUserUnpaid, new Comparator<CategoryModel>() {
                @Override
                public int compare(CategoryModel ringtoneModel, CategoryModel t1) {
                    int sortNum1 = (int) ringtoneModel.getJsonPositionInList();
                    int sortNum2 = (int) t1.getJsonPositionInList();
                    if (sortNum1 < sortNum2) {
                        return -1;
                    }
                    return sortNum1 == sortNum2 ? 0 : 1;
                }
            });

            // When the default category is premium and locked, each group is added at index 0,
            // walking from its last item to its first so its sorted order is kept. The final order
            // is default, in-app, downloaded, rest.
            if (zeroCaategory != null && zeroCaategory.isCategoryPremium(AppClass.getAppContext()) && !zeroCaategory.isPremiumCategoryUnlocked()){
                for(int i = unzipingAndDownloaded.size() -1; i >= 0 ; i--){
                    CategoryModel currentCategory = unzipingAndDownloaded.get(i);
                    finalRingtoneListUserUnpaid.add(0,currentCategory);

                }
                for(int i = inappArrayList.size() -1; i >= 0 ; i--){
                    CategoryModel currentCategory = inappArrayList.get(i);
                    finalRingtoneListUserUnpaid.add(0,currentCategory);
                }
                finalRingtoneListUserUnpaid.add(0,zeroCaategory);
            }else {
                // Downloaded items go in right after the default category (at index 1, or 0 when
                // there is none). The in-app items then go in at index 0, which ends with in-app,
                // default, downloaded, rest.
                if (zeroCaategory != null){
                    finalRingtoneListUserUnpaid.add(0,zeroCaategory);
                }
                for(int i = unzipingAndDownloaded.size() -1; i >= 0 ; i--){
                    CategoryModel currentCategory = unzipingAndDownloaded.get(i);
                    finalRingtoneListUserUnpaid.add(zeroCaategory != null ? 1 : 0,currentCategory);

                }
                for(int i = inappArrayList.size() -1; i >= 0 ; i--){
                    CategoryModel currentCategory = inappArrayList.get(i);
                    finalRingtoneListUserUnpaid.add(0,currentCategory);
                }
            }
            // When the most-popular screen is hidden, the default category is moved to the front.
            // In the first branch it is already there; in the other branch this turns in-app,
            // default, downloaded, rest into default, in-app, downloaded, rest.
            if (!RemoteConfigHelper.isMostPopularScreenVisible()) {
                if (zeroCaategory != null) {
                    finalRingtoneListUserUnpaid.remove(zeroCaategory);
                    finalRingtoneListUserUnpaid.add(0, zeroCaategory);

                }
            }
            // The category list goes through setListOfItems, which copies it, so the ad
            // placeholders are not inserted into this local list.
            setListOfItems(finalRingtoneListUserUnpaid);
        }catch (Exception e){

        }
    }


    /**
     * Receiver of all row callbacks; it is set from outside and is read on ad binds, clicks and
     * progress updates.
     */
    CategoriesRecyclerAdapaterInterface categoriesRecyclerAdapaterInterface;

    public void setCategoriesRecyclerAdapaterInterface(CategoriesRecyclerAdapaterInterface categoriesRecyclerAdapaterInterface) {
        this.categoriesRecyclerAdapaterInterface = categoriesRecyclerAdapaterInterface;
    }

    /**
     * Inserts one placeholder per configured ad, in array order. Each insert shifts the later
     * items, so later positions count earlier placeholders. A placeholder is only added when the
     * list is strictly longer than its position; for example, with 5 items a position of 5 is
     * skipped.
     */
    protected void InsertNativeadsInAppropriatePositions(){

        for (NativeAdInitializer nativeAdsPlace : EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS){
            if (recyclerArrayList != null && recyclerArrayList.size() > nativeAdsPlace.getPositionInList()) {
                recyclerArrayList.add(nativeAdsPlace.getPositionInList(), new NativeAdsModelForList());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The model's own view-type value is returned, and onCreateViewHolder and onBindViewHolder
        // compare against these same enum values.
        return recyclerArrayList.get(position).getRecycler_view_type().getValue();
    }

    /**
     * Mixed list of categories and ad placeholders. It is replaced by a new list in
     * setListOfItems, not cleared.
     */
    protected  ArrayList<RecyclerAbstractItemModel> recyclerArrayList = new ArrayList<RecyclerAbstractItemModel>();

    /**
     * Kind of change that UpdateViewHolderProgress reacts to. ADAPTER_BIND marks a plain bind, and
     * the DOWNLOAD_*, UNZIPING_FINISHED and DELETING kinds pick which animation branch runs.
     */
    public enum UPDATE_TYPE {
        DOWNLOAD_STARTING(1),
        DOWNLOAD_PROGRESS_CHANGED(2),
        DOWNLOAD_CANCELED(3),
        DOWNLOAD_FINISHED(4),
        UNZIPING_FINISHED(5),
        DELETING(6),
        ADAPTER_BIND(7);

        private final int value;

        UPDATE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Parsed synchronously once, when the adapter is constructed, and shared by every download
     * button. The delete composition below is shared the same way.
     */
    private LottieResult<LottieComposition> downloadComposition = LottieCompositionFactory.fromRawResSync(
            AppClass.getAppContext(),
            R.raw.anim_download_sequence);

    private LottieResult<LottieComposition> deleteComposition = LottieCompositionFactory.fromRawResSync(
            AppClass.getAppContext(),
            R.raw.anim_delete_icon_animation);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Ad rows get a bare wrapper layout; the ad view itself is attached later, in
        // InsertNativeAdInParrentView.
        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() ==viewType){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_wrapper, parent, false);
            return new NativeAdViewCategoryHolder(v);
        }else if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() ==viewType){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_recycler_item, parent, false);

            // Sets the shared compositions on the freshly inflated buttons so each new row does
            // not parse the animation files again.
            LottieAnimationView downloadButton = v.findViewById(R.id.downloadButton);
            downloadButton.setComposition(downloadComposition.getValue());
            LottieAnimationView deleteButton = v.findViewById(R.id.remove_from_favs_btn);
            deleteButton.setComposition(deleteComposition.getValue());
            return new CategoryViewHolder(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() ==viewType){
            NativeAdViewCategoryHolder newHolder =((NativeAdViewCategoryHolder)holder);
            // The ad manager is keyed by adapter position, so its positions must match where
            // InsertNativeadsInAppropriatePositions placed the placeholders. When no ad is loaded,
            // the row is set to GONE and takes no space.
            if(categoriesRecyclerAdapaterInterface.ReturnNativeAdsManager().isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE,position)) {
                InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE, position, newHolder.nativeAdWrapper);
                newHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
            }else {
                newHolder.nativeAdWrapper.setVisibility(View.GONE);
            }

        }else if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() ==viewType){
            CategoryViewHolder newHolder =((CategoryViewHolder)holder);
            // The click listeners below are recreated on every bind and capture this model, so a
            // reused row always acts on the category it was last bound to.
            CategoryModel currentCategory = (CategoryModel) recyclerArrayList.get(position);
            newHolder.categoryName.setText(currentCategory.getCategoryName(MainActivity.currentLocale_two_letter));

            newHolder.downloadStateWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);
                }
            });
            newHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoriesRecyclerAdapaterInterface.DeleteBtnClicked(currentCategory);
                }
            });
            // Row tap routing: the special default case opens; a full-app purchase, an unlocked
            // premium category or a free category opens when the category is downloaded or has a
            // download running, and starts a download otherwise. Locked in-app and premium
            // categories go to their purchase callbacks. For example, a category that is not
            // downloaded, has DMID 3 and progress 0.2 opens.
            newHolder.wholeViewWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    double currentDownLoadProgress = (double) currentCategory.getCurrentDownloadProgres();
                    if (Utils.CheckSpecialConditionForDefaultCategory(currentCategory)){
                        categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                    }else if (Utils.IsFullAppBought(AppClass.getAppContext())){
                        // A running download means an assigned DMID and a progress both zero or
                        // above; a negative value in either counts as no download.
                        if(currentCategory.isDownloaded() || (currentCategory.getAssignedDMID() >= 0 && currentDownLoadProgress >= 0)){
                            categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                        }else {
                            categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);
                        }
                    }else {
                        if (currentCategory.isCategoryForInapp(AppClass.getAppContext())) {
                            categoriesRecyclerAdapaterInterface.InappCategoryClicked(currentCategory);
                            Log.i("inapp_tag", "inapp category clicked");

                        } else if (currentCategory.isCategoryPremium(AppClass.getAppContext())) {
                            if (currentCategory.isPremiumCategoryUnlocked()) {
                                if(currentCategory.isDownloaded() || (currentCategory.getAssignedDMID() >= 0 && currentDownLoadProgress >= 0)){
                                    categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                                }else {
                                    categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);
                                }
                            } else {
                                categoriesRecyclerAdapaterInterface.PremiumCategoryClicked(currentCategory);
                            }
                        } else {
                            if(currentCategory.isDownloaded() || (currentCategory.getAssignedDMID() >= 0 && currentDownLoadProgress >= 0)){
                                categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                            }else {
                                categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);
                            }
                        }
                    }

                }
            });

            // Tap on the locked-category actions. With the full app bought, it starts a download
            // only when the category is not downloaded and has no DMID; unlike the row tap, it
            // ignores the progress value.
            newHolder.premiumCategoriesActionsWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.IsFullAppBought(AppClass.getAppContext())){
                        if(!currentCategory.isDownloaded() && currentCategory.getAssignedDMID() < 0 ){
                            categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);
                        }else {
                            categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                        }
                    }else if (currentCategory.isCategoryForInapp(AppClass.getAppContext())){
                        categoriesRecyclerAdapaterInterface.InappCategoryClicked(currentCategory);
                    }else {
                        categoriesRecyclerAdapaterInterface.PremiumCategoryClicked(currentCategory);
                    }
                }
            });

            // The label background is mutated before tinting so the colour filter does not carry
            // over to other users of the same drawable. Rows that are not in-app leave the label
            // background as it was.
            if (currentCategory.isCategoryForInapp(AppClass.getAppContext())){

                Drawable labelBackground = AppClass.getAppContext().getResources().getDrawable(R.drawable.wallpaper_notification_red_bg);
                labelBackground.mutate().setColorFilter(AppClass.getAppContext().getResources().getColor(R.color.proCategoryLabelColor), PorterDuff.Mode.SRC_IN);
                newHolder.inappTextLabel.setBackground(labelBackground);

            }


            newHolder.category_num_of_ringtones.setText(Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext(),currentCategory.getNumOfRingtones()));
            // Tints the icon background by multiplying with the category colour; mutate keeps each
            // row's tint separate.
            Drawable iconBackground = newHolder.category_icon_bg.getDrawable();
            iconBackground.mutate().setColorFilter(currentCategory.getCategoryColor(), PorterDuff.Mode.MULTIPLY);


            if (RemoteConfigHelper.isProVariant()){
                newHolder.inappTextLabel.setText(AppClass.getAppContext().getText(R.string.inapp_pro_ringtone_pack_label));
            }else {
                newHolder.inappTextLabel.setText(AppClass.getAppContext().getText(R.string.inapp_vip_ringtone_pack_label));
            }

            // Loads the icon into a square of the configured pixel size, with centerInside so the
            // whole icon fits, and shows a placeholder until the image arrives.
            AppClass.getPicassoInstance().load(currentCategory.getCategoryIconUrl())
                    .placeholder(R.drawable.category_icon_place_holder)
                    .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()),Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                    .centerInside()
                    .into(newHolder.category_icon);

            // Runs last so the download and visibility state overrides whatever the earlier steps
            // set on the row.
            UpdateViewHolderProgress(newHolder.wholeViewWrap,currentCategory, UPDATE_TYPE.ADAPTER_BIND,newHolder);
        }
    }
    @Override
    public int getItemCount() {
        // The count includes ad placeholders, not just categories.
        return recyclerArrayList.size();
    }

    /**
     * Copies the given categories into a fresh list, adds ad placeholders and refreshes every row.
     * An empty input gives an empty list with no ads, because no ad position is below size 0.
     */
    public void setListOfItems(ArrayList<CategoryModel> categories){

        recyclerArrayList = new ArrayList<RecyclerAbstractItemModel>();
        for (CategoryModel category: categories) {
            recyclerArrayList.add(category);
        }
        InsertNativeadsInAppropriatePositions();

        notifyDataSetChanged();
    }

    /**
     * Pushes a download event to the row whose category has this package URL. It stores the
     * progress on the model, updates the visible row in place when there is one, and otherwise
     * marks the item changed so the next bind shows the new state. With no matching URL nothing
     * happens.
     */
    public void UpdateElementWithUrl(String packageUrl, double progress, UPDATE_TYPE update_type){

        int indexInRecyclerView = -1;
        // Linear scan that stops at the first match and skips ad rows, whose models are not
        // categories.
        for (int i =0; i < recyclerArrayList.size() ; i++){
            RecyclerAbstractItemModel currentRecyclerModel = recyclerArrayList.get(i);
            if(currentRecyclerModel.getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE){
                if (((CategoryModel)currentRecyclerModel).getPackageUrl().equals(packageUrl)){
                    indexInRecyclerView = i;
                    break;
                }
            }
        }

        if (indexInRecyclerView >-1){
            CategoryModel currentCategory = (CategoryModel) recyclerArrayList.get(indexInRecyclerView);
            currentCategory.setCurrentDownloadProgres(progress);

            // findViewByPosition gives null for a row that is off screen, and
            // UpdateViewHolderProgress then returns at once.
            View viewToUpdate = categoriesRecyclerAdapaterInterface.ReturnRecyclerView().getLayoutManager().findViewByPosition(indexInRecyclerView);
            UpdateViewHolderProgress(viewToUpdate,currentCategory,update_type,((CategoryViewHolder) categoriesRecyclerAdapaterInterface.ReturnRecyclerView().findViewHolderForLayoutPosition(indexInRecyclerView)));

            // Off-screen rows are refreshed through a normal rebind instead; any exception from
            // the notify call is swallowed.
            if (viewToUpdate == null){
                try {
                    notifyItemChanged(indexInRecyclerView);
                }catch (Exception e){

                }
            }


        }


    }

    /**
     * Sets one row's widgets from the category state and the update kind. It first resets the
     * shared widgets, then picks one of these states: unzipping, downloaded, idle or locked (with
     * a delete animation on DELETING), or a running download (start, finish, or animated
     * progress). Finally it applies the special default-category override.
     */
    private void UpdateViewHolderProgress(View wrapperView, CategoryModel currentCategory, UPDATE_TYPE update_type,CategoryViewHolder categoryViewHolder){

        // A null view means the row is not on screen, so there is nothing to update here.
        if(wrapperView == null){
            return;
        }

        DownlaodButton downloadButton = wrapperView.findViewById(R.id.downloadButton);
        LottieAnimationView deleteBtn = wrapperView.findViewById(R.id.remove_from_favs_btn);


        View listItemActionsWrapper = wrapperView.findViewById(R.id.cta_btn_wrap);
        View premiumCategoriesActionsWrapper = wrapperView.findViewById(R.id.premium_category_action_wrapper);

        View downloadStateWrap = wrapperView.findViewById(R.id.download_state_wrap);
        View clickBlocker = wrapperView.findViewById(R.id.click_blocker);
        View not_active_alpha_mask = wrapperView.findViewById(R.id.not_active_alpha_mask);

        deleteBtn.setComposition(deleteComposition.getValue());
        // Hidden by default; only the locked in-app or premium branch below shows it again.
        premiumCategoriesActionsWrapper.setVisibility(View.INVISIBLE);

        // On a plain bind, listeners left by an earlier unzip or delete animation on this reused
        // view are removed, so their end callbacks cannot change the new row.
        if (update_type == UPDATE_TYPE.ADAPTER_BIND){
            downloadButton.removeAllAnimatorListeners();
            deleteBtn.removeAllAnimatorListeners();

        }


        // The dimming mask is hidden only for the default category or a downloaded category that
        // has finished unzipping.
        if (currentCategory.isDefaultCategory()){
            not_active_alpha_mask.setVisibility(View.INVISIBLE);
        }else {
            if (currentCategory.isDownloaded() && !currentCategory.isCategoryUnziping()){
                not_active_alpha_mask.setVisibility(View.INVISIBLE);
            }else {
                not_active_alpha_mask.setVisibility(View.VISIBLE);
            }
        }

        // While the blocker is visible it takes every touch, so the row cannot be tapped during
        // unzip, finish or delete animations.
        clickBlocker.setOnTouchListener(new View.OnTouchListener() {
            // For Disabling Recyclerview When that View is shown
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Baseline reset for a reused view; each branch below shows only what its state needs.
        downloadStateWrap.setVisibility(View.INVISIBLE);
        listItemActionsWrapper.setVisibility(View.INVISIBLE);
        listItemActionsWrapper.clearAnimation();
        clickBlocker.setVisibility(View.INVISIBLE);

        if (currentCategory.isDownloaded()){
            if(currentCategory.isCategoryUnziping()){

                // While unzipping, the blocker and the download state stay visible and the button
                // is held at a fixed progress.
                clickBlocker.setVisibility(View.VISIBLE);

                downloadStateWrap.setVisibility(View.VISIBLE);

                downloadButton.setProgress(0.774f);
                downloadButton.setProgress(0.774f);
            }else {

                listItemActionsWrapper.clearAnimation();

                deleteBtn.setProgress(0);

                downloadButton.ResetProgresToZero();

                // Order after unzipping: the blocker goes up, the download frames 120 to 155 play,
                // and on their end the action buttons slide in. The row is made non-recyclable so
                // the RecyclerView does not reuse this view mid-animation; the Lottie end callback
                // makes it recyclable again.
                if (update_type == UPDATE_TYPE.UNZIPING_FINISHED){

                    clickBlocker.setVisibility(View.VISIBLE);


                    // Horizontal slide from one full own width to the right back to its place;
                    // vertical offset stays zero.
                    TranslateAnimation animate = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,1,
                            Animation.RELATIVE_TO_SELF,0,
                            Animation.RELATIVE_TO_SELF,0,
                            Animation.RELATIVE_TO_SELF,0);
                    animate.setDuration(200);
                    animate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            downloadStateWrap.setVisibility(View.INVISIBLE);
                            listItemActionsWrapper.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The blocker is lifted only when the slide has finished, so taps are
                            // ignored for the full 200 ms.
                            clickBlocker.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    downloadStateWrap.setVisibility(View.VISIBLE);
                    // This listener stays on the button after it fires, until the next
                    // ADAPTER_BIND removes all listeners.
                    downloadButton.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);


                            listItemActionsWrapper.setVisibility(View.VISIBLE);
                            listItemActionsWrapper.setAnimation(animate);
                            animate.start();

                            downloadButton.ResetProgresToZero();
                            downloadStateWrap.setVisibility(View.INVISIBLE);
                            categoryViewHolder.setIsRecyclable(true);
                        }
                    });
                    categoryViewHolder.setIsRecyclable(false);
                    downloadButton.setMinAndMaxFrame(120,155);

                    downloadButton.playAnimation();


                }else {
                    // Downloaded rows on any other update show their actions at once, with no
                    // animation.
                    downloadButton.ResetProgresToZero();
                    downloadStateWrap.setVisibility(View.INVISIBLE);
                    categoryViewHolder.setIsRecyclable(true);
                    listItemActionsWrapper.setVisibility(View.VISIBLE);

                }
            }
        }else {
            double currentDownLoadProgress = (double) currentCategory.getCurrentDownloadProgres();
            // No running download, either because the progress is negative or there is no DMID.
            // Locked in-app categories show the actions with the in-app label, and locked premium
            // ones show the actions without it.
            if((currentDownLoadProgress < 0 || currentCategory.getAssignedDMID() < 0)){
                if (currentCategory.isCategoryForInapp(AppClass.getAppContext())) {

                    if (!currentCategory.isPremiumCategoryUnlocked()) {
                        premiumCategoriesActionsWrapper.setVisibility(View.VISIBLE);
                        categoryViewHolder.inapptLabelWrapper.setVisibility(View.VISIBLE);

                    }
                } else if (currentCategory.isCategoryPremium(AppClass.getAppContext())) {
                    if (!currentCategory.isPremiumCategoryUnlocked()) {
                        premiumCategoriesActionsWrapper.setVisibility(View.VISIBLE);
                        categoryViewHolder.inapptLabelWrapper.setVisibility(View.INVISIBLE);

                    }
                }
                downloadStateWrap.setVisibility(View.INVISIBLE);
                listItemActionsWrapper.setVisibility(View.INVISIBLE);

                // Stops any earlier Lottie run before choosing between the delete animation and
                // the idle state.
                deleteBtn.cancelAnimation();
                downloadButton.cancelAnimation();


                // Delete sequence: the blocker goes up, the delete animation plays once over 0 to
                // 1 at 1.2x speed, then the delete button fades from 1 to 0 over 200 ms. The fade
                // end refreshes every row, and that rebind sends this now non-downloaded row into
                // the else branch below, which makes it recyclable again.
                if(update_type == UPDATE_TYPE.DELETING){
                    //Animate deleting view

                    AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
                    fadeAnimation.setDuration(200);
                    fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {


                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            listItemActionsWrapper.setVisibility(View.INVISIBLE);
                            // A full refresh rebinds every row from the models, so this row's
                            // final state comes from the plain bind.
                            notifyDataSetChanged();
                            clickBlocker.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    clickBlocker.setVisibility(View.VISIBLE);
                    listItemActionsWrapper.setVisibility(View.VISIBLE);

                    deleteBtn.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            deleteBtn.clearAnimation();
                            deleteBtn.setAnimation(fadeAnimation);

                            fadeAnimation.start();


                        }
                    });

                    deleteBtn.setSpeed(1.2f);
                    categoryViewHolder.setIsRecyclable(false);

                    deleteBtn.setMinAndMaxProgress(0f,1f);
                    deleteBtn.playAnimation();


                }else {
                    // Idle state for a category that is not downloaded: the download button is
                    // reset and shown, ready to tap.
                    categoryViewHolder.setIsRecyclable(true);
                    downloadButton.ResetProgresToZero();
                    downloadStateWrap.setVisibility(View.VISIBLE);

                }



            }else {
                listItemActionsWrapper.setVisibility(View.INVISIBLE);


                // On start the button is reset and disabled; the download state wrapper keeps the
                // hidden state from the baseline reset.
                if(update_type == UPDATE_TYPE.DOWNLOAD_STARTING){
                    downloadButton.ResetProgresToZero();
                    downloadButton.setEnabled(false);
                }else if (update_type == UPDATE_TYPE.DOWNLOAD_FINISHED) {
                    // On finish the button jumps straight to the end of its allowed range instead
                    // of animating there.
                    downloadButton.setMaxProgress(1.0f);
                    downloadButton.setProgress(1.0f);

                }else {
                    downloadStateWrap.setVisibility(View.VISIBLE);

                    // Plays only the part between the button's current progress and the new
                    // target. When the target is lower, the range is swapped and the speed is set
                    // to -1, so it plays backwards. For example, from 0.30 to a target of 0.41 it
                    // plays 0.30 to 0.41 forward.
                    float progressDest = CalculateAnimProgressFromTotalProgress(currentDownLoadProgress);
                    float currentProgress = downloadButton.getProgress();
                    float perFrameAnimOffset  = 1;
                    if (currentProgress <= progressDest){
                        downloadButton.setMinAndMaxProgress(currentProgress,progressDest);
                    }else {
                        perFrameAnimOffset = -1;
                        downloadButton.setMinAndMaxProgress(progressDest,currentProgress);
                    }

                    downloadButton.setSpeed(perFrameAnimOffset);
                    downloadButton.playAnimation();
                }
            }
        }

        // Applied after every branch, so for the special default category the actions always end
        // up visible, the blocker down and the delete button gone. Every other category gets its
        // delete button shown again.
        if (Utils.CheckSpecialConditionForDefaultCategory(currentCategory)){
            downloadStateWrap.setVisibility(View.INVISIBLE);
            listItemActionsWrapper.setVisibility(View.VISIBLE);
            listItemActionsWrapper.clearAnimation();
            clickBlocker.setVisibility(View.INVISIBLE);
            categoryViewHolder.deleteBtn.setVisibility(View.GONE);
            premiumCategoriesActionsWrapper.setVisibility(View.INVISIBLE);
        }else{
            categoryViewHolder.deleteBtn.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Moves the loaded ad view into this row's wrapper. The ad view is first detached from its
     * previous parent, because a view with a parent cannot be added again. Each step swallows its
     * own exceptions, so, for example, a parentless ad view or a failed cast does not stop the
     * add. With no ad model, the wrapper is left untouched.
     */
    private void InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType nativeAdSreenType ,int position, ViewGroup wrapperView){
        NativeAdsModel nativeAdsModel = categoriesRecyclerAdapaterInterface.ReturnNativeAdsManager().returnNativeAdModelForPositionInList(nativeAdSreenType,position);
        if (nativeAdsModel != null){
            View adview = nativeAdsModel.returnViewForInflatingInAdapter();
            try {
                ViewGroup adParent = (ViewGroup) adview.getParent();
                adParent.removeView(adview);
            }catch (Exception e){

            }
            try{
                wrapperView.removeAllViews();
            }catch (Exception e){

            }
            try {
                NativeCategoryListAd categoryListAd = (NativeCategoryListAd) adview;
                // Only the coloured-button design gets its call-to-action tinted with the app
                // colour and its text set to white; other designs keep their own styling.
                if (categoryListAd.getPopulatedType() == RemoteConfigHelper.NATIVE_DESIGN_TYPE.NEW_DESIGN_COLORED_BTN){
                    int buttonColor = ContextCompat.getColor(AppClass.getAppContext(), R.color.officialColor);
                    Button callActionBtn = categoryListAd.getAd_call_to_action();
                    Drawable ctaBg = callActionBtn.getBackground();
                    ctaBg.mutate().setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
                    callActionBtn.setTextColor(ContextCompat.getColor(AppClass.getAppContext(), R.color.white));
                }
            }catch (Exception e){

            }

            wrapperView.addView(adview);
        }
    }

    // Maps the total download progress onto the download segment of the animation
    float CalculateAnimProgressFromTotalProgress(double totalProgress){
        // Linear map with an offset: a total of 0 gives about 0.1161, 0.5 gives 0.2968 + 0.1161 =
        // 0.4129, and 1.0 gives about 0.7097.
        double animProgressVirtual = totalProgress * 0.5935483574867249;
        return (float) (animProgressVirtual + 0.11612903326749802);
    }

}
