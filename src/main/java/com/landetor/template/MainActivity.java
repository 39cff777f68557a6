/*
 * Hosts the two-tab screen of ringtones and wallpapers, wiring a view pager and its two fragments
 * to headers, footers, a loader, ad helpers, category downloads, set-as actions and wallpaper
 * image use. Startup runs through onCreate and then the loader callbacks, which create the pager
 * adapter, start ad loads and, after the continue button, close the loader and start background
 * fetches. Until the adapter exists, every fragment lookup returns null and callers skip their
 * work. Most events from child views arrive through listener interfaces and go to the fragment the
 * pager shows, tracked in active_mode_in_view_pager. Shared state includes the static media player
 * state, the last-invoked wallpaper and its use type, the premium category waiting to be unlocked,
 * and a global touch gate that short delays close and reopen around ads and dialogs.
 */
package com.landetor.template;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.custom.views.dialogs.DialogDeleteCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogDoYouLikeApp;
import com.landetor.ringtones.custom.views.dialogs.DialogDownloadFailed;
import com.landetor.ringtones.custom.views.dialogs.DialogForceUpdate;
import com.landetor.ringtones.custom.views.dialogs.DialogNoInternet;
import com.landetor.ringtones.custom.views.dialogs.DialogNotEnoughStorage;
import com.landetor.ringtones.custom.views.dialogs.DialogPleaseDownloadCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPleaseWaitDownloadFinish;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategoryUnlocked;
import com.landetor.ringtones.custom.views.dialogs.DialogRateApp;
import com.landetor.ringtones.custom.views.dialogs.DialogRingtoneLicence;
import com.landetor.ringtones.custom.views.dialogs.DialogUseWidget;
import com.landetor.ringtones.custom.views.dialogs.ParrentClassDialog;
import com.landetor.ringtones.custom.views.footerview.FooterView;
import com.landetor.ringtones.custom.views.headerview.HeaderView;
import com.landetor.ringtones.custom.views.helper.promocategories.PromoUnlockView;
import com.landetor.ringtones.custom.views.keyboardclickblocker.KeyBoardClickBlocker;
import com.landetor.ringtones.custom.views.loader.LoaderView;
import com.landetor.ringtones.custom.views.native_and_house.bottomscreen.BottomScreenNative;
import com.landetor.ringtones.custom.views.searchheader.SearchHeaderView;
import com.landetor.ringtones.custom.views.settings.SettingsView;
import com.landetor.ringtones.custom.views.tabs.TabsView;
import com.landetor.ringtones.custom.views.withrecycler.CategoryRingtonesView;
import com.landetor.ringtones.custom.views.withrecycler.ExploreView;
import com.landetor.ringtones.custom.views.withrecycler.PopularRingtonesView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.fragments.RingtonesFragment;
import com.landetor.template.fragments.WallpapersFragment;
import com.landetor.template.viewpager.ViewPagerAdapter;
import com.landetor.wallpapers.custom.views.footerview.FooterViewWallpapers;
import com.landetor.wallpapers.custom.views.headerview.HeaderViewWallpapers;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.helper.custom.downloadmanager.CustomDownloadManager;
import com.helper.interstitial.InterstitialHelper;
import com.helper.json.ContentHost;
import com.helper.json.ringtones_parsers.categories.GetCategoriesTask;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.json.wallpapers_parsers.GetWallpapersJsonsTask;
import com.helper.moreapps.MoreAppsHelper;
import com.helper.nativeads.BottomFixedAd.BottomAdManager;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.helper.rate.RateHelper;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.userpermissions.UserPermisionsHelper;
import com.helper.utils.Utils;
import com.helper.utils.WallaperCategoryNotifsController;
import com.helper.videoads.VideoAdsHelper;
import com.helper.widget.WidgetSoundPlayReceiver;
import com.helper.writesettings.UserWriteSettingsHelper;
import com.holliday.notifications.hollidays.manager.HolidayNotificationManager;
import com.dralatec.traceback.DralatecTraceback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    /**
     * Request codes for the share and set-wallpaper choosers started with startActivityForResult.
     * onActivityResult does no work for these codes, but like every result they set the flag that
     * blocks the next rate dialog on resume.
     */
    private static final int ACTIVITY_SHARE = 22222;
    private static final int ACTIVITY_SET_WALLPAER = 11111;
    /**
     * Request code of the contact picker started by SetAsContactRingtone; onActivityResult writes
     * the custom ringtone only when this code arrives together with RESULT_OK.
     */
    private static final int RINGTONE_CONTACT = 7;

    /**
     * Set true at the end of onResume and false at the end of onPause, so code outside this class
     * can read whether the activity is in the foreground.
     */
    public static boolean ActResumed;

    /**
     * Started in onCreate and stopped both when the loader builds the first screen and in
     * onDestroy; StopRingtonesGetCategoriesTask relies on onCreate having assigned it.
     */
    GetCategoriesTask getCategoriesTask;
    GetWallpapersJsonsTask getWallpapersJsonstask;
    /**
     * Markers stored in whatWasClickedLast and passed to the permission helpers, so a permission
     * request carries which user action is waiting for it.
     */
    public static final String sNothingWasClickedLast = "sNothingWasClickedLast";
    public static final String sRingtoneClikedLast = "sRingtoneClikedLast";
    /**
     * Subfolder suffixes that GetRingtoneFileByDirType appends to the package directory on
     * external storage. They keep the copies for contact, notification, ringtone and alarm apart,
     * so setting one kind never overwrites the file another kind points to.
     */
    private static final String DIR_TYPE_CONTACT_RINGTONE = "/RingtoneContact";
    private static final String DIR_TYPE_SMS_NOTIF = "/SMSNOTIF";
    private static final String DIR_TYPE_RINGTONE = "/Ringtone";
    private static final String DIR_TYPE_ALARM = "/Alarm";

    /**
     * Two-letter language code used to pick localized category and ringtone names. It is set from
     * the device locale in onCreate and read statically elsewhere; before that it stays English.
     */
    public static String currentLocale_two_letter = "en";

    private LoaderView loaderView;
    RateHelper rateHelper;

    public static final String sAlarmToneClikedLast = "sAlarmToneClikedLast";
    public static final String sContactRingtoneClikedLast = "sContactRingtoneClikedLast";
    public static final String sSmsNotificationClikedLast = "sSmsNotificationClikedLast";
    public static final String sSaveWallaperClikedLast = "sSaveWallaperClikedLast";

    /**
     * Last set-as or save action the user started. Each such method sets it before checking
     * permissions, so the permission helpers know which action the request belongs to.
     */
    public String whatWasClickedLast = sNothingWasClickedLast;

    private VideoAdsHelper videoAdsHelper = null;

    /**
     * Global touch gate read by dispatchTouchEvent. Flows that start ads, animations or image work
     * turn it off and turn it back on from a delayed runnable or an animation callback.
     */
    private boolean userInteractionEnabled = true;

    CustomDownloadManager customDownloadManager;

    // Header:
    public SettingsView settingsView;
    HeaderView headerView;
    FooterView footerView;
    FooterViewWallpapers footerViewWallpapers;
    HeaderViewWallpapers headerViewWallpapers;
    private ViewPager viewPager;
    ViewPagerAdapter adapter;

    private UserPermisionsHelper userPermisionsHelper;
    private UserWriteSettingsHelper userWriteSettingsHelper;

    /**
     * Static reference assigned in onCreate; LogClickForNative and the wallpaper header's
     * retunMainActivity reach the activity through it.
     */
    public static MainActivity mainActivityInstance;

    ProgressDialog progress_dialog;
    /**
     * The wallpaper and use type recorded by the set, save and share clicks. The image pipeline
     * reads both only after the interstitial or the full-app check, so a newer click replaces what
     * an older pending one would use.
     */
    private WallpaperRecyclerModel lastWallpaperModelInvoked;
    private UseImageInvokeType lastUseImageInvokeType;
    Toast toastMesaage;

    /**
     * Items the ringtone and wallpaper headers read names from when they show the last used or
     * last searched entry.
     */
    public RingtoneItem lastUsedRingtoneItem;
    public RingtoneItem lastSearchedRingtoneItem;
    public WallpaperRecyclerModel lastUsedWallpaperItem;
    public WallpaperRecyclerModel lastSearchedWallpaperItem;

    InterstitialHelper interstitialHelper;
    NativeAdsManager nativeAdsManager;
    RelativeLayout bottomFixedAdWrapper;
    BottomAdManager bottomAdManager;
    RemoteConfigHelper remoteConfigHelper;
    WallaperCategoryNotifsController wallaperCategoryNotifsController;
    PromoUnlockView promoUnlockView;
    View activityRootView;
    HolidayNotificationManager holidayNotificationManager;

    IntentFilter activityIntentFilter;
    IntentFilter wallpaperCategoryUnlockedIntentFilter;

    private MoreAppsHelper mAH;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Category shown in the premium dialog. ShowPremiumCategoryDialog writes it, and the
     * rewarded-video callback unlocks whatever it holds when the reward arrives.
     */
    CategoryModel premiumCategoryForUnlock;

    int i = 1;
    /**
     * Set on the first continue-button press and never cleared in this class, so later presses
     * only log an event and return.
     */
    private boolean continueBtnClicked = false;
    boolean SchedulePremiumDialogShowOnLoaderClosed = false;


    public RemoteConfigHelper getRemoteConfigHelper() {
        return remoteConfigHelper;
    }

    /**
     * Asks the interstitial helper for the single-page wallpaper favourites placement; whether an
     * ad actually shows is decided inside InterstitialHelper.
     */
    public void CallInterstitalForWalpapersAddRemoveFromFavs(){
        interstitialHelper.CallInterstitial(this,InterstitialHelper.INTERSTITIAL_WALLPAPER_ADD_TO_FAVS_SINGLE_PAGE);
    }

    /**
     * Logs a native-ad click under a name built from the visible tab, the fragment's list mode and
     * the list position. For example, position 3 in the ringtone popular list logs
     * Ntv_rngt_popular_list_Click_3. The aggregate Native_all_Click then goes to Firebase,
     * AppMetrica and the Facebook logger. A missing fragment returns before the aggregate events,
     * and in NOT_DEFINED mode only the aggregate events are logged.
     */
    public void LogClickForNative(int positionInList) {
        // First special case is when waller paper frgment popular mode pr category mode
        if( active_mode_in_view_pager == ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT) {
            WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
            if( wallpapersFragment == null) return;
            if(wallpapersFragment.getCurentlyActiveMode() == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE){
                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.this, "Ntv_wllp_popular_list_Click_" + positionInList);
            }
            else if(wallpapersFragment.getCurentlyActiveMode() == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE){
                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.this, "Ntv_category_wllp_list_Click_" + positionInList);
            }
            else if(wallpapersFragment.getCurentlyActiveMode() == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE){
                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.this, "Ntv_all_wllp_categories_list_Click_" + positionInList);
            }
        }
        else  if( active_mode_in_view_pager == ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT) {
            RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
            if( ringtonesFragment == null) return;
            if(ringtonesFragment.getCurentlyActiveMode() == RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE){
                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.this, "Ntv_rngt_popular_list_Click_" + positionInList);
            }
            else if(ringtonesFragment.getCurentlyActiveMode() == RingtonesFragment.ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE){
                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.this, "Ntv_category_rngt_list_Click_" + positionInList);
            }
            else if(ringtonesFragment.getCurentlyActiveMode() == RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE){
                Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.this, "Ntv_all_rngt_categories_list_Click_" + positionInList);
            }
        }

        Utils.LogIntersttialAndNativeEventsOnFirebase(MainActivity.this,"Native_all_Click");
        Utils.LogIntersttialAndNativeEventsOnAppMetrica(MainActivity.this,"Native_all_Click");
        mainActivityInstance.LogEventOnFB("Native_all_Click");
        Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
    }

    /**
     * GONE, unlike INVISIBLE, also gives the container's space back to the layout.
     */
    public void SetBottomAdWrapperVisible( boolean visible){
        bottomFixedAdWrapper.setVisibility(visible ? View.VISIBLE:View.GONE);
    }

    /**
     * Exceptions are swallowed because promoUnlockView is null between DestroyPromoUnlockView and
     * the moment RewordUser creates a new one.
     */
    public void FixPromoPagerAdapterDrawingBug(){
        try {
            promoUnlockView.FixPromoPagerAdapterDrawingBug();
        }
        catch (Exception e){}
    }

    /**
     * Which pager page is visible. getValue also serves as the adapter page index for
     * getActiveRingtonesFragment and getActiveWallpapersFragment: 0 for ringtones and 1 for
     * wallpapers. NOT_DEFINED is assigned for any other page position.
     */
    public enum ACTIVE_MODE_IN_VIEW_PAGER {
        RINGTONES_FRAGMENT                          (0),
        WALLPAPERS_FRAGMENT                         (1),
        NOT_DEFINED                                 (1);

        private final int value;

        ACTIVE_MODE_IN_VIEW_PAGER(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Badge view hidden at setup and made INVISIBLE each time the wallpapers page is selected.
     */
    View WallpaperCatNotif;

    /**
     * Starts on ringtones to match the pager's first item, and changes only in onPageSelected.
     */
    ACTIVE_MODE_IN_VIEW_PAGER  active_mode_in_view_pager = ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT;
    public ACTIVE_MODE_IN_VIEW_PAGER getActive_mode_in_view_pager() {
        return active_mode_in_view_pager;
    }

    public void SetFooterExploreView(){
        footerView.SetupExploreNotifVisibility();
    }

    public FooterViewWallpapers getFooterViewWallpapers() {
        return footerViewWallpapers;
    }

    public NativeAdsManager getNativeAdsManager() {
        return nativeAdsManager;
    }

    public HouseAdsManager getHouseAdsManager() {
        return houseAdsManager;
    }

    /**
     * Last ViewPager scroll state, copied in onPageScrollStateChanged and read by
     * blockOnViewPagerScrollActive.
     */
    int currentViewPagerState = 0;
    public boolean blockOnViewPagerScrollActive(){
        // Any state but idle means the pager is dragging or settling.
        return currentViewPagerState != ViewPager.SCROLL_STATE_IDLE;
    }

    private TabLayout tabLayout;
    /**
     * Finds the pager and hooks a page listener that keeps active_mode_in_view_pager, the header
     * and footer pair and the bar colours in step with the visible page. The adapter itself is
     * attached later, in the loader's InitializeFirstScreen callback.
     */
    private void setupTabIcons() {
        viewPager = findViewById(R.id.viewpager);

        WallpaperCatNotif = findViewById(R.id.wallpaper_cat_notif);
        WallpaperCatNotif.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener (new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            // Page 0 maps to ringtones and page 1 to wallpapers. The first visit to wallpapers
            // logs a one-time event and stores a preference so it is never logged again, while
            // every visit logs the every-time event.
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        active_mode_in_view_pager = ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT;
                        break;
                    case 1:
                        active_mode_in_view_pager = ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT;
                        if (!AppClass.getSharedPreferences().getBoolean("wallpapers_section_opened", false) ) {
                            AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "wallpaper_section_first_time");
                            AppClass.getSharedPreferences().edit().putBoolean("wallpapers_section_opened",true).apply();
                        }
                        AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "wallpaper_section_every_time");

                        WallpaperCatNotif.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        active_mode_in_view_pager = ACTIVE_MODE_IN_VIEW_PAGER.NOT_DEFINED;
                }
                // Runs after the mode has changed, so the bars and colour it picks match the new
                // page.
                SetActiveHeaderAndFooter();
            }

            public void onPageScrollStateChanged(int state) {
                currentViewPagerState = state;
                // Once a swipe settles, playback stops on the wallpapers tab and the visible list
                // is refreshed.
                if( state == ViewPager.SCROLL_STATE_IDLE ) {
                    if(active_mode_in_view_pager == ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT){
                        try {
                            // Separate try blocks keep a failure while stopping playback from
                            // preventing the list refresh that follows.
                            if(mediaPlayerState.isPlayerActive())
                                stopMediaPlayer();
                        }
                        catch (Exception e){}
                        try {
                            WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
                            if(wallpapersFragment != null ) wallpapersFragment.NotifyAppropriateAdapterDataSetChanged();
                        }
                        catch (Exception e){}
                    }
                    else if(active_mode_in_view_pager == ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT){
                        try {
                            RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
                            if(ringtonesFragment != null ) ringtonesFragment.NotifyAppropriateAdapterDataSetChanged();
                        }
                        catch (Exception e){}
                    }
                }
            }
        });

    }

    /**
     * Hides all four bars first, so exactly one header and footer pair is visible afterwards. The
     * ringtones mode uses the official colour; any other mode, NOT_DEFINED included, shows the
     * wallpaper pair with the wallpaper colour. The search adapter is reset last so search follows
     * the new tab.
     */
    private void SetActiveHeaderAndFooter(){

        headerViewWallpapers.setVisibility(View.INVISIBLE);
        footerViewWallpapers.setVisibility(View.INVISIBLE);
        headerView.setVisibility(View.INVISIBLE);
        footerView.setVisibility(View.INVISIBLE);

        int colorToUse = ContextCompat.getColor(MainActivity.this, R.color.officialColor);
        if(active_mode_in_view_pager == ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT) {
            headerView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
        }
        else {
            headerViewWallpapers.setVisibility(View.VISIBLE);
            footerViewWallpapers.setVisibility(View.VISIBLE);
            colorToUse = ContextCompat.getColor(MainActivity.this, R.color.wallpaper_official_color);
        }
        SetTopPartsColors(colorToUse);
        searchHeaderView.SetSearchAdapter();
    }

    /**
     * Applies one colour to the status bar, tab bar, settings view and search header. Each setter
     * catches its own exceptions, so one missing view does not stop the others.
     */
    private void SetTopPartsColors(int newColor) {
        setStatusBarColor(newColor);
        setTabsBarColor(newColor);
        setSettingsbackgroundColor(newColor);
        setSearchBackgroundColor(newColor);
    }

    KeyBoardClickBlocker keyBoardClickBlocker;
    /**
     * Posts the change to the UI thread, so callers on background threads can switch the blocker
     * mode.
     */
    public void SetAppropriateModeForKeyboardKeyBlocker(final KeyBoardClickBlocker.KEYBOARD_CLICK_BLOCKER_MODE_ENUM mode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keyBoardClickBlocker.SetKeyBoardClickBlockerState(mode);
            }
        });
    }

    /**
     * Shows or hides the dimming blocker view; exceptions, for example from a call before the view
     * was found, are swallowed.
     */
    public void SetBlackMaskColorOnKeyBoardClicker(boolean blockColor){

        try {
            if (blockColor) {
                keyBoardClickBlocker.setVisibility(View.VISIBLE);
            } else {
                keyBoardClickBlocker.setVisibility(View.INVISIBLE);

            }
        }
        catch (Exception e){
        }
    }

    /**
     * Returns the fragment at the ringtones page index, or null while the loader has not yet
     * created the adapter; every caller either checks for null or wraps the call in a try. The
     * cast relies on the adapter placing RingtonesFragment at index 0.
     */
    private RingtonesFragment getActiveRingtonesFragment(){
        RingtonesFragment ringtonesFragment = null;
        if (adapter != null) {
            ringtonesFragment = (RingtonesFragment) adapter.getItem(ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT.getValue());
        }
        return ringtonesFragment;
    }

    /**
     * Same lookup as getActiveRingtonesFragment for the wallpapers page at index 1, with the cast
     * relying on WallpapersFragment being there.
     */
    private WallpapersFragment getActiveWallpapersFragment(){
        WallpapersFragment wallpapersFragment = null;
        if (adapter != null) {
            wallpapersFragment = (WallpapersFragment) adapter.getItem(ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT.getValue());
        }
        return wallpapersFragment;

    }

    public LoaderView getLoaderView() {
        return loaderView;
    }

    public boolean isUserInteractionEnabled() {
        return userInteractionEnabled;
    }

    public void setUserInteractionEnabled(boolean userInteractionEnabled) {
        this.userInteractionEnabled = userInteractionEnabled;
    }


    /**
     * When the gate is closed every touch is dropped before any view sees it; this is how the
     * timed lockouts prevent double taps during ads and image work.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (userInteractionEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }


    /**
     * Starts the categories JSON fetch from onCreate, so it runs while the loader is still on
     * screen.
     */
    private void StartRingtonesGetCategoriesTask(){
        getCategoriesTask = new GetCategoriesTask(MainActivity.this,"https://archive.org/download/categories_201903/categories.json");
        getCategoriesTask.execute();
    }
    /**
     * Called when the first screen is built and again in onDestroy; it needs getCategoriesTask to
     * be non-null.
     */
    private void StopRingtonesGetCategoriesTask(){
        getCategoriesTask.StopTask();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate builds helpers and views in a fixed order: remote config and logging first,
        // then the static instance and media state, the layout, pager listeners, helpers with
        // their callbacks, the bars, and finally the loader that drives the rest of startup.
        super.onCreate(savedInstanceState);
        // Remote config comes first because later steps, such as getPromoUnlockView and the
        // continue flow, read from it.
        remoteConfigHelper = new RemoteConfigHelper(MainActivity.this);

        DralatecTraceback.getInstance().initialize(this, "YOUR_DRALATEC_APP_KEY");
        // Records this entry for the rate logic before anything else can prompt for a rating.
        RateHelper.StoreEntryNumber(MainActivity.this);
        StartRingtonesGetCategoriesTask();

        fbLogger = AppEventsLogger.newLogger(MainActivity.this);

        wallaperCategoryNotifsController = new WallaperCategoryNotifsController(MainActivity.this);



        // Set before setContentView, so the instance and screen width are already in place when
        // the views in the layout are created.
        mainActivityInstance = this;
        Utils.screenWidth = this.getBaseContext().getResources().getDisplayMetrics().widthPixels;
        keyBoardOnRateDialogShown = false;

        Utils.AnulateWallapersCategoriesFinalHasMap();
        Utils.AnulateGategoriesFinalHasMap();
        Utils.AnnulateRingtonesColorArray();

        // The media state must exist before anything calls stopMediaPlayer, which dereferences it;
        // resetMediaPlayer then releases any player left in the static field.
        mediaPlayerState = new MediaPlayerClass.MediaPlayerState(false, 0);
        resetMediaPlayer();

        setContentView(R.layout.activity_main);

        // The promo view is created once here; RewordUser later destroys it and builds a fresh
        // instance.
        SetUpPromoUnlockView();

        InitializeProgressDialog();

        // setupTabIcons looks views up by id, so it must follow setContentView.
        setupTabIcons();

        // activityRootView must be found before setKeyBoardListener, which attaches its layout
        // listener to it.
        activityRootView = findViewById(R.id.main_activity_root);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        userPermisionsHelper = new UserPermisionsHelper(this);
        userWriteSettingsHelper = new UserWriteSettingsHelper(this);


        setKeyBoardListener();


        // INITIALIZE NATIVE ADS MANAGER
        nativeAdsManager = new NativeAdsManager(this, true);



        // INITIALIZE INTERSTITAL ADS MANAGER
        interstitialHelper = new InterstitialHelper(MainActivity.this);
        // Interstitial callbacks: a closed bottom native resets the list bottom margin of the
        // visible fragment to zero, an opened native blocks the next resume rate prompt, a
        // finished image-use interstitial continues the pending wallpaper action, and any closed
        // interstitial retries the pending premium unlock dialog.
        interstitialHelper.setInteratitialHelperInterface(new InterstitialHelper.InteratitialHelperInterface() {
            @Override
            public void BottomNativeClosed() {
                try {
                    if( active_mode_in_view_pager ==  ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT) {
                        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
                        if (ringtonesFragment != null) ringtonesFragment.SetScrollViewMargin(0);
                    } else if( active_mode_in_view_pager ==  ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT) {
                        WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
                        if (wallpapersFragment != null) wallpapersFragment.SetScrollViewMargin(0);
                    }
                } catch (Exception e){}
            }

            @Override
            public void OnNativeOpened() {
                blockNextOnResumeRateDialogAfterNativeAdOpened = true;
            }

            @Override
            public void ImageUseInterstitialFinished() {
                ContinueToImageUseAfterInterstitial();
            }

            @Override
            public void InterstitialClosed() {
                TryToShowUnlockPremiumCategoryIfNeded();
            }
        });

        // Only the reward callback does work: it unlocks premiumCategoryForUnlock, the category
        // the premium dialog stored last.
        videoAdsHelper = new VideoAdsHelper(this,false);
        videoAdsHelper.setVideoHelperInterface(new VideoAdsHelper.VideoHelperInterface() {
            public void VideoShown() {}
            public void VideoClosed() {}
            public void VideoNoFill() {}
            public void RewardUser() {
                RewordUser(premiumCategoryForUnlock);
            }

        });


        // RateHelper decides when to prompt and calls back into the two dialog methods of this
        // activity.
        rateHelper = new RateHelper();
        rateHelper.setRateHelperInterface(new RateHelper.RateHelperInterface() {
            public void ShowDoYouLikeAppDialog() {
                MainActivity.this.ShowDouYouLikeAppDialog();
            }

            public void ShowRateAppDialog() {
                MainActivity.this.ShowRateAppDialog();
            }
        });

        // A house-ad state change asks only the visible fragment to refresh its rows.
        houseAdsManager = new HouseAdsManager(this);
        houseAdsManager.setHouseAdsManagerInterface(new HouseAdsManager.HouseAdsManagerInterface() {
            @Override
            public void loadedStateChanged() {
                if( active_mode_in_view_pager ==  ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT) {
                    RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
                    if (ringtonesFragment != null) ringtonesFragment.NotifyDataSetChangedIfNededOnHouseAdClicked();
                }
                else if( active_mode_in_view_pager ==  ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT) {
                    WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
                    if (wallpapersFragment != null) wallpapersFragment.NotifyDataSetChangedIfNededOnHouseAdClicked();
                }
            }
        });

        nativeAdsManager.setNativeAdsManagerInterface(new NativeAdsManager.NativeAdsManagerInterface() {
            // A loaded native ad is passed to both fragments whatever tab is visible, each call in
            // its own try. A destroyed ad, by contrast, updates only the visible fragment.
            @Override
            public void nativeAdLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {

                Log.i("test_wallpaper_native", "nativeAdLoaded " + nativeAdSreenType.toString() + " position " + position);

                try {
                    RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
                    if (ringtonesFragment != null)
                        ringtonesFragment.NotifyDataSetChangedOnNativeStateChanged(position, nativeAdSreenType);
                }catch (Exception e){}


                try {
                    WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
                    if (wallpapersFragment != null)
                        wallpapersFragment.NotifyDataSetChangedOnNativeStateChanged(position, nativeAdSreenType);
                }catch (Exception e){}
            }

            @Override
            public void nativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
                if( active_mode_in_view_pager ==  ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT) {
                    RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
                    if (ringtonesFragment != null) ringtonesFragment.NotifyDataSetChangedOnNativeStateChanged(position, nativeAdSreenType);
                }

                else if( active_mode_in_view_pager ==  ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT) {
                    WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
                    if (wallpapersFragment != null) wallpapersFragment.NotifyDataSetChangedOnNativeStateChanged(position, nativeAdSreenType);
                }
            }

            @Override
            public void OnNativeOpened() {
                blockNextOnResumeRateDialogAfterNativeAdOpened = true;
            }
        });



        MainActivity.currentLocale_two_letter = Utils.GetTwoLetterCurrentLocale(this);

        // ACTIVITY INTENT FILTER:
        activityIntentFilter = new IntentFilter();
        // Broadcast actions from the download and unzip pipeline, each ending in the same
        // package-style suffix. They are handled by receiver, and the filters are registered in
        // onResume and unregistered in onPause.
        activityIntentFilter.addAction("ACTION_DOWNLOAD_RECIVER_ACTIVITY_SUCCSESScom.messagetones.freesounds");
        activityIntentFilter.addAction("ACTION_DOWNLOAD_RECIVER_ACTIVITY_FAILEDcom.messagetones.freesounds");
        activityIntentFilter.addAction("ACTION_UNZIP_RECIVER_ACTIVITY_SUCCSESScom.messagetones.freesounds");

        wallpaperCategoryUnlockedIntentFilter = new IntentFilter();
        wallpaperCategoryUnlockedIntentFilter.addAction("ACTION_WALLPER_CATEGORY_UNLOCKEDcom.messagetones.freesounds");


        // Custom download manager
        customDownloadManager = new CustomDownloadManager(MainActivity.this);
        // Each progress poll from the download manager passes the package URL and progress to the
        // ringtones fragment; nothing is updated before the fragment exists.
        customDownloadManager.setCustomDownloadManagerInterface(new CustomDownloadManager.CustomDownloadManagerInterface() {
            @Override
            public void ProgressChanged(long id, String packageUrl, double progress) {
                RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
                if( ringtonesFragment != null )
                    ringtonesFragment.DownloadProgressChanged(packageUrl,progress, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_PROGRESS_CHANGED);
            }
        });

        // InstanieViews
        InitializeMainActivityViews();

        // Must follow InitializeMainActivityViews, which assigns the bottomFixedAdWrapper passed
        // in here.
        bottomAdManager = new BottomAdManager(this, bottomFixedAdWrapper,true);
        bottomAdManager.setBottomAdManagerInterface(new BottomAdManager.BottomAdManagerInterface() {
            @Override
            public void nativeAdStateChanged() {}

            @Override
            public void OnNativeOpened() {}
        });

        // Loader view displays the initial loader
        SetUpLoaderView();

        holidayNotificationManager = new HolidayNotificationManager(MainActivity.this,"ic_launcher","mipmap");
    }

    SearchHeaderView searchHeaderView;
    /**
     * Returns null when remote config turns the promo view off, so callers treat a disabled view
     * the same way as a destroyed one.
     */
    public  PromoUnlockView getPromoUnlockView(){
        return remoteConfigHelper.isPromoUnlockViewActive() ? promoUnlockView : null;
    }
    /**
     * Posts to the UI thread so the unlock and view work run there whatever thread the reward
     * callback comes from. It records the category, unlocks it, which also starts its download,
     * then replaces the promo view with a new instance and refreshes its categories and ringtone
     * of the day.
     */
    public void RewordUser(final CategoryModel categoryModel){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                premiumCategoryForUnlock = categoryModel;
                UnlockPremiumCategory(premiumCategoryForUnlock);

                DestroyPromoUnlockView(); //destroy promo unlock view promo view on mostpopularscreen

                promoUnlockView = new PromoUnlockView(MainActivity.this);
                promoUnlockView.RefreshListOfCategories();
                if( promoUnlockView != null)
                    promoUnlockView.RefreshRingtoneOfTheDay();

            }
        });
    }

    private void SetUpPromoUnlockView(){
        promoUnlockView = new PromoUnlockView(MainActivity.this);
    }

    /**
     * Finds the bars and overlay views and connects each one's listener interface to this activity
     * or to the visible fragment, then applies the header, footer and colours for the starting
     * mode.
     */
    private void InitializeMainActivityViews(){
        bottomFixedAdWrapper = findViewById(R.id.bottom_fixed_ad_wrapper);

        // Settings bar
        settingsView = findViewById(R.id.settings_view);
        settingsView.setSettingsViewInterface(new SettingsView.SettingsViewInterface() {
            @Override
            public void ShowRateDialogs() {
                MainActivity.this.ShowDouYouLikeAppDialog();
            }

            @Override
            public void ShareApp() {
                MainActivity.this.ShareApp();
            }

            @Override
            public void PrivacyPolicy() {
                MainActivity.this.GoToPrivacyPolicy();
            }

            @Override
            public void Widget() {
                MainActivity.this.ShowWidgetDialog();
            }

            @Override
            public void MoreApps() {
                MainActivity.this.CallMoreApps();
            }
        });

        // FooterView
        footerView = findViewById(R.id.footerView);
        // The ringtone footer switches the ringtones fragment between popular, explore and
        // favourites; ReturnActiveState reports popular while no fragment exists yet.
        footerView.setFooterViewInterface(new FooterView.FooterViewInterface() {
            @Override
            public void PopularClicked() {
                MainActivity.this.PopularClickedFromFooter();
            }

            @Override
            public void ExploreClicked() {
                MainActivity.this.ExploreClickedFromFooter();
            }

            @Override
            public void FavoritesClicked() {
                RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
                if (ringtonesFragment != null)
                    ringtonesFragment.ActivateMode(RingtonesFragment.ACTIVE_MODE_ENUM.FAVORITES_MODE, true, false);
            }

            @Override
            public void MoreAppsClicked() {
                CallMoreApps();
            }

            @Override
            public RingtonesFragment.ACTIVE_MODE_ENUM ReturnActiveState() {
                RingtonesFragment.ACTIVE_MODE_ENUM activeMode = RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE;
                RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
                if (ringtonesFragment != null)
                    activeMode = ringtonesFragment.getCurentlyActiveMode();

                return activeMode;
            }
        });


        footerViewWallpapers = findViewById(R.id.footerViewWallpapers);
        footerViewWallpapers.setFooterViewInterface(new FooterViewWallpapers.FooterViewInterface(){

            @Override
            public void PopularClicked() {
                // Popular button on footer view switsches to popular mode
                WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
                if (wallpapersFragment != null)
                    wallpapersFragment.ActivateMode(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE,true, true);
            }

            @Override
            public void ExploreClicked() {
                WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
                if (wallpapersFragment != null)
                    wallpapersFragment.ActivateMode( WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE,true, false);
            }

            @Override
            public void FavoritesClicked() {
                // In wallpapers mode, favorites button on footer view switches to favorites mode
                WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
                if (wallpapersFragment != null)
                    wallpapersFragment.ActivateMode(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE,true, false);
            }

            @Override
            public void MoreAppsClicked() {
                CallMoreApps();
            }

            // Reports popular while the wallpapers fragment does not exist yet, matching the
            // fallback of the ringtone footer.
            @Override
            public WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM ReturnActiveState() {
                WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM activeMode= WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
                WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
                if (wallpapersFragment != null)
                    activeMode  = wallpapersFragment.getCurentlyActiveMode();
                return  activeMode;
            }
        });

        searchHeaderView = findViewById(R.id.search_header_view);
        // Search reads the visible tab through this interface to decide which list it searches.
        searchHeaderView.setSearchViewInterface(new SearchHeaderView.SearchHeaderViewInterface() {
            @Override
            public MainActivity retunMainActivity() {
                return MainActivity.this;
            }

            @Override
            public ACTIVE_MODE_IN_VIEW_PAGER returnActiveModeInViewpager() {
                return active_mode_in_view_pager;
            }
        });


        headerView = findViewById(R.id.headerView);
        // Header View
        headerView.setHeaderInterface(new HeaderView.HeaderInterface() {
            // Back in the header first lets the bottom native invalidate itself, then runs the
            // same chain as the hardware back key.
            @Override
            public void BackClicked() {
                interstitialHelper.getBottomScreenNative().InvalidateIfNeded();
                onBackPressed();
            }

            @Override
            public void SettingsClicked() {
                RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
                if( ringtonesFragment != null)
                    ringtonesFragment.SettingsClicked();
            }

            @Override
            public void SearchClicked() {
                 searchHeaderView.SwitchToSearchMode();
            }

            // Name of the category last opened in the ringtones fragment, in the current locale,
            // or an empty string when there is no fragment.
            @Override public String returnLastOpenedCategoryName() {
                RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
                if( ringtonesFragment != null)
                    return ringtonesFragment.getLastOpenedCategory().getCategoryName(currentLocale_two_letter);
                return "";
            }

            @Override
            public String returnLastUsedRingtoneName() {
                return lastUsedRingtoneItem.getRingtoneName(currentLocale_two_letter);
            }

            @Override
            public String returnLastSearchedRingtoneName() {
                return lastSearchedRingtoneItem.getRingtoneName(currentLocale_two_letter);
            }

            @Override
            public MainActivity retunMainActivity() {
                return MainActivity.this;
            }
        });

        headerViewWallpapers = findViewById(R.id.headerViewWallpaper);
        headerViewWallpapers.setHeaderInterface(new HeaderViewWallpapers.HeaderInterfaceWallpapers() {
            @Override
            public void BackClicked() {
                interstitialHelper.getBottomScreenNative().InvalidateIfNeded();
                onBackPressed();
            }

            @Override
            public void SettingsClicked() {
                WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
                if( wallpapersFragment != null)
                    wallpapersFragment.SettingsClicked();
            }

            @Override
            public void SearchClicked() {
                searchHeaderView.SwitchToSearchMode();
            }

            @Override
            public String returnLastOpenedCategoryName() {
                WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
                if( wallpapersFragment != null)
                    return wallpapersFragment.getLastOpenedCategory().getCategoryName(currentLocale_two_letter);
                return "";
            }

            @Override
            public String returnLastUsedWallpaperName() {
                return lastUsedWallpaperItem.getImageName();
            }

            @Override
            public String returnLastSearchedWallpaperName() {
                return lastSearchedWallpaperItem.getImageName();
            }

            @Override
            public MainActivity retunMainActivity() {
                return MainActivity.mainActivityInstance;
            }
        });

        // While the search keyboard is up, a touch on the blocker only hides the keyboard and is
        // consumed; otherwise the touch passes through to the views below.
        keyBoardClickBlocker = findViewById(R.id.keyBoardClickBlocker);
        keyBoardClickBlocker.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if( keyBoardOnSearchShown) {
                    HideKeyBoard();
                    return true;
                }
                return false;
            }
        });
        // Applied here so the starting mode's bars and colours are set before the loader finishes.
        // tabLayout is only assigned in the loader's first-screen callback, so setTabsBarColor's
        // try absorbs its absence at this point.
        SetActiveHeaderAndFooter();

    }

    /**
     * Footer clicks go to the ringtones fragment; before the pager adapter exists they do nothing.
     */
    private void PopularClickedFromFooter(){
        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
        if( ringtonesFragment != null)
            ringtonesFragment.ActivateMode(RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE, true,true);
    }
    private void ExploreClickedFromFooter(){
        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
        if( ringtonesFragment != null)
            ringtonesFragment.ActivateMode(RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE, true,false);
    }

    /**
     * Opens the store listing through the market scheme and, if no app handles that, through the
     * web listing; if both fail, nothing happens.
     */
    public void RateApp(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.messagetones.freesounds"));
            startActivity(intent);
        } catch (Exception e2) {
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.messagetones.freesounds")));
            } catch (Exception e) {
            }
        }
    }
    /**
     * Pushes a new child under rate_feedback holding the device name and the user's text. push
     * gives each entry its own generated key, so entries never overwrite each other; any failure
     * is swallowed.
     */
    private void SendUserRateTxtToFirebase(String userText){
        try {
            DatabaseReference rateFeedback = FirebaseDatabase.getInstance().getReference("rate_feedback");
            String deviceName = Utils.getDeviceName();
            FirebasLogObject firebasLogObject = new FirebasLogObject(deviceName, userText);
            rateFeedback.push().setValue(firebasLogObject);
        }
        catch (Exception e){}
    }



    /**
     * Shares a plain-text store link through the system chooser, with the app name in the subject.
     */
    private void ShareApp(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSub = getString(R.string.app_name) +" android app";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.messagetones.freesounds");
        String shareTitle = getString(R.string.settings_share);
        startActivity(Intent.createChooser(sharingIntent, shareTitle));
    }

    private void GoToPrivacyPolicy(){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/privacy-policy/")));
        }
        catch (Exception e){}
    }

    /**
     * Opens the developer page built from the term MoreAppsHelper returns, first in the store app
     * and then in any handler. mAH is created only in the continue button's delayed step, so an
     * earlier call throws in both tries and opens nothing.
     */
    private void CallMoreApps(){
        Uri uri;
        try {
            uri = Uri.parse("https://play.google.com/store/apps/dev?id=" + mAH.VratiTerminZaPretragu());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            startActivity(intent);
        }
        catch (Exception e) {
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/dev?id=" + mAH.VratiTerminZaPretragu())));
            }
            catch(Exception e2){

            }
        }
    }

    public void setLastActiveModeBeforeSearchUseRingtone(){
        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
        if( ringtonesFragment != null)
            ringtonesFragment.setLastActiveModeBeforeSearch();
    }

    /**
     * Delegates to the ringtones fragment, passing blockNativeAd through unchanged.
     */
    public void UseRingtone(RingtoneItem ringtoneItem, boolean blockNativeAd){
        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
        if( ringtonesFragment != null)
            ringtonesFragment.UseRingtone(ringtoneItem,blockNativeAd);
    }

    /**
     * Stops tasks, ads, playback and helpers before super.onDestroy. mAH and the wallpapers task
     * are null-checked because they are created only after the continue button.
     */
    @Override
    protected void onDestroy() {
        DestroyPromoUnlockView();
        StopRingtonesGetCategoriesTask();
        interstitialHelper.onDestroy();
        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
        if( ringtonesFragment != null)
            ringtonesFragment.ActDestroyed();
        WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
        if( wallpapersFragment != null)
            wallpapersFragment.ActDestroyed();

        bottomAdManager.onDestroy();
        nativeAdsManager.onDestroy();
        stopMediaPlayer();

        if(mAH != null ) mAH.onDestroy();
        if(getWallpapersJsonstask != null)
            getWallpapersJsonstask.StopTask();


        videoAdsHelper.onDestroy();

        super.onDestroy();
    }

    public void ScheduleNotifsForUnlockingWallpaperCategories(){
        wallaperCategoryNotifsController.SetAlarmsForCategoriesThatNeedToBeUnlocked(MainActivity.this);
    }

    /**
     * Connects the loader's four callbacks to this activity and shows the loader.
     * InitializeFirstScreen builds the pager and tabs, LoadInterstitials starts ad loads,
     * ContinueButtonClicked moves the user into the app, and LoaderClosed starts the work that
     * needs the loader gone.
     */
    private void SetUpLoaderView(){
        loaderView = findViewById(R.id.loader_view);
        loaderView.setLoaderInterface(new LoaderView.loaderInterface() {
            @Override
            public void InitializeFirstScreen() {
                // The categories fetch is stopped once the first screen is built.
                StopRingtonesGetCategoriesTask();

                // Setup view pager and fragments
                adapter = new ViewPagerAdapter(MainActivity.this, getSupportFragmentManager());
                viewPager.setAdapter(adapter);
                tabLayout = findViewById(R.id.tabs);
                tabLayout.setupWithViewPager(viewPager);

                // Each tab gets a custom view with its own label and icon. getTabAt(0) and
                // getTabAt(1) rely on the adapter supplying exactly these two pages in this order.
                TabsView ringtonesTab = new TabsView(MainActivity.this);
                ringtonesTab.SetTabLabel(getString(R.string.ringtones_tab_label));
                ringtonesTab.SetTabIcon(R.drawable.tab_icon_ringtones);
                tabLayout.getTabAt(0).setCustomView(ringtonesTab);

                TabsView wallpapersTab = new TabsView(MainActivity.this);
                wallpapersTab.SetTabLabel(getString(R.string.wallpapers_tab_label));
                wallpapersTab.SetTabIcon(R.drawable.tab_icon_wallpapers);
                tabLayout.getTabAt(1).setCustomView(wallpapersTab);
                viewPager.setCurrentItem(0);


                // On the first entry after install every download is cancelled once, and a
                // preference records that this happened. On every entry, downloads missing from
                // the latest categories JSON are cancelled before progress polling starts.
                if( AppClass.getSharedPreferences().getBoolean("initial_entry_in_app",true) ){
                    customDownloadManager.CancelAllDownloads();
                    AppClass.getSharedPreferences().edit().putBoolean("initial_entry_in_app",false).apply();
                }
                customDownloadManager.CancelAllDownloadsThatAreNotFoundInLastJsonVersion(MainActivity.this);
                customDownloadManager.StartProgressChecker();

            }

            @Override
            public void LoadInterstitials() {
                interstitialHelper.LoadAllInterstititalsOnStart();
                nativeAdsManager.LoadNativeAds();
            }

            @Override
            public void ContinueButtonClicked() {

                // A repeated press only logs an event. The flag is set before the force-update
                // check, so when that check stops the flow the loader stays on screen and further
                // presses are ignored.
                if( continueBtnClicked){
                    Answers.getInstance().logCustom(new CustomEvent("cont_btn_c_st"));
                    return;
                }
                continueBtnClicked = true;

                //force update required dialog
                if(ActivateForceUpdateDialogIfNedded())
                    return;

                // Requests the entry interstitial, then activates popular or explore in the footer
                // according to remote config.
                interstitialHelper.CallInterstitial(MainActivity.this,InterstitialHelper.INTERSTITIAL_ON_ENTRY);

                // Activate pressed view
                if( RemoteConfigHelper.isMostPopularScreenOnStart()) {
                    footerView.ActivatePopularOptionExternaly();
                }
                else
                {
                    footerView.ActivateExploreOptionExternaly();
                }
                // After 500 ms the loader closes and the promo view, reorder service, search list,
                // wallpapers JSON and more-apps data start. The wallpapers and more-apps fetches
                // run only when online, and each sits in its own try, so a failure logs a custom
                // event instead of stopping the rest.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loaderView.CloseLoader(true);

                        if( promoUnlockView != null)
                            promoUnlockView.RefreshListOfCategories();
                        if( promoUnlockView != null)
                            promoUnlockView.RefreshRingtoneOfTheDay();

                        if( promoUnlockView != null)
                            promoUnlockView.ResumeAutoScrool();

                        StartFlurryReorderProcessIfNeeded();

                        StartRequestForSearchList();

                        try {
                            getWallpapersJsonstask = new GetWallpapersJsonsTask(MainActivity.this);
                            if(Utils.isOnline(MainActivity.this))
                                getWallpapersJsonstask.StartwallapersTaskIfNeded();
                        }
                        catch (Exception e){Answers.getInstance().logCustom(new CustomEvent("gwjt_task_ce"));}

                        try {
                            mAH = new MoreAppsHelper(getApplicationContext());
                            if(Utils.isOnline(MainActivity.this))
                                mAH.ProveriTerminZaMoreAppsPoPotrebi();
                        }
                        catch (Exception e){Answers.getInstance().logCustom(new CustomEvent("mAH_task_ce"));}
                    }
                }, 500);
            }

            @Override
            public void LoaderClosed() {
                // Bottom ads load as soon as the loader closes, and wallpaper-list natives one
                // second later. The premium unlock retry runs here because it waits for the loader
                // to be hidden.
                bottomAdManager.InitialyLoadAds();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nativeAdsManager.LoadNativeAdsForWallpaperLists();
                    }
                }, 1000);
                TryToShowUnlockPremiumCategoryIfNeded();

            }
        });

        loaderView.ShowLoader();

    }

    /**
     * Destroys the promo view and nulls the field, which getPromoUnlockView and the null checks
     * elsewhere depend on. The popular list adapter is then notified so its rows redraw without
     * the view.
     */
    public void DestroyPromoUnlockView(){
        try {
            promoUnlockView.DestroyView();
            promoUnlockView = null;
            System.gc();
        }
        catch (Exception e){}
        // Also notify popular ringtones adapter
        try {
            getActiveRingtonesFragment().getPopularRingtonesView().getRingtonesCustomListAdapter().notifyDataSetChanged();
        }
        catch (Exception e){}
    }

    HouseAdsManager houseAdsManager;

    /**
     * Back is handled by the first step that claims it: the interstitial, then a visible loader or
     * a closed touch gate (both swallow back), search, the bottom native, and then the visible
     * fragment. On the wallpapers tab an unhandled back returns to the ringtones tab and never
     * leaves the app; on the ringtones tab it reaches super and finishes.
     */
    @Override
    public void onBackPressed() {
        if( interstitialHelper.onBackPressed()) return;
        if( loaderView.getVisibility()== View.VISIBLE) return;
        if(isUserInteractionEnabled() == false ) return;
        if (searchHeaderView.onBackPressed()) return;
        if ( interstitialHelper.getBottomScreenNative() != null && interstitialHelper.getBottomScreenNative().InvalidateIfNeded()) return;
        final RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
        final WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
        if( active_mode_in_view_pager ==  ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT) {
            if(wallpapersFragment != null && wallpapersFragment.OnBackPressed()) return;
            if (viewPager != null) viewPager.setCurrentItem(0);
            return;
        }

        // second step is to go to explore mode  etc
        if(ringtonesFragment != null && ringtonesFragment.OnBackPressed()) return;

        // third step is to exit the application
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        interstitialHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        interstitialHelper.onStop(this);
    }

    /**
     * Starts or stops the application-level time ticker; onResume and onPause call it in pairs.
     */
    private void MeasureEffectiveTimeSpentInApp(boolean start){
        if(start)
            ((AppClass)getApplication()).StartTimeInappTicker();
        else
            ((AppClass)getApplication()).StopTimeInAppTicker();
    }

    /**
     * Closes all tagged dialogs, then, only for a premium category that is still locked, switches
     * to the ringtones explore view and opens the premium dialog. A null category throws inside
     * the try, and nothing is shown.
     */
    public void ForceShowPremiumCategoryWatchVideo(CategoryModel categoryModel, boolean fromPromoBlock){
        try {
            HideAllDialogs();
            if (categoryModel.isCategoryPremium(this)
                    && !categoryModel.isPremiumCategoryUnlocked()
                    ) {
                LeadUserToRingtoneExploreView();
                ShowPremiumCategoryDialog(categoryModel, fromPromoBlock);
            }
        }catch (Exception e){
        }
    }


    /**
     * Shows the premium dialog for a category id that a notification stored in preferences. It
     * runs from onResume, LoaderClosed and InterstitialClosed and acts only when the loader and
     * any interstitial are gone, so whichever of these comes last shows it. The key is removed
     * after the attempt even when the id maps to no category, so each id is tried once.
     */
    void TryToShowUnlockPremiumCategoryIfNeded(){
        try {
            if (AppClass.getSharedPreferences().contains("PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY")
                    && loaderView.isVisible() == false
                    && interstitialHelper.isInterstitialShown() == false) {
                int categoryID = AppClass.getSharedPreferences().getInt("PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY", -1);
                CategoryModel categoryModel = (CategoryModel) Utils.ReturnFinalHashMapCategories(this).get(categoryID);
                ForceShowPremiumCategoryWatchVideo(categoryModel, false);
                AppClass.getSharedPreferences().edit().remove("PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY").apply();
            }
        }catch (Exception e){
        }
    }
    /**
     * Dismisses every dialog whose tag is in ParrentClassDialog.listOfDialogTags, allowing state
     * loss so it also works after the state has been saved; each tag has its own try.
     */
    private void HideAllDialogs(){
        for( String currentTag : ParrentClassDialog.listOfDialogTags ) {
            try {
                if( getSupportFragmentManager().findFragmentByTag(currentTag) != null) {
                    ((ParrentClassDialog) getSupportFragmentManager().findFragmentByTag(currentTag)).dismissAllowingStateLoss();
                }
            }
            catch (Exception e){
            }
        }
    }

    /**
     * Resume restarts what onPause stopped: promo scrolling, ads, download polling, time tracking
     * and both receivers, and it refreshes the visible lists. ActResumed is set just before the
     * pending premium dialog is tried.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with OnPause in onPause, which runs before super.onPause.
        holidayNotificationManager.OnResume();

        if( promoUnlockView != null)
            promoUnlockView.ResumeAutoScrool();



        remoteConfigHelper.onResume();
        footerView.OnResume();


        videoAdsHelper.onResume(this);
        // Any pending reminder for a premium category is cancelled while the app is open; onPause
        // schedules it again when needed.
        Utils.UnscheduleNotificationForPremiumCategory(MainActivity.this);

        MeasureEffectiveTimeSpentInApp(true);

        interstitialHelper.onResume(this);


        userWriteSettingsHelper.setWriteSettingsCurrentState();

        // A sound started by the widget is stopped when the activity comes back.
        WidgetSoundPlayReceiver.StopWidgetMediaPlayer(this);

        customDownloadManager.onResume();

        nativeAdsManager.onResume();
        bottomAdManager.onResume();

        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();

        // notify explorer view if needed
        if( ringtonesFragment!= null )
            ringtonesFragment.NotifyExplorerViewdataSetChanged();


        try {
            // Rebuilds the ringtone list for the current mode; the try covers the case where the
            // fragment does not exist yet.
            ResetAppropriateRingtonesList();
        } catch (Exception e) {
        }


        WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
        if( wallpapersFragment != null ) {
            wallpapersFragment.RefreshListOfCategoriesExternaly();
        }

        RegisterReceivers();
        Utils.ScheduleTwentyFourHourNotif();
        Utils.ScheduleFridayNotif(this);
        MainActivity.ActResumed = true;

        TryToShowUnlockPremiumCategoryIfNeded();
    }

    /**
     * Pause stops playback, ads, polling and receivers, and hides the search header without
     * animation.
     */
    @Override
    protected void onPause() {
        holidayNotificationManager.OnPause();

        super.onPause();

        if( promoUnlockView != null)
            promoUnlockView.PauseAutoScrool();


        videoAdsHelper.onPause(this);
        Utils.SchedulePremiumCategoryNotifIfNedded(this);

        MeasureEffectiveTimeSpentInApp(false);

        interstitialHelper.onPause(this);

        searchHeaderView.HideSearchHeader(false);


        customDownloadManager.onPause();

        nativeAdsManager.onPause();
        bottomAdManager.onPause();

        stopMediaPlayer();

        // If the search keyboard is up, blockOnKeyBoardAnim makes the next keyboard-hidden layout
        // pass skip the animated header hide, since the header was already hidden here.
        if(keyBoardOnSearchShown) {
            blockOnKeyBoardAnim = true;
        }
        keyBoardOnRateDialogShown = false;

        footerView.OnPause();

        UnregisterReceivers();
        MainActivity.ActResumed = false;
    }


    /**
     * With no ringtones fragment the call throws inside the try and does nothing.
     */
    public void ResetAppropriateRingtonesList(){
        try {
            getActiveRingtonesFragment().ResetAppropriateModeList();
        }
        catch (Exception e){

        }
    }

    /**
     * Unregisters first, so a second resume without a pause cannot register the same receiver
     * twice; unregistering a receiver that is not registered throws, which UnregisterReceivers
     * catches.
     */
    private void RegisterReceivers(){
        UnregisterReceivers();
        registerReceiver(receiver, activityIntentFilter);
        registerReceiver(receiverWallpaperCategoriesUnlocked, wallpaperCategoryUnlockedIntentFilter);

    }
    private void UnregisterReceivers(){
        try {
            unregisterReceiver(receiver);
        }
        catch (Exception e){}
        try {
            unregisterReceiver(receiverWallpaperCategoriesUnlocked);
        }
        catch (Exception e){
        }
    }

    /**
     * Routes download broadcasts to the explore view and to either the popular or the category
     * ringtone view, as chosen by remote config. Nothing happens without a ringtones fragment or
     * before its explore view is initialized. Finished updates carry 1 and cancelled ones -1,
     * matching CancelDownload.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();

            if( ringtonesFragment == null) return;

            ExploreView exploreView = ringtonesFragment.getExploreView();
            PopularRingtonesView popularView = ringtonesFragment.getPopularRingtonesView();
            CategoryRingtonesView categoryRingtonesView = ringtonesFragment.getCategoriesRingtonesView();
            // Both other views are used without null checks; the surrounding code relies on them
            // existing whenever the explore view is initialized.
            if(exploreView == null || !exploreView.isExplorerViewInitialized() ) return;

            if (action.equals("ACTION_DOWNLOAD_RECIVER_ACTIVITY_SUCCSESScom.messagetones.freesounds")) {
                if (intent.hasExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL")) {
                    exploreView.UpdatelEmentWithUrl(intent.getStringExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL"), 1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_FINISHED);
                    if( RemoteConfigHelper.isMostPopularScreenVisible())
                        popularView.UpdatelEmentWithUrl( intent.getStringExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL"), 1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_FINISHED);
                    else
                        categoryRingtonesView.UpdatelEmentWithUrl( intent.getStringExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL"), 1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_FINISHED);
                }
            }
            else if (action.equals("ACTION_DOWNLOAD_RECIVER_ACTIVITY_FAILEDcom.messagetones.freesounds")) {
                if (intent.hasExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL")) {
                    String url = intent.getStringExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL");
                    exploreView.UpdatelEmentWithUrl(url, -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_CANCELED);

                    if( RemoteConfigHelper.isMostPopularScreenVisible())
                        popularView.UpdatelEmentWithUrl( url, -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_CANCELED);
                    else
                        categoryRingtonesView.UpdatelEmentWithUrl( url, -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_CANCELED);

                    // The failure dialog appears only when the user is on the ringtone explore
                    // list with no dialog, loader or interstitial on screen, and the URL maps to a
                    // known category.
                    if (MainActivity.this.active_mode_in_view_pager == MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT) {
                        if ( ringtonesFragment.getCurentlyActiveMode() == RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE
                                &&
                                !MainActivity.this.isDialogShown()
                                &&
                                !loaderView.isVisible()
                                &&
                                !interstitialHelper.isInterstitialShown()
                                )
                        {
                            // The URL from the broadcast is matched back to its category; an
                            // unknown URL shows no dialog.
                            CategoryModel categoryModel = Utils.ReturnCategoryModelFromUrl(MainActivity.this, url);
                            if (categoryModel != null) {
                                ShowDownloadFailedDialog(categoryModel);
                            }
                        }
                    }
                }
            } else if (action.equals("ACTION_UNZIP_RECIVER_ACTIVITY_SUCCSESScom.messagetones.freesounds")) {
                if (intent.hasExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL")) {
                    exploreView.UpdatelEmentWithUrl( intent.getStringExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL"), 1, CategoriesRecyclerAdapater.UPDATE_TYPE.UNZIPING_FINISHED);
                    if( RemoteConfigHelper.isMostPopularScreenVisible())
                        popularView.UpdatelEmentWithUrl( intent.getStringExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL"), 1, CategoriesRecyclerAdapater.UPDATE_TYPE.UNZIPING_FINISHED);
                    else
                        categoryRingtonesView.UpdatelEmentWithUrl( intent.getStringExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL"), 1, CategoriesRecyclerAdapater.UPDATE_TYPE.UNZIPING_FINISHED);
                }
            }
        }
    };

    /**
     * Any wallpaper-category unlock broadcast refreshes the wallpapers fragment's category list;
     * the intent's extras are not read.
     */
    private final BroadcastReceiver receiverWallpaperCategoriesUnlocked = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
            if( wallpapersFragment != null ) {
                wallpapersFragment.RefreshListOfCategoriesExternaly();
            }
        }
    };

    /**
     * Logs a Flurry favourite event whose value is category__item built from English names, so the
     * logged value does not depend on the device language. Objects of any other type log nothing.
     */
    public void LogAddToFavs(Object favoriteItem){
        if(favoriteItem instanceof RingtoneItem){
            RingtoneItem ringtoneItem = (RingtoneItem) favoriteItem;
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("ringtone_name", Utils.ReturnFinalHashMapCategories(MainActivity.this).get(ringtoneItem.getCategoryID()).getCategoryName("en") + "__" + ringtoneItem.getRingtoneName("en"));
            FlurryAgent.logEvent("ringtone_add_to_fav", articleParams);
        }
        else if(favoriteItem instanceof WallpaperRecyclerModel){
            WallpaperRecyclerModel wallpaperRecyclerModel = (WallpaperRecyclerModel) favoriteItem;
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("wallpaper_name", Utils.ReturnFinalHashMapWallapersCategories(MainActivity.this).get(wallpaperRecyclerModel.getCategoryID()).getCategoryName("en") + "__" + wallpaperRecyclerModel.getImageName());
            FlurryAgent.logEvent("wallpaper_add_to_fav", articleParams);
        }
    }

    /**
     * Does nothing for users who bought the full app. The category is stored in
     * premiumCategoryForUnlock before the dialog shows, because the reward callback unlocks
     * whatever that field holds when the video pays out.
     */
    public void ShowPremiumCategoryDialog(CategoryModel premiumCategoryForUnlock, final boolean fromPremiumPart){
        if (Utils.IsFullAppBought(getApplicationContext()))
            return;
        this.premiumCategoryForUnlock = premiumCategoryForUnlock;
        try {
            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
            DialogPremiumCategory dialogFragment = DialogPremiumCategory.newInstance(premiumCategoryForUnlock);
            dialogFragment.setDialogInterface(new DialogPremiumCategory.DialogInterface() {
                @Override
                public void GoToWifi() {
                    try {
                        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                    catch (Exception e){}
                }

                @Override
                public void WatchVideo() {
                    // short block of touches so the video is not requested twice
                    setUserInteractionEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUserInteractionEnabled(true);
                        }
                    }, 1000);
                    // The video plays only when an ad is ready, tagged with the category's short
                    // English name and with whether it came from the premium block.
                    if(videoAdsHelper.CheckVideoAds())
                        videoAdsHelper.PlayVideoAds(Utils.ReturnEnShortenedNameForCategory(MainActivity.this.premiumCategoryForUnlock), fromPremiumPart);
                }

                @Override
                public boolean isRewardedVideoReady() {
                    return videoAdsHelper.CheckVideoAds();
                }
            });
            FragmentTransaction ft = fm.beginTransaction();
            // Added through a tagged transaction so HideAllDialogs and isDialogShown can find it;
            // commitAllowingStateLoss avoids an exception when the state was already saved.
            ft.add(dialogFragment, DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e){
            Log.i("test_click", "ShowPremiumCategoryDialog excpetion-> " + e.getMessage());
        }
    }

    private void ShowPremiumCategoryUnlockedDialog(){
        try {
            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
            DialogPremiumCategoryUnlocked dialogFragment = DialogPremiumCategoryUnlocked.newInstance("unused");
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialogFragment, DialogPremiumCategoryUnlocked.PREMIUM_CATEGORY_DIALOG_UNLOCKED_TAG);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e){}
    }

    /**
     * Selects the ringtones page and the footer's explore option; errors, such as a missing pager,
     * are ignored.
     */
    public void LeadUserToRingtoneExploreView(){
        try {
            viewPager.setCurrentItem(0);
            PerformClickOnExploreBtnInFooter();
        }
        catch (Exception e){}
    }

    /**
     * Marks the category unlocked, refreshes either the popular or the category list as chosen by
     * remote config, then the explore list, and starts the category download. It also sets the
     * helper's flag that blocks an interstitial after the video. The unlocked dialog is skipped
     * for full-app buyers.
     */
    private void UnlockPremiumCategory(CategoryModel categoryModel){
        if(categoryModel == null)
            return;
        categoryModel.setPremiumCategoryUnlocked(true);

        if( RemoteConfigHelper.isMostPopularScreenVisible()) {
            try {
                getActiveRingtonesFragment().getPopularRingtonesView().NotifyAdpterDatasetChanged();
            }
            catch (Exception e){
                Log.i("inapp_tag", "UnlockPremiumCategory e" + e.getMessage());
            }
        }
        else {
            try {
                getActiveRingtonesFragment().getCategoriesRingtonesView().NotifyAdpterDatasetChanged();
            }
            catch (Exception e){
                Log.i("inapp_tag", "UnlockPremiumCategory e" + e.getMessage());
            }
        }

        try {
            getActiveRingtonesFragment().getExploreView().NotifyAdpterDatasetChanged();
            interstitialHelper.setBlockShowingInterstitialAfterVideo(true);
            DownloadStateWrapperClicked(categoryModel);
            if (!Utils.IsFullAppBought(MainActivity.this)) {
                Utils.LogCategoryUnlockedIfNeeded(AppClass.getAppContext());
                ShowPremiumCategoryUnlockedDialog();
            }
        }
        catch (Exception e){}
    }

    private void ShowNoInternetDialog(){
        try {
            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
            DialogNoInternet dialogFragment = DialogNoInternet.newInstance("not_used");
            dialogFragment.setDialogInterface(new DialogNoInternet.DialogInterface() {
                @Override
                public void GoToWifi() {
                    try {
                        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                    catch (Exception e){}
                }
            });
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialogFragment, DialogNoInternet.NO_INTERNET_DIALOG_TAG);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e){}
    }

    /**
     * The receiver calls this only when isDialogShown is false, so repeated failures do not stack
     * dialogs.
     */
    private void ShowDownloadFailedDialog(CategoryModel categoryModel){
        try {
            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
            DialogDownloadFailed dialogFragment = DialogDownloadFailed.newInstance(categoryModel);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialogFragment, DialogDownloadFailed.DOWNLOAD_FAILED_DIALOG_TAG);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e){}
    }

    /**
     * Waits 500 ms before adding the dialog. The body runs later on the handler, so the
     * surrounding try only covers posting the runnable.
     */
    public void ShowPleaseWaitDownloadFinishDialog(final CategoryModel categoryModel){
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = MainActivity.this.getSupportFragmentManager();
                    DialogPleaseWaitDownloadFinish dialogFragment = DialogPleaseWaitDownloadFinish.newInstance(categoryModel);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(dialogFragment, DialogPleaseWaitDownloadFinish.WAIT_DOWNLOAD_DIALOG_TAG);
                    ft.commitAllowingStateLoss();
                }
            }, 500);
        }
        catch (Exception e){}
    }

    /**
     * After 500 ms shows the download prompt. Its button sends a locked premium category to the
     * premium dialog unless the full app is bought; otherwise it shows a toast when online and
     * starts or cancels the download through DownloadStateWrapperClicked.
     */
    public void ShowPleaseDownloadDialog(final CategoryModel categoryModel, final boolean fromPremiumPart){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentManager fm = MainActivity.this.getSupportFragmentManager();
                    DialogPleaseDownloadCategory dialogFragment = DialogPleaseDownloadCategory.newInstance(categoryModel);
                    dialogFragment.setPleaseDownloadCategoryInterface(new DialogPleaseDownloadCategory.PleaseDownloadCategoryInterface() {
                        @Override
                        public void DownloadCategoryClicked(CategoryModel selectedCategory) {
                            if (selectedCategory.isCategoryPremium(AppClass.getAppContext())
                                    && !selectedCategory.isPremiumCategoryUnlocked()
                                    && !Utils.IsFullAppBought(getApplicationContext())) {
                                ShowPremiumCategoryDialog(selectedCategory, fromPremiumPart);
                                return;
                            }
                            if (Utils.isOnline(AppClass.getAppContext()))
                                Toast.makeText(AppClass.getAppContext(), getString(R.string.category_unlocked_message), Toast.LENGTH_SHORT).show();
                            try {
                                DownloadStateWrapperClicked(selectedCategory);
                            }
                            catch (Exception e){}
                        }
                    });
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(dialogFragment, DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG);
                    ft.commitAllowingStateLoss();
                }
                catch (Exception e){}
            }
        }, 500);
    }

    private void ShowNotEnoughStorageDialog(CategoryModel categoryModel){
        try {
            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
            DialogNotEnoughStorage dialogFragment = DialogNotEnoughStorage.newInstance(categoryModel);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialogFragment, DialogNotEnoughStorage.NOT_ENOUGH_STORAGE_DIALOG_TAG);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e){}
    }

    /**
     * Marks the rate process finished in preferences before showing the dialog, so it counts as
     * done even if the dialog fails to appear. The dialog's second step opens the store page
     * through ShowRateAppDialog.
     */
    private void ShowDouYouLikeAppDialog(){
        AppClass.getSharedPreferences().edit().putBoolean(DialogRateApp.KEY_USER_FINISHED_WITH_RATE_PROCESS, true).apply();
        try {
            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
            DialogDoYouLikeApp dialogFragment = DialogDoYouLikeApp.newInstance("not_used");
            dialogFragment.setDialogInterface(new DialogDoYouLikeApp.DialogInterface() {
                @Override
                public void OpenSecondRateDialog() {
                    ShowRateAppDialog();
                }
            });
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialogFragment, DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e){}
    }

    private void ShowRateAppDialog(){
        RateApp();
    }

    public void ShowRingtoneLicenceDialog(RingtoneItem ringtoneItem){
        try {
            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
            DialogRingtoneLicence dialogFragment = DialogRingtoneLicence.newInstance(ringtoneItem);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialogFragment, DialogRingtoneLicence.RINGTONE_LICENCE_DIALOG_TAG);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e){}
    }

    /**
     * Records the category version being downloaded, then checks the connection and the free space
     * in that order, each failure showing its own dialog. Example: online with 49 MB free stops at
     * the storage dialog, while offline shows no-internet whatever the space. On success it logs
     * the start and hands the package URL to the download manager.
     */
    private void StartDownload(CategoryModel categoryModel){
        categoryModel.setLastIniatedDownloadCategoryVersion(categoryModel.getCategoryVersionFromJson());
        long availableSpaceMB = Utils.GetAvailableSpaceInMBForAppLocalDir(MainActivity.this);
        if(!Utils.isOnline(MainActivity.this)){
            ShowNoInternetDialog();
            return;
        }
        // at least 50 MB of free space is needed for the category package
        if(availableSpaceMB < 50){
            ShowNotEnoughStorageDialog(categoryModel);
            return;
        }

        String categoryNameEn = categoryModel.getCategoryName("en");
        AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "category_" + categoryNameEn + "_started");
        LogCategoryDownloadStartedFlurry(categoryNameEn);

        // The checker is stopped before the row update and the new download id, and restarted only
        // after both are done.
        customDownloadManager.StopProgressChecker();
        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
        if( ringtonesFragment != null)
            ringtonesFragment.DownloadProgressChanged(categoryModel.getPackageUrl(), 0, CategoriesRecyclerAdapater.UPDATE_TYPE.ADAPTER_BIND);
        // The id from the download manager is stored on the category; a value of zero or more is
        // what DownloadStateWrapperClicked reads as a running download.
        categoryModel.setAssignedDMID(customDownloadManager.StartDownload(categoryModel.getPackageUrl(), categoryModel.getCategoryName(currentLocale_two_letter)));
        if( ringtonesFragment != null)
            ringtonesFragment.DownloadProgressChanged(categoryModel.getPackageUrl(), 0, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_STARTING);
        customDownloadManager.StartProgressChecker();

        if(interstitialHelper != null)
            interstitialHelper.CallInterstitial(MainActivity.this,InterstitialHelper.INTERSTITIAL_ON_DOWNLOAD_CLICKED);
    }

    /**
     * Reports -1 with a cancelled update, cancels by the stored id and resets the id to -1, so the
     * next click starts a fresh download.
     */
    private void CancelDownload(CategoryModel categoryModel){
        customDownloadManager.StopProgressChecker();
        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
        if( ringtonesFragment != null)
            ringtonesFragment.DownloadProgressChanged(categoryModel.getPackageUrl(), -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_CANCELED);
        customDownloadManager.CancelDownload(categoryModel.getAssignedDMID());
        categoryModel.setAssignedDMID(-1);
        customDownloadManager.StartProgressChecker();
    }

    /**
     * Marks the category not downloaded, clears its download id and its local-path rows in the
     * ringtone database, updates the explore row, then deletes the files directly inside the
     * category folder. Only top-level entries are deleted and a failed delete is skipped. Widgets
     * are refreshed at the end.
     */
    private void PerformCategoryDelete(CategoryModel categoryModel){
        customDownloadManager.StopProgressChecker();
        categoryModel.setDownloaded(false);
        categoryModel.setAssignedDMID(-1);
        AppClass.getRigtonesDatabase().DeleteRingtonesFromcategory(categoryModel.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
        if( ringtonesFragment != null)
            ringtonesFragment.DownloadProgressChangedExplorereView(categoryModel.getPackageUrl(), -1, CategoriesRecyclerAdapater.UPDATE_TYPE.DELETING);
        customDownloadManager.StartProgressChecker();

        // remove the downloaded files of the category
        String folderPath = Utils.ReturnCategoryLocalFolderPath(MainActivity.this, categoryModel.getPackageUrl());
        File categoryFolder = new File(folderPath);
        try {
            if (categoryFolder.isDirectory()) {
                String[] children = categoryFolder.list();
                for (int i = 0; i < children.length; i++) {
                    try {
                        new File(categoryFolder, children[i]).delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
        catch (Exception e){}
        Utils.UpdateMyWidgets(MainActivity.this);
    }

    /**
     * The confirmation dialog appears once: the seen flag is written right after showing it, so
     * later deletes run at once. The flag is written even if the dialog failed to show.
     */
    public void DeleteDownloadedCategory(CategoryModel categoryModel){
        if(AppClass.getSharedPreferences().contains(DialogDeleteCategory.KEY_DELETE_DIALOG_SEEN_BY_USER)){
            PerformCategoryDelete(categoryModel);
            return;
        }
        try {
            DialogDeleteCategory dialogFragment = DialogDeleteCategory.newInstance(categoryModel);
            dialogFragment.setDeleteCategoryInterface(new DialogDeleteCategory.DeleteCategoryInterface() {
                @Override
                public void DeleteCategoryClicked(CategoryModel categoryToDelete) {
                    PerformCategoryDelete(categoryToDelete);
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialogFragment, DialogDeleteCategory.DELETE_DIALOG_TAG);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e){}
        AppClass.getSharedPreferences().edit().putBoolean(DialogDeleteCategory.KEY_DELETE_DIALOG_SEEN_BY_USER, true).apply();
    }

    /**
     * Chooses by state: a downloaded category starts nothing, an id below zero starts a download,
     * and any other id cancels the running one.
     */
    public void DownloadStateWrapperClicked(CategoryModel categoryModel){
        if(categoryModel.isDownloaded()) {
            categoryModel.isCategoryUnziping();
        }
        else if(categoryModel.getAssignedDMID() < 0)
            StartDownload(categoryModel);
        else
            CancelDownload(categoryModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result, whatever its request code, sets the flag that blocks the next rate dialog
        // on resume.
        blockNextOnResumeRateDialogOnactvityResult = true;
        if (requestCode == RINGTONE_CONTACT && resultCode == RESULT_OK) {
            // The contact id is the last path segment of the picked contact URI.
            Uri contactData = data.getData();
            final String contactId = contactData.getLastPathSegment();

            try {
                // The chosen ringtone is copied to the contact-ringtone folder and scanned; the
                // scan callback queries the picked contact and writes the scanned media URI as its
                // custom ringtone.
                File fileMp3 = GetRingtoneFileByDirType(ringtoneItemUsedForSetAsContact,DIR_TYPE_CONTACT_RINGTONE);


                MediaScannerConnection.scanFile(AppClass.getAppContext(),
                        new String[]{ fileMp3.getAbsolutePath() }, null,
                        new MediaScannerConnection.OnScanCompletedListener(){
                            // called when the scanner finishes
                            public void onScanCompleted(String path, final Uri uri){
                                if (uri != null) {
                                    try {
                                        // set the scanned sound as the custom ringtone of the picked contact
                                        final String[] PROJECTION = new String[]{
                                                ContactsContract.Contacts._ID ,
                                                ContactsContract.Contacts.DISPLAY_NAME,
                                                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER
                                        };

                                        String ringtone = uri.toString();

                                        Cursor cursor = managedQuery(contactData, PROJECTION, null, null, null);
                                        if (cursor.moveToFirst())
                                        {

                                            final String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                                            int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                                            String id = cursor.getString(idColumn);


                                            Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);

                                            ContentValues values = new ContentValues();
                                            values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, contactId);
                                            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone);

                                            getContentResolver().update(contactUri, values, null, null);

                                            // The toast is posted to the UI thread because the
                                            // scan callback may run outside it.
                                            MainActivity.this.runOnUiThread(new Runnable() {
                                                public void run()
                                                {
                                                    Toast.makeText(getApplicationContext(), ringtoneItemUsedForSetAsContact.getRingtoneName(currentLocale_two_letter) + " " + getApplicationContext().getResources().getString(R.string.set_as_contact_ringtone) + " "+getApplicationContext().getResources().getString(R.string.for_contact) + " " + name, Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                        }
                                    }
                                    catch (Exception e){
                                        Log.e("tag_sat_as", "Error message from scan---> "+e.getMessage());
                                    }

                                }
                            }
                        });

                AppClass.LogNumberOfSoundSet(AppClass.getAppContext(), AppClass.FIREBASE_LOG_EVENT_SET_TYPE.CONTACT_RINGTONE_SET_EVENT);

                // After a set action the rate prompt takes priority. Only when it does not fire is
                // an ad chosen: either the bottom native or, after a 500 ms touch lockout, the
                // ringtone-set interstitial.
                if (rateHelper.RateConditionsFulfilledAndRateFired())
                    return;

                if(ReturnNextTypeOfAdForSetAs() == Utils.INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE)
                    ActivateNativeBottomAd();
                else {
                    setUserInteractionEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUserInteractionEnabled(true);
                            if(interstitialHelper != null )
                                interstitialHelper.CallInterstitial(MainActivity.this,InterstitialHelper.INTERSTITIAL_ON_RINGTONE_SET);
                        }
                    }, 500);
                }

            }
            catch (Exception e){
                Log.e("tag_sat_as", "error setting contact ringtone---> "+e.toString());
            }

        }

        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Copies the ringtone's sound to external storage under the package name plus dirType, named
     * by the English ringtone name with .mp3; dirType /Alarm, for example, gives
     * external/package/Alarm/name.mp3. The source is the raw resource for resource-type items and
     * the file path otherwise. Any failure returns null, which makes a caller's getAbsolutePath
     * throw into its own catch.
     */
    private File GetRingtoneFileByDirType(RingtoneItem ringtoneItem, String dirType){
        try {
            File ringtonesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppClass.getAppContext().getPackageName() + dirType);
            ringtonesDir.mkdirs();
            File dest = new File(ringtonesDir, ringtoneItem.getRingtoneName("en") + ".mp3");
            InputStream in = null;

            if (ringtoneItem.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE)
                in = getResources().openRawResource(ringtoneItem.getSoundFileRid());
            else
                in = new FileInputStream(ringtoneItem.getSoundFilePath());
            OutputStream out = new FileOutputStream(dest);

            // Copy the bits from input stream to output stream
            try {
                Utils.copyFile(in, out);
                out.flush();
            } finally {
                // Both streams are closed in finally, so a failed copy still releases them.
                in.close();
                in = null;
                out.close();
                out = null;
            }
            return dest;
        }
        catch (Exception e){
        }
        return null;
    }

    RingtoneItem ringtoneItemUsedForSetAsContact = null;
    /**
     * The item is stored before the permission checks because the picker result arrives later in
     * onActivityResult, which reads it. Contacts permission is checked before storage; a missing
     * one is requested and the action stops.
     */
    public void SetAsContactRingtone(RingtoneItem ringtoneItem){
        ringtoneItemUsedForSetAsContact = ringtoneItem;
        try {
            whatWasClickedLast = sContactRingtoneClikedLast;
            // Contact ringtones need both the contacts and the storage permission. Each missing
            // permission is requested in turn, and the action stops until the request returns.
            if(userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_READ_CONTACTS_REQUEST_CONST)==false){
                userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_READ_CONTACTS_REQUEST_CONST,whatWasClickedLast);
                return;
            }
            if(userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)==false){
                userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST,whatWasClickedLast);
                return;
            }

            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(contactPickerIntent, RINGTONE_CONTACT);
        }
        catch (Exception e){
            Log.e("tag_sat_as", "contact ringtone error-> "+e.getMessage());
        }
    }

    /**
     * Needs write-settings access first, then storage permission; if either is missing, its
     * request is shown and the action stops. The toast and logging run right away, while the
     * default notification sound is set only when the media scan returns a URI.
     */
    public void SetAsNotif(RingtoneItem ringtoneItem){
        whatWasClickedLast = sSmsNotificationClikedLast;
        if(userWriteSettingsHelper.doesAppHasWritePermissions()==false){
            userWriteSettingsHelper.ShowExplenationDialogForRequest(whatWasClickedLast);
            return;
        }
        if(userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)==false){
            userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST,whatWasClickedLast);
            return;
        }

        try {
            File fileMp3 = GetRingtoneFileByDirType(ringtoneItem,DIR_TYPE_SMS_NOTIF);
            MediaScannerConnection.scanFile(AppClass.getAppContext(),
                    new String[]{ fileMp3.getAbsolutePath() }, null,
                    new MediaScannerConnection.OnScanCompletedListener(){
                        // called when the scanner finishes
                        public void onScanCompleted(String path, final Uri uri){
                            if (uri != null) {
                                try {
                                    RingtoneManager.setActualDefaultRingtoneUri(AppClass.getAppContext(), RingtoneManager.TYPE_NOTIFICATION, uri);

                                }
                                catch (Exception e){
                                    Log.e("tag_sat_as", "Error message from scan---> "+e.getMessage());
                                }
                            }
                        }
                    });

            final Toast toast =  Toast.makeText(getApplicationContext(), ringtoneItem.getRingtoneName(currentLocale_two_letter) + " " + getApplicationContext().getResources().getString(R.string.set_as_notification), Toast.LENGTH_LONG);
            toast.show();
            AppClass.LogNumberOfSoundSet(AppClass.getAppContext(), AppClass.FIREBASE_LOG_EVENT_SET_TYPE.NOTIF_RINGTONE_SET_EVENT);

            if (rateHelper.RateConditionsFulfilledAndRateFired())
                return;

            if(ReturnNextTypeOfAdForSetAs() == Utils.INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE)
                ActivateNativeBottomAd();
            else {
                setUserInteractionEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                        setUserInteractionEnabled(true);
                        if(interstitialHelper != null )
                            interstitialHelper.CallInterstitial(MainActivity.this,InterstitialHelper.INTERSTITIAL_ON_RINGTONE_SET);
                    }
                }, 500);
            }
        }
        catch (Exception e){Log.e("tag_sat_as", String.valueOf(e.getMessage()));}
    }

    /**
     * Unlike the notification and ringtone actions, the alarm registers the file by inserting a
     * MediaStore row directly instead of scanning, then sets the inserted URI as the default
     * alarm.
     */
    public void SetAsAlarm(RingtoneItem ringtoneItem){
        whatWasClickedLast = sAlarmToneClikedLast;

        if(userWriteSettingsHelper.doesAppHasWritePermissions()==false){
            userWriteSettingsHelper.ShowExplenationDialogForRequest(whatWasClickedLast);
            return;
        }

        if(userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)==false){
            userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST,whatWasClickedLast);
            return;
        }

        // ALARM
        try {
            File fileMp3 = GetRingtoneFileByDirType(ringtoneItem,DIR_TYPE_ALARM);

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, fileMp3.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, ringtoneItem.getRingtoneName("en"));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.ARTIST, "");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);


            //Insert it into the database
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(fileMp3.getAbsolutePath());
            // Deleting any row with the same file path first keeps repeated sets of the same sound
            // from adding duplicate rows.
            this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ fileMp3.getAbsolutePath() });
            Uri newUri = this.getContentResolver().insert(uri, values);

            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
            final Toast toast = Toast.makeText(getApplicationContext(), ringtoneItem.getRingtoneName(currentLocale_two_letter) + " " + getApplicationContext().getResources().getString(R.string.set_as_alarm), Toast.LENGTH_SHORT);
            toast.show();

            AppClass.LogNumberOfSoundSet(AppClass.getAppContext(), AppClass.FIREBASE_LOG_EVENT_SET_TYPE.ALARM_RINGTONE_SET_EVENT);

            if (rateHelper.RateConditionsFulfilledAndRateFired())
                return;

            if(ReturnNextTypeOfAdForSetAs() == Utils.INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE)
                ActivateNativeBottomAd();
            else {
                setUserInteractionEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUserInteractionEnabled(true);
                        toast.cancel();
                        if(interstitialHelper != null )
                            interstitialHelper.CallInterstitial(MainActivity.this,InterstitialHelper.INTERSTITIAL_ON_RINGTONE_SET);
                    }
                }, 500);
            }

        }
        catch (Exception e){Log.e("tag_sat_as", String.valueOf(e.getMessage()));}

    }

    public void ShowWidgetDialog(){
        try {
            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
            DialogUseWidget dialogFragment = DialogUseWidget.newInstance("Some title");
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialogFragment, DialogUseWidget.WIDGET_DIALOG_TAG);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e){}
    }



    /**
     * Logs two Flurry events: the ringtone id for reordering, and a category_ringtone value built
     * from English names.
     */
    private void LogEventForUsedSound(RingtoneItem ringtoneItem){
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("ringtone_set", Integer.toString(ringtoneItem.getRingtoneID()));
        FlurryAgent.logEvent("ringtone_reorder_system", articleParams);

        Map<String, String> nameParams = new HashMap<String, String>();
        String ringtoneNameEn = ringtoneItem.getRingtoneName("en");
        nameParams.put("ringtone_name", Utils.ReturnFinalHashMapCategories(AppClass.getAppContext()).get(ringtoneItem.getCategoryID()).getCategoryName("en") + "_"  + ringtoneNameEn);
        FlurryAgent.logEvent("ringtone_name_system", nameParams);
    }



    /**
     * The use action becomes the parameter key (save, share or set_as) and category__image the
     * value. Example: saving image b in category A logs save=A__b and total_use=A__b. The category
     * name here is localized, unlike in LogAddToFavs.
     */
    private void LogEventForUsedWallpaper(WallpaperRecyclerModel wallpaperRecyclerModel,UseImageInvokeType useImageInvokeType){
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("wallpaper_id", wallpaperRecyclerModel.getWallpaper_ID());
            FlurryAgent.logEvent("wallpaper_reorder_system", articleParams);

            Map<String, String> useParams = new HashMap<String, String>();

            String categoryName = Utils.ReturnLocalizedWallaperCategoryName(wallpaperRecyclerModel.getCategoryID(), MainActivity.this);
            String imgName = wallpaperRecyclerModel.getImageName();
            String concatname = categoryName + "__" + imgName;
            String useAction = "used";
            if (useImageInvokeType == UseImageInvokeType.Save)
                useAction = "save";
            else if (useImageInvokeType == UseImageInvokeType.Share)
                useAction = "share";
            else if (useImageInvokeType == UseImageInvokeType.SetAsWallPaper)
                useAction = "set_as";
            useParams.put(useAction, concatname);
            useParams.put("total_use", concatname);
            FlurryAgent.logEvent("wallpaper_used", useParams);
        }
        catch (Exception e){}
    }

    public void LogCategoryDownloadStartedFlurry(String categoryName) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("category_download_start", categoryName);
        FlurryAgent.logEvent("category", articleParams);
    }

    /**
     * For the two known request codes the result is handed back to the helper's check; any other
     * code only sets the rate block flag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        blockNextOnResumeRateDialogOnactvityResult = true;
        switch (requestCode) {
            case UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST: {
                userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);
                break;
            }
            case UserPermisionsHelper.sPERMISSIONS_READ_CONTACTS_REQUEST_CONST: {
                userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);
                break;
            }
        }
    }

    /**
     * Slides the bottom native into the visible fragment. It returns early when the ad is already
     * visible, for full-app buyers, or when no ad is loaded, in which case it closes the ad. Touch
     * is disabled for the slide, and every exit path turns it back on.
     */
    private void ActivateNativeBottomAd() {

        // Checked first so a second set action while the ad is up does not re-add or re-animate
        // it.
        if(interstitialHelper.getBottomScreenNative().isVisible())
            return;

        if (Utils.IsFullAppBought(getApplicationContext()))
            return;

        if (!interstitialHelper.getBottomScreenNative().isNativeAdLoaded())
        {
            interstitialHelper.getBottomScreenNative().CloseInterstititial();
            return;
        }

        try {
            this.setUserInteractionEnabled(false);
            RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
            WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
            ViewGroup targetViewGroup = null;

            if( active_mode_in_view_pager ==  ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT) {
                if(ringtonesFragment == null) {
                    this.setUserInteractionEnabled(true);
                    return;
                }
                targetViewGroup = ringtonesFragment.GetParrentViewForNativeAd();
            }
            else if( active_mode_in_view_pager ==  ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT) {
                if(wallpapersFragment == null) {
                    this.setUserInteractionEnabled(true);
                    return;
                }
                targetViewGroup = wallpapersFragment.GetParrentViewForNativeAd();
            }
            else {
                this.setUserInteractionEnabled(true);
                return;
            }

            // The view is detached from any earlier parent first, since a view can have only one
            // parent; when it has none the cast throws and is ignored.
            final BottomScreenNative targetBottomScreenNative = interstitialHelper.getBottomScreenNative();
            try {
                ((ViewGroup) targetBottomScreenNative.getParent()).removeView(targetBottomScreenNative);
            } catch (Exception e) {
            }
            if (targetViewGroup != null) {

                RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                targetBottomScreenNative.setLayoutParams(bottomParams);
                targetViewGroup.addView(targetBottomScreenNative);
                targetViewGroup.bringToFront();

                float fromDelta = 1f;
                float toDelta = 0f;

                // Moves from one to zero of its own height, so the ad rises from just below its
                // final spot over 300 ms.
                TranslateAnimation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, fromDelta, Animation.RELATIVE_TO_SELF, toDelta);
                anim.setDuration(300);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the slide, the list bottom margin is set to the ad's measured
                        // height so the list ends above the ad.
                        try {

                            int nativeAdHeight = targetBottomScreenNative.getHeight();
                            if( active_mode_in_view_pager ==  ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT) {
                                ringtonesFragment.SetScrollViewMargin(nativeAdHeight);
                            } else if( active_mode_in_view_pager ==  ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT) {
                                wallpapersFragment.SetScrollViewMargin(nativeAdHeight);
                            }

                        } catch (Exception e) {
                        }
                        MainActivity.this.setUserInteractionEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                targetBottomScreenNative.clearAnimation();
                targetBottomScreenNative.setAnimation(anim);
                targetBottomScreenNative.setVisibility(View.VISIBLE);
                anim.start();
                interstitialHelper.getBottomScreenNative().LogBottomNativeShown();
            }
            else
                this.setUserInteractionEnabled(true);
        }catch (Exception e)        {
            this.setUserInteractionEnabled(true);
        }

    }

    AppEventsLogger fbLogger;
    public void LogEventOnFB(String eventName){
        fbLogger.logEvent(eventName);
    }

    /**
     * Takes an ARGB colour, not a resource id. The translucent-status flag is cleared and
     * system-bar background drawing is turned on, which the status bar colour needs to show; the
     * colour itself is set only on API 21 and above.
     */
    private void setStatusBarColor(int colorID){

        try {
            Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= 21) {
                // finally change the color
                getWindow().setStatusBarColor(colorID);
            }
        }
        catch (Exception e){

        }
    }

    private void setTabsBarColor(int colorID){
        try {
            tabLayout.setBackgroundColor(colorID);
        }
        catch (Exception e){}
    }

    private void setSettingsbackgroundColor(int colorID){
        try {
            settingsView.SetBrandingBackgroundColor(colorID);
        }
        catch (Exception e){}
    }

    private void setSearchBackgroundColor(int colorID){
        try {
            searchHeaderView.SetBackgroundColor(colorID);
        }
        catch (Exception e){}
    }

    /**
     * Picks the ad after a set action. If the bottom native's InvalidateIfNeded reports true, the
     * standard interstitial is used. With interstitial-first from remote config, a loaded set-as
     * interstitial wins, otherwise the bottom native. Without it, a loaded bottom native wins,
     * otherwise the standard one. Example: interstitial-first off and no native loaded gives
     * STANDARD_INTERSTITIAL.
     */
    private Utils.INTERSTIAL_TYPE ReturnNextTypeOfAdForSetAs() {
        if( interstitialHelper.getBottomScreenNative().InvalidateIfNeded())  return Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL;
        if(RemoteConfigHelper.isInterstitialFirstOnSatAs() )
        {
            if( interstitialHelper.IsStandardInterstitialSatAsLoaded() ) return  Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL;
            return Utils.INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE;
        }
        else if( interstitialHelper.getBottomScreenNative().isNativeAdLoaded() ) return Utils.INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE;
        return Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL;
    }

    public void SetHeaderModeWallpapers(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM active_mode_enum, boolean smoothTransition) {
        headerViewWallpapers.SetHeaderMode(active_mode_enum, smoothTransition);
    }

    public void setLastActiveModeBeforeSearchUseWallpaper(){
        WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
        if( wallpapersFragment != null)
            wallpapersFragment.setLastActiveModeBeforeSearch();
    }

    public void UseWallpaper(WallpaperRecyclerModel wallpaperRecyclerModel, boolean blockNativeAd){
        WallpapersFragment wallpapersFragment = getActiveWallpapersFragment();
        if( wallpapersFragment != null)
            wallpapersFragment.UseWallpaper(wallpaperRecyclerModel, blockNativeAd);
    }

    /**
     * Set by onActivityResult, onRequestPermissionsResult and the native-opened callbacks; this
     * class only sets them.
     */
    boolean blockNextOnResumeRateDialogOnactvityResult = false;
    boolean blockNextOnResumeRateDialogAfterNativeAdOpened = false;



    /**
     * Non-cancellable spinner shown while a wallpaper image is fetched and written; the image
     * pipeline dismisses it when it finishes or fails.
     */
    private void InitializeProgressDialog(){
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress_dialog.setMessage(getString(R.string.please_wait));
        progress_dialog.setIndeterminate(true);
        progress_dialog.setCanceledOnTouchOutside(false);
        progress_dialog.setCancelable(false);
    }

    /**
     * Releases the shared static player and clears the field; with no player it only sets the
     * field to null.
     */
    private static void resetMediaPlayer() {
        if (MediaPlayerClass.globalniPlayer != null) {
            MediaPlayerClass.globalniPlayer.release();
        }
        MediaPlayerClass.globalniPlayer = null;
    }

    /**
     * Static state shared with the ringtone views: whether a sound is playing and which ringtone
     * id it belongs to.
     */
    public static MediaPlayerClass.MediaPlayerState mediaPlayerState;

    /**
     * Plays a ringtone through the shared static player, replacing any sound already playing. File
     * items are opened by descriptor and prepared synchronously; resource items use
     * MediaPlayer.create. Completion or an error stops playback and resets the state, and any
     * exception during setup does the same.
     */
    public void startMediaPlayer(final RingtoneItem ringtoneItem) {


        try {
            StartUpdatingAppropriateProgressView(ringtoneItem.getRingtoneID());

            resetMediaPlayer();

            if (ringtoneItem.getRingtone_type()== RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                MediaPlayerClass.globalniPlayer = new MediaPlayer();
                FileInputStream fis = new FileInputStream(ringtoneItem.getSoundFilePath());
                MediaPlayerClass.globalniPlayer.setDataSource(fis.getFD());
                // The player does not need the descriptor kept open once setDataSource returns, so
                // the stream is closed right away.
                fis.close();
                MediaPlayerClass.globalniPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                MediaPlayerClass.globalniPlayer.prepare();
            }
            else
            {
                MediaPlayerClass.globalniPlayer = MediaPlayer.create(this, ringtoneItem.getSoundFileRid());
                MediaPlayerClass.globalniPlayer.start();
            }



            // ako pusti ceo zvuk do kraja mora da se resetuju neke stvari
            MediaPlayerClass.globalniPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopMediaPlayer();
                }
            });

            MediaPlayerClass.globalniPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopMediaPlayer();
                    // Returning false makes MediaPlayer also call the completion listener, so stop
                    // can run twice; the second run finds no player and only resets the state
                    // again.
                    return false;
                }
            });

            mediaPlayerState.setPlayerActive(true);
            mediaPlayerState.setActivesoundRingtone_ID(ringtoneItem.getRingtoneID());
            NotifyApropriateViewsThatMediaStateChanged();
        } catch (Exception e) {
            stopMediaPlayer();
        }

    }

    private void StartUpdatingAppropriateProgressView(int ringtoneId){
        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
        if( ringtonesFragment != null)
            ringtonesFragment.StartUpdatingAppropriateProgressView(ringtoneId);
    }

    /**
     * Releases the player, stops the progress updates and marks the state inactive; any failure is
     * swallowed.
     */
    public void stopMediaPlayer() {
        try {
            resetMediaPlayer();
            MediaPlayerClass.StopUpdatingProgressBar();
            mediaPlayerState.setPlayerActive(false);

            // MORAMO DA OBAVESTIMO BAS AKTIVNI VIEW DA JE PROMENJEN STATE MSA I DA NJEMU UPAD RESETUJE
            NotifyApropriateViewsThatMediaStateChanged();
        }
        catch (Exception e) {}
    }


    private void NotifyApropriateViewsThatMediaStateChanged(){
        RingtonesFragment ringtonesFragment = getActiveRingtonesFragment();
        if( ringtonesFragment != null)
            ringtonesFragment.NotifyAppropriateViewsMSCahnged();
    }

    /**
     * The public fields are what the Firebase database stores when an instance is pushed under
     * rate_feedback.
     */
    public static class FirebasLogObject{
        public String userDeviceModel;
        public String userRateText;

        public FirebasLogObject(String userDeviceModel, String userRateText) {
            this.userDeviceModel = userDeviceModel;
            this.userRateText = userRateText;
        }
    }

    /**
     * Static flag for the search keyboard, set and cleared by the global layout listener and read
     * by the blocker view's touch listener.
     */
    public static boolean keyBoardOnSearchShown = false;

    public void PerformClickOnExploreBtnInFooter() {
        footerView.ActivateExploreOptionExternaly();
    }

    public void PerformClickOnExploreBtnInFooterWallpapers() {
        footerViewWallpapers.ActivateExploreOptionExternaly();
    }
    /**
     * Selects what the image pipeline does with the fetched bitmap: Share and SetAsWallPaper go
     * through UseImage, Save through SaveImageToGallery.
     */
    enum UseImageInvokeType{
        Share,
        SetAsWallPaper,
        Save,
    }

    public void ResetAppropriateModeList() {
        try {
            getActiveRingtonesFragment().ResetAppropriateModeList();
        }
        catch (Exception e){}
    }

    public void InvalidateBottomNativeIfNedded(){
        interstitialHelper.getBottomScreenNative().InvalidateIfNeded();
    }

    public void SetHeaderMode(RingtonesFragment.ACTIVE_MODE_ENUM active_mode_enum, boolean smoothTransition) {
        headerView.SetHeaderMode(active_mode_enum, smoothTransition);
    }

    public void UnMarkAllHouseAds(){
        houseAdsManager.UnmarkAllHouseAds();
    }

    public void ActivateFooterPopularOptionExternaly() {
        footerView.ActivatePopularOptionExternaly();
    }
    public void ActivateFooterExploreOptionExternaly(){
        footerView.ActivateExploreOptionExternaly();
    }


    public void ActivateFooterPopularOptionExternalyWallpapers() {
        footerViewWallpapers.ActivatePopularOptionExternaly();
    }

    /**
     * Hides the soft keyboard of the focused view; with no focused view it does nothing.
     */
    public void HideKeyBoard() {
        try {
            if(getCurrentFocus() == null ) return;
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e){}
    }

    /**
     * Treats a visible frame more than a fifth of the screen height shorter than the root view as
     * an open keyboard. Example: root 2000 px, visible 1300 px and screen 2000 px give 700 > 400,
     * so the keyboard counts as open. With the rate dialog up, the dialog moves to the top;
     * otherwise the search keyboard flag is set. On closing, the search header hides with
     * animation unless onPause set blockOnKeyBoardAnim, and the rate dialog returns to the centre.
     */
    private void setKeyBoardListener() {
        keyBoardOnSearchShown = false;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(visibleFrame);
                int heightDiff = activityRootView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
                if (heightDiff > Utils.getScreenHeight() / 5) { // if more than 1/5 of screen, its probably a keyboard...
                    if (isSecondRateDialogShown()) {    // special case when rate dialog is displayed
                        keyBoardOnRateDialogShown = true;
                        if (getSupportFragmentManager().findFragmentByTag(DialogRateApp.RATE_DIALOG_TAG) != null) {
                            DialogRateApp rateDialog = (DialogRateApp) getSupportFragmentManager().findFragmentByTag(DialogRateApp.RATE_DIALOG_TAG);
                            if (rateDialog != null)
                                rateDialog.SetTopParams();
                        }
                    } else {  // real keyboard on search ringtone view

                        keyBoardOnSearchShown = true;
                    }
                } else {    // < 1/5

                    if(keyBoardOnSearchShown && blockOnKeyBoardAnim == false ) {
                        try {
                            searchHeaderView.HideSearchHeader(true);
                        }
                        catch (Exception e){}
                    }
                    blockOnKeyBoardAnim = false;
                    keyBoardOnSearchShown = false;

                    if (keyBoardOnRateDialogShown) {
                        if (getSupportFragmentManager().findFragmentByTag(DialogRateApp.RATE_DIALOG_TAG) != null) {
                            DialogRateApp rateDialog = (DialogRateApp) getSupportFragmentManager().findFragmentByTag(DialogRateApp.RATE_DIALOG_TAG);
                            if (rateDialog != null)
                                rateDialog.SetCenterParams();
                        }
                    }
                    keyBoardOnRateDialogShown = false;
                }
            }
        });
    }
    boolean blockOnKeyBoardAnim = false;


    boolean keyBoardOnRateDialogShown = false;

    /**
     * True while a fragment with the rate dialog tag is in the fragment manager.
     */
    public boolean isSecondRateDialogShown() {
        if (getSupportFragmentManager().findFragmentByTag(DialogRateApp.RATE_DIALOG_TAG) != null)
            return true;
        return false;
    }



    boolean isDialogShown() {
        int numberOfFragments = 0;
        // A dialog on screen is an added DialogFragment; the pager's fragments and the one
        // play-services adds for its own lifecycle are not counted.
        for (androidx.fragment.app.Fragment fragment : this.getSupportFragmentManager().getFragments())
            if (fragment instanceof androidx.fragment.app.DialogFragment) numberOfFragments++;
        if (numberOfFragments > 0)
            return true;
        return false;
    }

    /**
     * Same permission, toast and ad flow as SetAsNotif, for the default phone ringtone. It also
     * logs the used sound to Flurry on both the rate path and the ad path.
     */
    public void SetAsRingtone(RingtoneItem ringtoneItem){
        whatWasClickedLast = sRingtoneClikedLast;
        if(userWriteSettingsHelper.doesAppHasWritePermissions()==false){
            userWriteSettingsHelper.ShowExplenationDialogForRequest(whatWasClickedLast);
            return;
        }
        if(userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)==false){
            userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST,whatWasClickedLast);
            return;
        }
        try {
            File fileMp3 = GetRingtoneFileByDirType(ringtoneItem,DIR_TYPE_RINGTONE);
            MediaScannerConnection.scanFile(AppClass.getAppContext(),
                    new String[]{ fileMp3.getAbsolutePath() }, null,
                    new MediaScannerConnection.OnScanCompletedListener(){
                        // called when the scanner finishes
                        public void onScanCompleted(String path, final Uri uri){
                            if (uri != null) {
                                try {
                                    RingtoneManager.setActualDefaultRingtoneUri(AppClass.getAppContext(), RingtoneManager.TYPE_RINGTONE, uri);
                                }
                                catch (Exception e){
                                    Log.e("tag_sat_as", "Error message from scan---> "+e.getMessage());
                                }
                            }
                        }
                    });

            final Toast toast =  Toast.makeText(getApplicationContext(), ringtoneItem.getRingtoneName(currentLocale_two_letter) + " " + getApplicationContext().getResources().getString(R.string.set_as_ringtone), Toast.LENGTH_SHORT);
            toast.show();

            AppClass.LogNumberOfSoundSet(AppClass.getAppContext(), AppClass.FIREBASE_LOG_EVENT_SET_TYPE.RINGTONE_SET_EVENT);

            if (rateHelper.RateConditionsFulfilledAndRateFired()) {
                LogEventForUsedSound(ringtoneItem);
                return;
            }


            if(ReturnNextTypeOfAdForSetAs() == Utils.INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE)
                ActivateNativeBottomAd();
            else{
                setUserInteractionEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                        setUserInteractionEnabled(true);
                        if(interstitialHelper != null )
                            interstitialHelper.CallInterstitial(MainActivity.this,InterstitialHelper.INTERSTITIAL_ON_RINGTONE_SET);
                    }
                }, 500);
            }
            LogEventForUsedSound(ringtoneItem);
        }
        catch (Exception e){Log.e("tag_sat_as", String.valueOf(e.getMessage()));}
    }

    /**
     * Records the wallpaper and the action and logs them. Full-app buyers go straight to the image
     * work; everyone else gets the wallpaper-set interstitial request, whose finished callback
     * continues the same work.
     */
    public void SetAsWallpaperClicked( WallpaperRecyclerModel wallpaperRecyclerModel){
        lastUseImageInvokeType = UseImageInvokeType.SetAsWallPaper;
        lastWallpaperModelInvoked = wallpaperRecyclerModel;

        LogEventForUsedWallpaper(wallpaperRecyclerModel,UseImageInvokeType.SetAsWallPaper);

        if (Utils.IsFullAppBought(getApplicationContext()))
            ContinueToImageUseAfterInterstitial();
        else
            interstitialHelper.CallInterstitial(MainActivity.this,InterstitialHelper.INTERSTITIAL_ON_WALLPAPER_SET);

    }

    /**
     * Save also needs storage permission, checked after logging; a missing permission stops here,
     * with the request recorded against the save action.
     */
    public void SaveWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel){
        lastUseImageInvokeType = UseImageInvokeType.Save;
        lastWallpaperModelInvoked =  wallpaperRecyclerModel;

        LogEventForUsedWallpaper(wallpaperRecyclerModel,UseImageInvokeType.Save);

        whatWasClickedLast = sSaveWallaperClikedLast;
        if(userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)==false){
            userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST,whatWasClickedLast);
            return;
        }

        if (Utils.IsFullAppBought(getApplicationContext()))
            ContinueToImageUseAfterInterstitial();
        else
            interstitialHelper.CallInterstitial(MainActivity.this,InterstitialHelper.INTERSTITIAL_ON_WALLPAPER_SAVE);

    }

    /**
     * Share needs no permission check and always goes through the interstitial request.
     */
    public void ShareWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel){
        lastUseImageInvokeType = UseImageInvokeType.Share;
        lastWallpaperModelInvoked =  wallpaperRecyclerModel;

        LogEventForUsedWallpaper(wallpaperRecyclerModel,UseImageInvokeType.Share);

        interstitialHelper.CallInterstitial(MainActivity.this,InterstitialHelper.INTERSTITIAL_ON_WALLPAPER_SHARE);

    }

    /**
     * Shows the spinner, blocks touch for 500 ms, then fetches the high-resolution image of
     * lastWallpaperModelInvoked.
     */
    public void ContinueToImageUseAfterInterstitial(){
        try {
            progress_dialog.show();
            MainActivity.this.setUserInteractionEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.setUserInteractionEnabled(true);
                    CasheImageWithPicassa(lastWallpaperModelInvoked.getImageHighResolutionLink());
                }
            }, 500);

        }catch (Exception e){
            Answers.getInstance().logCustom(new CustomEvent("cont_img_u_f"));
        }
    }

    public void AuthorClicked(WallpaperRecyclerModel wallpaperRecyclerModel){
        GoToLink(wallpaperRecyclerModel.getImageAuthorLink());
    }
    public void LicenceClicked(WallpaperRecyclerModel wallpaperRecyclerModel){
        GoToLink(wallpaperRecyclerModel.getImageLicenceLink());
    }
    private void GoToLink(String url){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e){}
    }
    Target finalTarget = null;
    /**
     * The Target is kept in a field because Picasso holds targets weakly, and a local one could be
     * collected before the load finishes. When it succeeds, the image is loaded again
     * synchronously in the background by CreateBitmapFromCashe.
     */
    private void CasheImageWithPicassa(final String finalUrl) {
        finalTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                CreateBitmapFromCashe(finalUrl);
                try {
                    AppClass.getPicassoInstance().cancelRequest(finalTarget);
                }
                catch (Exception e){}
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Toast.makeText(MainActivity.this,getString(R.string.problem_getting_data),Toast.LENGTH_SHORT).show();
                progress_dialog.dismiss();
                try {
                    AppClass.getPicassoInstance().cancelRequest(finalTarget);
                }
                catch (Exception e1){}
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
        };
        // The bitmap left by a previous use is recycled after writing; when that is the case the
        // URL's cache entry is invalidated before the new load.
        if (bitmap!=null && bitmap.isRecycled())
        {
            //Create new bitmap
            AppClass.getPicassoInstance().invalidate(finalUrl);
        }
        AppClass.getPicassoInstance().load(finalUrl).into(finalTarget);
    }

    /**
     * Loads the bitmap on a background thread into the bitmap field and records the outcome in
     * succsess; onPostExecute on the UI thread then routes by lastUseImageInvokeType. A failure
     * shows a toast and dismisses the spinner.
     */
    public void CreateBitmapFromCashe(final String finalUri) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {

                try {
                    bitmap = AppClass.getPicassoInstance().load(finalUri).get();
                    succsess = true;
                }
                catch (Exception e) {
                    succsess = false;
                }
                return true;
            }
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if(succsess) {
                    if(lastUseImageInvokeType == UseImageInvokeType.Share || lastUseImageInvokeType == UseImageInvokeType.SetAsWallPaper)
                        MainActivity.this.UseImage();
                    else if( lastUseImageInvokeType == UseImageInvokeType.Save)
                        SaveImageToGallery();
                } else {
                    Toast.makeText(MainActivity.this,getString(R.string.problem_getting_data),Toast.LENGTH_SHORT).show();
                    progress_dialog.dismiss();
                }
            }
        }.execute("nesto");
    }
    boolean succsess = false;
    Bitmap bitmap=null;

    /**
     * Cancels the saved toast after one second; removing pending callbacks before posting restarts
     * that second for each save.
     */
    Handler toastHandler = new Handler();
    Runnable toastRunnable = new Runnable() {
        @Override
        public void run() {
            try{toastMesaage.cancel();}catch (Exception e){}
        }
    };

    /**
     * Writes the bitmap as a full-quality JPEG in a DCIM subfolder, named by a timestamp with
     * one-second resolution, then recycles it. It inserts a MediaStore row and broadcasts a media
     * scan so the image appears in the gallery. The spinner is dismissed on success and on
     * failure.
     */
    private void SaveImageToGallery(){

        try {
            String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
            String filename = timeStamp+".jpg";
            File directoryPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File directoryApp = new File(directoryPictures,"Free Wallpapers");
            if (!directoryApp.exists()) {
                directoryApp.mkdirs();
            }
            File appDirWithFile = new File(directoryApp.getAbsolutePath() + File.separator + filename);
            FileOutputStream out = new FileOutputStream(appDirWithFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            bitmap.recycle();
            System.gc();

            String stringPath = appDirWithFile.getAbsolutePath();

            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.TITLE, "Free Wallpapers");
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Free Wallpapers");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, "Free Wallpapers");
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Free Wallpapers");
            values.put("_data", stringPath);

            ContentResolver cr = getContentResolver();
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(appDirWithFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            toastMesaage = Toast.makeText(MainActivity.this,getString(R.string.image_saved_to_gallery),Toast.LENGTH_SHORT);
            toastMesaage.show();
            toastHandler.removeCallbacks(toastRunnable);
            toastHandler.postDelayed(toastRunnable,1000);
        }
        catch (Exception e){
            Toast.makeText(MainActivity.this,getString(R.string.problem_saving_image),Toast.LENGTH_SHORT).show();
        }
        progress_dialog.dismiss();
    }

    /**
     * Writes the bitmap to a private temp folder, emptied first so only the latest image stays,
     * and exposes it through FileProvider. Set-wallpaper uses the crop-and-set intent on KitKat
     * and later, falling back to an attach-data chooser; share sends the image as a stream. Each
     * app that resolves the intent is granted URI access, since the file is private to this app.
     */
    private void UseImage(){
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            String folderPath = cw.getFilesDir().getAbsolutePath() + File.separator + "temp_image_folder";
            File folder = new File(folderPath);
            folder.mkdirs();

            try {
                String[] children = folder.list();
                for (int i = 0; i < children.length; i++) {
                    try {
                        new File(folder, children[i]).delete();
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {}

            String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
            String filename = timeStamp + ".jpg";
            File file = new File(folder,filename);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
            out.flush();
            out.close();

            bitmap.recycle();
            System.gc();

            // The authority must match the FileProvider declared for this app, or getUriForFile
            // throws into the catch below.
            Uri imgUri = FileProvider.getUriForFile(MainActivity.this,"com.messagetones.freesounds.fileProvider",file);
            switch (lastUseImageInvokeType) {
                case SetAsWallPaper:
                    // Before KitKat the crop-and-set intent is not used; the chooser lists apps
                    // that accept attached image data.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setDataAndType(imgUri, "image/jpeg");
                        intent.putExtra("mimeType", "image/jpeg");

                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        startActivityForResult(Intent.createChooser(intent, ""), ACTIVITY_SET_WALLPAER);
                    }
                    else {
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(MainActivity.this);
                            Intent intent = wallpaperManager.getCropAndSetWallpaperIntent(imgUri);

                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }

                            startActivityForResult(intent, ACTIVITY_SET_WALLPAER);
                        } catch (Exception e) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setDataAndType(imgUri, "image/jpeg");
                            intent.putExtra("mimeType", "image/jpeg");
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                            startActivityForResult(Intent.createChooser(intent, ""), ACTIVITY_SET_WALLPAER);
                        }
                    }
                    break;
                case Share:
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpg");
                    intent.putExtra(Intent.EXTRA_STREAM, imgUri);
                    startActivityForResult(intent, ACTIVITY_SHARE);
                    break;
            }
        }
        catch (Exception e) {
            if( lastUseImageInvokeType == UseImageInvokeType.SetAsWallPaper)
                Toast.makeText(MainActivity.this,getString(R.string.problem_setting_wallpaper),Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(MainActivity.this,getString(R.string.problem_getting_data),Toast.LENGTH_SHORT).show();
        }
        progress_dialog.dismiss();
    }




    /**
     * Starts the reorder service once per install. The preference is written before starting the
     * service, so a failed start is not retried.
     */
    private void StartFlurryReorderProcessIfNeeded(){
        // FLURRY ORDER SYSTEM !!!
        if (!AppClass.getSharedPreferences().getBoolean("FLURRY_RINGTONE_REORDER_PERFORMED_KEY",false)) {
            AppClass.getSharedPreferences().edit().putBoolean("FLURRY_RINGTONE_REORDER_PERFORMED_KEY",true).apply();
            Intent intent = new Intent(this, FlurryReorderService.class);
            intent.putExtra("reorder_type","ringtones");
            startService(intent);
        }
    }

    /**
     * Fetches the full ringtone list for search, stores the raw JSON in preferences under a
     * versioned key, then parses it from there. Errors are ignored, so any list stored earlier
     * stays in place.
     */
    private void StartRequestForSearchList() {
        final JsonObjectRequest searchListJsonRequest = new JsonObjectRequest(Request.Method.GET,
                "https://archive.org/download/all_ringtones_201903/all_ringtones.json", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            AppClass.getSharedPreferences().edit().putString("SEARCH_RINGTONE_LIST_PREFS_KEY_VER2", response.toString()).apply();
                            RingtonesJsonParser.GetSearchRingtonesFromJson(AppClass.getAppContext());

                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        addToRequestQueue(searchListJsonRequest, "ringtone_searchlist_request");
    }

    private RequestQueue requestQueue;

    /**
     * Created on first use with a HurlStack whose URL rewriter is ContentHost::ReplaceHost, so
     * every request URL passes through it before connecting.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(ContentHost::ReplaceHost));
        }
        return requestQueue;
    }
    /**
     * The tag lets cancelAllRequests drop a group of requests; caching is off, so each call
     * fetches fresh data.
     */
    public void addToRequestQueue(Request request, String tag){
        request.setTag(tag);
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    public void cancelAllRequests(String tag) {
        getRequestQueue().cancelAll(tag);
    }

    private void ShowForceUpdateDialog(){

        try {
            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
            DialogForceUpdate dialogFragment = DialogForceUpdate.newInstance("unused");
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialogFragment, DialogForceUpdate.FORCE_UPDATE_DIALOG_TAG);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e){
        }
    }

    /**
     * Returns true after showing the force-update dialog when remote config requires it; the
     * continue flow then stops.
     */
    private boolean ActivateForceUpdateDialogIfNedded(){
        if(remoteConfigHelper.isForceUpdateRequired()){
            ShowForceUpdateDialog();
            return true;
        }
        return false;
    }

}
