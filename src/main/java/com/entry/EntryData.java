/*
 * Holds static, non-final ad configuration: two ad unit id strings and three lists of
 * NativeAdInitializer entries, each pairing a list position with an ad unit id. The three active
 * list fields start out as the very same list objects as the old-design lists.
 */
package com.entry;

import com.helper.nativeads.NativeAdInitializer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's ad configuration: the ad unit ids and the native ad places of the lists (positions
 * ascending, each one counting the ads before it). RemoteConfigHelper picks the active lists.
 */
public class EntryData {

    /**
     * Public and non-final, so other code can replace the id at runtime.
     */
    public static String ADMOB_CUSTOM_FULLSCREEN_NATIVE_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String ADMOB_BOTTOM_NATIVE = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Category list: ads at positions 0, 6 and 13, so the first ad sits at the top of the list.
     */
    public static ArrayList<NativeAdInitializer> ADMOB_NATIVE_CATEGORY_LIST_ADS_OLD_DESIGN = new ArrayList<NativeAdInitializer>(Arrays.asList(
            new NativeAdInitializer(0, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
            new NativeAdInitializer(6, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
            new NativeAdInitializer(13, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")));
    /**
     * Ringtone list: ads at positions 3 and 12 only, with no ad at the top, unlike the category
     * and wallpaper lists.
     */
    public static ArrayList<NativeAdInitializer> ADMOB_NATIVE_RINGTONE_LIST_ADS_OLD_DESIGN = new ArrayList<NativeAdInitializer>(Arrays.asList(
            new NativeAdInitializer(3, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
            new NativeAdInitializer(12, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")));
    public static ArrayList<NativeAdInitializer> ADMOB_NATIVE_WALLPAPER_LIST_ADS_OLD_DESIGN = new ArrayList<NativeAdInitializer>(Arrays.asList(
            new NativeAdInitializer(0, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
            new NativeAdInitializer(13, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")));

    /**
     * These fields point to the same ArrayList objects as the old-design lists, not to copies.
     * Adding to or removing from either field changes both until one of the fields is reassigned.
     */
    public static ArrayList<NativeAdInitializer> ADMOB_NATIVE_CATEGORY_LIST_ADS = ADMOB_NATIVE_CATEGORY_LIST_ADS_OLD_DESIGN;
    public static ArrayList<NativeAdInitializer> ADMOB_NATIVE_RINGTONE_LIST_ADS = ADMOB_NATIVE_RINGTONE_LIST_ADS_OLD_DESIGN;
    public static ArrayList<NativeAdInitializer> ADMOB_NATIVE_WALLPAPER_LIST_ADS = ADMOB_NATIVE_WALLPAPER_LIST_ADS_OLD_DESIGN;
}
