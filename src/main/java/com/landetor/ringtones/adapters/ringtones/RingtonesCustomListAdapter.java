/*
 * Shows one flat list of rows that mixes ringtones and native ad slots, optionally preceded by a
 * single promo row. setListOfRingtones builds listOfItems, and each adapter position maps to a
 * list index by subtracting the promo offset. The offset is 1 only when the promo view is enabled
 * and the activity currently returns one. Play state comes from MainActivity's static player state
 * and is re-read at bind time and at click time. UpdatePlayingProgress is called from outside with
 * the RecyclerView and redraws only the progress bar of the matching row that is on screen.
 */
package com.landetor.ringtones.adapters.ringtones;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.entry.EntryData;
import com.helper.favorites.FavoritesHelper;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.landetor.ringtones.models.NativeAdsModelForList;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;
import com.landetor.template.MediaPlayerClass;
import com.landetor.template.R;

import java.util.ArrayList;

/**
 * A list of ringtones with native ad places between them and, on the most-popular screen, the promo
 * view on top. A row plays and stops its sound, adds it to or removes it from the favourites and
 * opens its use actions.
 */
public class RingtonesCustomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types used here are 0 for an ad slot, 1 for a ringtone and 2 for the promo row, so this
     * value must differ from the other two.
     */
    private static final int PROMO_VIEW_TYPE = 2;

    public static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        public ImageView playBtn;
        public TextView ringtoneName;
        public ProgressBar progressBar;
        public ImageView favBtn;
        public View useBtn;

        public RingtoneViewHolder(@NonNull View v) {
            super(v);
            playBtn = v.findViewById(R.id.ringtone_play_btn);
            ringtoneName = v.findViewById(R.id.ringtone_name);
            progressBar = v.findViewById(R.id.ringtone_progress);
            favBtn = v.findViewById(R.id.ringtone_fav_btn);
            useBtn = v.findViewById(R.id.ringtone_use_btn);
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
    private boolean withPromoView;
    /**
     * Holds RingtoneItem and NativeAdsModelForList entries; the entry at index i is shown at
     * adapter position i plus returnItemsOffset().
     */
    private ArrayList<Object> listOfItems = new ArrayList<Object>();
    /**
     * When set, it takes over the refresh after a favourite toggle; otherwise the adapter rebinds
     * all rows itself.
     */
    private Runnable favoritesChangedListener;

    public RingtonesCustomListAdapter(MainActivity mainActivity, boolean withPromoView) {
        this.mainActivity = mainActivity;
        this.withPromoView = withPromoView;
    }

    public void setFavoritesChangedListener(Runnable favoritesChangedListener) {
        this.favoritesChangedListener = favoritesChangedListener;
    }

    /**
     * The ringtones are copied and the native ad places are inserted in the configured order, each
     * insert shifting the later items (as in the categories list).
     */
    public void setListOfRingtones(ArrayList<RingtoneItem> ringtoneItems) {
        // The copy keeps the inserts below from changing the caller's list. Example with ten
        // ringtones and places 3 then 6: the first ad goes to index 3 and pushes r3 to index 4.
        // The second ad then lands at index 6, after r4, so two ringtones separate the ads. A
        // place is used only when it is smaller than the current size, so with three ringtones a
        // place of 3 is dropped and no ad is ever appended at the end.
        listOfItems = new ArrayList<Object>(ringtoneItems);
        for (NativeAdInitializer nativeAdsPlace : EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS) {
            if (listOfItems.size() > nativeAdsPlace.getPositionInList())
                listOfItems.add(nativeAdsPlace.getPositionInList(), new NativeAdsModelForList());
        }
        notifyDataSetChanged();
    }

    private View returnPromoView() {
        // Asked of the activity on every call, so the promo row appears or disappears as soon as
        // the activity starts or stops returning a view.
        return withPromoView ? mainActivity.getPromoUnlockView() : null;
    }

    private int returnItemsOffset() {
        return returnPromoView() != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return listOfItems.size() + returnItemsOffset();
    }

    @Override
    public int getItemViewType(int position) {
        int offset = returnItemsOffset();
        // Example with the promo shown (offset 1): position 0 is the promo row and position 1
        // reads listOfItems.get(0).
        if (position < offset)
            return PROMO_VIEW_TYPE;
        return listOfItems.get(position - offset) instanceof RingtoneItem ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == PROMO_VIEW_TYPE)
            return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {};
        if (viewType == 0)
            return new NativeAdViewHolder(inflater.inflate(R.layout.native_ad_wrapper, parent, false));
        return new RingtoneViewHolder(inflater.inflate(R.layout.ringtone_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int offset = returnItemsOffset();
        if (position < offset) {
            // This holder's itemView is the FrameLayout built in onCreateViewHolder for the promo
            // type.
            InsertViewInWrapper(returnPromoView(), (ViewGroup) holder.itemView);
            return;
        }
        int index = position - offset;
        if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder nativeHolder = (NativeAdViewHolder) holder;
            NativeAdsManager nativeAdsManager = mainActivity.getNativeAdsManager();
            // The ads manager is given the list index, counted among ringtones and ad slots
            // together, not the adapter position that includes the promo row.
            if (nativeAdsManager != null && nativeAdsManager.isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE, index)) {
                InsertViewInWrapper(nativeAdsManager.returnNativeAdModelForPositionInList(NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE, index).returnViewForInflatingInAdapter(), nativeHolder.nativeAdWrapper);
                nativeHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
            } else {
                // The wrapper stays hidden until an ad for this index has loaded; a later rebind
                // shows it.
                nativeHolder.nativeAdWrapper.setVisibility(View.GONE);
            }
            return;
        }

        final RingtoneViewHolder ringtoneHolder = (RingtoneViewHolder) holder;
        final RingtoneItem ringtoneItem = (RingtoneItem) listOfItems.get(index);
        // Read once for drawing. The click handler checks again because the global player may have
        // changed since this bind.
        final boolean playing = isRingtonePlaying(ringtoneItem);
        ringtoneHolder.ringtoneName.setText(ringtoneItem.getRingtoneName(MainActivity.currentLocale_two_letter));
        ringtoneHolder.playBtn.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Holders are recycled, so the bar could still show another row's progress unless it is
        // reset.
        if (!playing)
            ringtoneHolder.progressBar.setProgress(0);
        // Favourites are keyed by the ringtone id converted to a string.
        final String favoriteId = String.valueOf(ringtoneItem.getRingtoneID());
        ringtoneHolder.favBtn.setImageResource(FavoritesHelper.isFavorite(FavoritesHelper.FAVORITE_RINGTONES_PREFS_KEY, favoriteId)
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);

        ringtoneHolder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRingtonePlaying(ringtoneItem))
                    mainActivity.stopMediaPlayer();
                else
                    mainActivity.startMediaPlayer(ringtoneItem);
            }
        });
        ringtoneHolder.favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The log call runs only when the helper returns true.
                if (FavoritesHelper.AddOrRemoveFavorite(FavoritesHelper.FAVORITE_RINGTONES_PREFS_KEY, favoriteId))
                    mainActivity.LogAddToFavs(ringtoneItem);
                // After a toggle the star must be redrawn, either by the owner's listener or by a
                // full rebind.
                if (favoritesChangedListener != null)
                    favoritesChangedListener.run();
                else
                    notifyDataSetChanged();
            }
        });
        // One listener serves both the use button and a tap anywhere on the row.
        View.OnClickListener useListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.UseRingtone(ringtoneItem, false);
            }
        };
        ringtoneHolder.useBtn.setOnClickListener(useListener);
        ringtoneHolder.itemView.setOnClickListener(useListener);
    }

    public static boolean isRingtonePlaying(RingtoneItem ringtoneItem) {
        // Compares ids with ==, so this works only while the ringtone id is a primitive number.
        return MainActivity.mediaPlayerState != null && MainActivity.mediaPlayerState.isPlayerActive()
                && MainActivity.mediaPlayerState.getActivesoundRingtone_ID() == ringtoneItem.getRingtoneID();
    }

    /**
     * Shows how far the global player is on the row of the given ringtone, if that row is on screen.
     */
    public void UpdatePlayingProgress(RecyclerView recyclerView, int ringtoneId) {
        // Stops at the first ringtone with this id.
        for (int i = 0; i < listOfItems.size(); i++) {
            Object item = listOfItems.get(i);
            if (item instanceof RingtoneItem && ((RingtoneItem) item).getRingtoneID() == ringtoneId) {
                // Returns null when that row is not laid out on screen; the progress is then not
                // drawn and is reset when the row is next bound.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i + returnItemsOffset());
                if (holder instanceof RingtoneViewHolder && MediaPlayerClass.globalniPlayer != null) {
                    // The media player can throw while it is not in a valid state; the progress is
                    // then left unchanged.
                    try {
                        int duration = MediaPlayerClass.globalniPlayer.getDuration();
                        if (duration > 0)
                            ((RingtoneViewHolder) holder).progressBar.setProgress((int) (1000L * MediaPlayerClass.globalniPlayer.getCurrentPosition() / duration));
                    } catch (Exception e) {
                    }
                }
                // Returns after the first match whether or not its row was found on screen.
                return;
            }
        }
    }

    /**
     * A cached view (ad or promo) may still sit in an earlier row; it is detached before it is added.
     */
    private void InsertViewInWrapper(View view, ViewGroup wrapper) {
        if (view == null)
            return;
        // Returning here keeps a view that is already in this wrapper from being removed and
        // re-added on every rebind.
        if (view.getParent() == wrapper)
            return;
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        // A recycled wrapper may still hold the view from its previous row, so it is cleared
        // first.
        wrapper.removeAllViews();
        wrapper.addView(view);
    }
}
