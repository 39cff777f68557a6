/*
 * Turns a list of wallpapers into a two-column grid, with ad placeholders inserted at the
 * positions listed in EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS. Items are kept as Objects: a
 * WallpaperRecyclerModel is view type 1 and anything else is view type 0, which the manager from
 * ReturnLayoutManager stretches across both columns. Ad rows take the loaded native view from
 * MainActivity's NativeAdsManager, and wallpaper rows load their low-resolution image with
 * Picasso. Taps and star toggles go to WallpapersRecyclerAdapterInterface, and the adapter does
 * not rebind itself after a star change.
 */
package com.landetor.wallpapers.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.entry.EntryData;
import com.helper.favorites.FavoritesHelper;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.landetor.ringtones.models.NativeAdsModelForList;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

import java.util.ArrayList;

/**
 * A grid of wallpapers (two per row) with native ad places across the whole row. A tap opens the
 * wallpaper's use screen; the star adds it to or removes it from the favourites.
 */
public class WallpapersRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface WallpapersRecyclerAdapterInterface {
        void WallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel);
        /**
         * added carries the result of AddOrRemoveFavorite for the toggled wallpaper.
         */
        void FavoritesChanged(WallpaperRecyclerModel wallpaperRecyclerModel, boolean added);
    }

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public ImageView wallpaperImage;
        public ImageView favBtn;

        public WallpaperViewHolder(@NonNull View v) {
            super(v);
            wallpaperImage = v.findViewById(R.id.wallpaper_image);
            favBtn = v.findViewById(R.id.wallpaper_fav_btn);
        }
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout nativeAdWrapper;

        public NativeAdViewHolder(@NonNull View v) {
            super(v);
            nativeAdWrapper = v.findViewById(R.id.native_ad_wrapper);
        }
    }

    private MainActivity mainActivity;
    private WallpapersRecyclerAdapterInterface wallpapersRecyclerAdapterInterface;
    /**
     * Mixed list of WallpaperRecyclerModel items and NativeAdsModelForList placeholders; positions
     * in this list are the adapter positions used for ad lookup.
     */
    private ArrayList<Object> listOfItems = new ArrayList<Object>();

    public WallpapersRecyclerAdapter(MainActivity mainActivity, WallpapersRecyclerAdapterInterface wallpapersRecyclerAdapterInterface) {
        this.mainActivity = mainActivity;
        this.wallpapersRecyclerAdapterInterface = wallpapersRecyclerAdapterInterface;
    }

    /**
     * A grid layout in which an ad place takes the whole row.
     */
    public GridLayoutManager ReturnLayoutManager() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span 2 makes a type-0 row fill the row, while a wallpaper takes one of two
                // spans, two per row; the view type is read live, so the spans follow later list
                // changes.
                return getItemViewType(position) == 0 ? 2 : 1;
            }
        });
        return gridLayoutManager;
    }

    public void setListOfWallpapers(ArrayList<WallpaperRecyclerModel> wallpapers) {
        // The wallpapers are copied into a new list, so inserting placeholders leaves the caller's
        // list unchanged.
        listOfItems = new ArrayList<Object>(wallpapers);
        for (NativeAdInitializer nativeAdsPlace : EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS) {
            // A place is inserted only when the list is longer than its position, and each insert
            // shifts later items. Example: with 5 wallpapers and places 2 and 10, the ad goes in
            // at 2, making 6 items, and 10 is skipped.
            if (listOfItems.size() > nativeAdsPlace.getPositionInList())
                listOfItems.add(nativeAdsPlace.getPositionInList(), new NativeAdsModelForList());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listOfItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholders are recognised only by not being wallpapers.
        return listOfItems.get(position) instanceof WallpaperRecyclerModel ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0)
            return new NativeAdViewHolder(inflater.inflate(R.layout.native_ad_wrapper, parent, false));
        return new WallpaperViewHolder(inflater.inflate(R.layout.wallpaper_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeAdViewHolder) {
            RelativeLayout nativeAdWrapper = ((NativeAdViewHolder) holder).nativeAdWrapper;
            NativeAdsManager nativeAdsManager = mainActivity.getNativeAdsManager();
            // The ad is looked up by this adapter position; when none is loaded, the wrapper is
            // hidden.
            if (nativeAdsManager != null && nativeAdsManager.isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE, position)) {
                View adView = nativeAdsManager.returnNativeAdModelForPositionInList(NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE, position).returnViewForInflatingInAdapter();
                // Skipped when the ad already sits in this wrapper, which avoids removing and
                // re-adding it on every rebind; otherwise it is detached from any other parent
                // first, since a View can have only one.
                if (adView.getParent() != nativeAdWrapper) {
                    if (adView.getParent() != null)
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    nativeAdWrapper.removeAllViews();
                    nativeAdWrapper.addView(adView);
                }
                nativeAdWrapper.setVisibility(View.VISIBLE);
            } else {
                nativeAdWrapper.setVisibility(View.GONE);
            }
            return;
        }
        WallpaperViewHolder wallpaperHolder = (WallpaperViewHolder) holder;
        // Type-1 holders are bound only at positions holding a WallpaperRecyclerModel, so this
        // cast matches getItemViewType.
        final WallpaperRecyclerModel wallpaperRecyclerModel = (WallpaperRecyclerModel) listOfItems.get(position);
        AppClass.getPicassoInstance().load(wallpaperRecyclerModel.getImageLowResolutionLink()).into(wallpaperHolder.wallpaperImage);
        // The star icon is read from the stored favourites on each bind.
        wallpaperHolder.favBtn.setImageResource(FavoritesHelper.isFavorite(FavoritesHelper.FAVORITE_WALLPAPERS_PREFS_KEY, wallpaperRecyclerModel.getWallpaper_ID())
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        wallpaperHolder.favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is not rebound here; the interface owner refreshes the adapter, and that
                // is what flips the icon.
                boolean added = FavoritesHelper.AddOrRemoveFavorite(FavoritesHelper.FAVORITE_WALLPAPERS_PREFS_KEY, wallpaperRecyclerModel.getWallpaper_ID());
                wallpapersRecyclerAdapterInterface.FavoritesChanged(wallpaperRecyclerModel, added);
            }
        });
        wallpaperHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallpapersRecyclerAdapterInterface.WallpaperClicked(wallpaperRecyclerModel);
            }
        });
    }
}
