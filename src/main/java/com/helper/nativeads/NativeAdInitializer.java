package com.helper.nativeads;

/**
 * One native ad place in a list: its position (counting the ads before it) and its ad unit id.
 */
public class NativeAdInitializer {

    private int positionInList;
    private String nativeAD_ID;

    public NativeAdInitializer(int positionInList, String nativeAD_ID) {
        this.positionInList = positionInList;
        this.nativeAD_ID = nativeAD_ID;
    }

    public int getPositionInList() {
        return positionInList;
    }

    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }

    public String getNativeAD_ID() {
        return nativeAD_ID;
    }
}
