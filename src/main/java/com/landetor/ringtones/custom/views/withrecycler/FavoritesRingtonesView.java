/*
 * Lists the favourite ringtones, taken from all ringtones by matching their ids against the stored
 * favourite id set.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import com.helper.favorites.FavoritesHelper;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * The user's favourite ringtones; removing one from the favourites takes it off the list.
 */
public class FavoritesRingtonesView extends RingtonesListView {

    public FavoritesRingtonesView(MainActivity mainActivity) {
        super(mainActivity, false);
        // When the adapter reports a change in favourites, the list is rebuilt, so an unfavourited
        // ringtone disappears at once.
        ringtonesCustomListAdapter.setFavoritesChangedListener(new Runnable() {
            @Override
            public void run() {
                ResetList();
            }
        });
    }

    @Override
    protected ArrayList<RingtoneItem> ReturnRingtones() {
        // Ids are stored as strings, so each numeric id is turned into its string form to match.
        // The result keeps the order of ReturnAllRingtones, not the order in which ringtones were
        // favourited.
        Set<String> favoriteIds = FavoritesHelper.ReturnFavoriteIds(FavoritesHelper.FAVORITE_RINGTONES_PREFS_KEY);
        ArrayList<RingtoneItem> favorites = new ArrayList<RingtoneItem>();
        for (RingtoneItem ringtoneItem : ReturnAllRingtones()) {
            if (favoriteIds.contains(String.valueOf(ringtoneItem.getRingtoneID())))
                favorites.add(ringtoneItem);
        }
        return favorites;
    }
}
