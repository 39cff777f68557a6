package com.landetor.ringtones.custom.views.withrecycler;

import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;

import java.util.ArrayList;

/**
 * The most-popular screen: the promo view (when remote config allows it) above all the ringtones
 * that can be played.
 */
public class PopularRingtonesView extends RingtonesListView {

    public PopularRingtonesView(MainActivity mainActivity) {
        super(mainActivity, true);
    }

    @Override
    protected ArrayList<RingtoneItem> ReturnRingtones() {
        return ReturnAllRingtones();
    }
}
