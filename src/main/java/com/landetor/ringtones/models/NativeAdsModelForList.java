package com.landetor.ringtones.models;

/**
 * Place of a native ad in a category list.
 */
public class NativeAdsModelForList extends RecyclerAbstractItemModel {

    public NativeAdsModelForList() {
        super(RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE);
    }
}
