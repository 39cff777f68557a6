/*
 * Drives the app through MainActivity as a user would. Each test builds an AppRun, mostly through
 * pastLoader, clicks views and explore rows, then checks fragments by tag, CategoryModel state,
 * preferences and the app database. Static helpers set network state, free space and remote-config
 * values, and finishDownload plays the DownloadManager's side of a download. Categories 1, 2 and 3
 * are looked up by id, and their explore rows by the names Classic, Premium Bells and VIP Tones.
 * tearDown resets remote config before stopping the app, because FirebaseRemoteConfig.getInstance
 * returns one shared instance.
 */
package com.landetor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.helper.utils.Utils;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.custom.views.dialogs.DialogDeleteCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogDownloadFailed;
import com.landetor.ringtones.custom.views.dialogs.DialogForceUpdate;
import com.landetor.ringtones.custom.views.dialogs.DialogNoInternet;
import com.landetor.ringtones.custom.views.dialogs.DialogNotEnoughStorage;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategoryUnlocked;
import com.landetor.ringtones.custom.views.dialogs.ParrentClassDialog;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.fragments.RingtonesFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Start, tabs, popular, category download/cancel/delete, premium and in-app packs through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RingtonesJobsTest {

    /**
     * Set by each test and stopped in tearDown, which skips it when it is null.
     */
    AppRun app;

    @After
    public void tearDown() throws Exception {
        if (System.getProperty("remoteconfig.file") != null) { // back to the defaults for later tests
            // The empty object is fetched and activated while the property still names it, and
            // only then is the property cleared.
            System.setProperty("remoteconfig.file", values("{}").getAbsolutePath());
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
            System.clearProperty("remoteconfig.file");
        }
        if (app != null) app.stop();
    }

    static File values(String json) throws Exception {
        // The file is marked for deletion when the JVM exits. The writer closes before the path is
        // returned, so the text is on disk when the app reads it.
        File values = File.createTempFile("remoteconfig", ".json");
        values.deleteOnExit();
        try (FileWriter writer = new FileWriter(values)) {
            writer.write(json);
        }
        return values;
    }

    /** The device's free space under the app's files (Robolectric reports none). */
    static void freeSpaceMB(int mb) {
        // ShadowStatFs counts 4096-byte blocks, so 256 blocks make 1 MB: freeSpaceMB(50) registers
        // 12800 total, free and available blocks under the files directory.
        ShadowStatFs.registerStats(AppClass.getAppContext().getFilesDir(), mb * 256, mb * 256, mb * 256);
    }

    static RingtonesFragment ringtones(MainActivity activity) {
        // Returns the first RingtonesFragment held by the fragment manager, or null when there is
        // none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof RingtonesFragment) return (RingtonesFragment) fragment;
        return null;
    }

    static boolean shown(MainActivity activity, String tag) {
        // True while the fragment manager holds a fragment under the tag; dialogs are looked up by
        // their tag constants.
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /** The explore row of the category named en, bound in a fresh holder. */
    static CategoriesRecyclerAdapater.CategoryViewHolder row(MainActivity activity, String en) {
        // Creates and binds a new holder for each position instead of reading the RecyclerView's
        // children, so rows that are not laid out are found too. The match is on the exact bound
        // category name, and a missing name fails the test. The holder is not attached, but clicks
        // on its views run the listeners the adapter bound.
        RecyclerView explore = ringtones(activity).getExploreView().ReturnRecyclerView();
        RecyclerView.Adapter adapter = explore.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(explore, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder instanceof CategoriesRecyclerAdapater.CategoryViewHolder
                    && ((CategoriesRecyclerAdapater.CategoryViewHolder) holder).categoryName.getText().toString().equals(en))
                return (CategoriesRecyclerAdapater.CategoryViewHolder) holder;
        }
        throw new AssertionError("no row " + en);
    }

    static CategoryModel category(MainActivity activity, int id) {
        // Looks up the category by id in the map the app builds; the tests read its download and
        // unlock state after each action.
        return (CategoryModel) Utils.ReturnFinalHashMapCategories(activity).get(id);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) AppClass.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi NetworkInfo; offline means no active network at all.
        if (online) shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        else shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The system DownloadManager's part (as in CustomDownloadCompleteReceiverTest): moves the bytes or not, sets the status, announces the end. */
    static void finishDownload(MainActivity activity, long id, boolean successful) throws Exception {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Finds the request the app enqueued under this id. On success it copies the bytes from
        // the request's URI into its destination, creating the folders first.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        if (successful) {
            File destination = new File(request.getDestination().getPath());
            destination.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream(); OutputStream out = new FileOutputStream(destination)) {
                Utils.copyFile(in, out);
            }
        }
        // The status is set before the broadcast, so the receiver sees the final state when it
        // queries the id.
        request.setStatus(successful ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Forty runs of 100 ms give the receiver four seconds of looper clock and about one second
        // of real time, because AppRun.run sleeps 25 ms each time.
        for (int i = 0; i < 40; i++) AppRun.run(100);
    }

    @Test
    public void loaderThenContinueShowsTwoTabsAndFetchesTheSearchList() throws Exception {
        app = new AppRun();
        MainActivity activity = app.activity;
        // The loader shows as soon as the activity is set up, before any wait.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loader_view).getVisibility());
        activity.onBackPressed(); // back is ignored while the loader shows
        assertFalse(activity.isFinishing());
        app.pastLoader();
        activity.findViewById(R.id.loader_continue_btn).performClick(); // a second tap changes nothing
        AppRun.run(1000);
        assertFalse(activity.getLoaderView().isVisible());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager has two pages, with the ringtones tab selected first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(ringtones(activity));
        // The search list is fetched in the background; polling up to 40 times at 250 ms allows
        // ten seconds of looper clock before the final check.
        for (int i = 0; i < 40 && !AppClass.getSharedPreferences().contains("SEARCH_RINGTONE_LIST_PREFS_KEY_VER2"); i++)
            AppRun.run(250);
        assertTrue(AppClass.getSharedPreferences().contains("SEARCH_RINGTONE_LIST_PREFS_KEY_VER2"));
    }

    @Test
    public void forcedUpdateStopsAtTheLoaderAndOpensTheStore() throws Exception {
        // The property is set before AppRun, so the forced-update value is in place when the app
        // reads its config during start.
        System.setProperty("remoteconfig.file", values("{\"ver_code_for_force_update\": 84}").getAbsolutePath());
        app = new AppRun().pastLoader();
        MainActivity activity = app.activity;
        // The force-update dialog appears and the loader stays visible under it; the dialog's
        // positive button opens the store page through a market intent.
        assertTrue(shown(activity, DialogForceUpdate.FORCE_UPDATE_DIALOG_TAG));
        assertTrue(activity.getLoaderView().isVisible());
        ((ParrentClassDialog) activity.getSupportFragmentManager().findFragmentByTag(DialogForceUpdate.FORCE_UPDATE_DIALOG_TAG))
                .getView().findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals("market://details?id=com.messagetones.freesounds", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void wallpapersTabSwapsHeaderAndFooterAndIsRememberedAsVisited() throws Exception {
        app = new AppRun().pastLoader();
        MainActivity activity = app.activity;
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        AppRun.run(500);
        assertEquals(MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT, activity.getActive_mode_in_view_pager());
        // The wallpaper header and footer show and the ringtone ones become INVISIBLE, not GONE;
        // the visit is saved in preferences.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerViewWallpaper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footerViewWallpapers).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.headerView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.footerView).getVisibility());
        assertTrue(AppClass.getSharedPreferences().getBoolean("wallpapers_section_opened", false));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        AppRun.run(500);
        // Going back restores the ringtone header and hides the wallpaper one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.headerViewWallpaper).getVisibility());
    }

    @Test
    public void popularFromTheFooter() throws Exception {
        app = new AppRun().pastLoader();
        MainActivity activity = app.activity;
        // The footer switches the ringtones fragment's mode: first Explore, then Popular, whose
        // view becomes visible.
        activity.findViewById(R.id.footer_explore_btn).performClick();
        AppRun.run(500);
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE, ringtones(activity).getCurentlyActiveMode());
        activity.findViewById(R.id.footer_popular_btn).performClick();
        AppRun.run(500);
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE, ringtones(activity).getCurentlyActiveMode());
        assertEquals(View.VISIBLE, ringtones(activity).getPopularRingtonesView().getVisibility());
    }

    @Test
    public void downloadOfflineShowsNoInternetThenOnlineDownloadsAndOpens() throws Exception {
        app = new AppRun().pastLoader();
        MainActivity activity = app.activity;
        activity.findViewById(R.id.footer_explore_btn).performClick();
        AppRun.run(500);
        // Category 1 is the Classic row; its assigned download id stays negative while no download
        // runs.
        CategoryModel classic = category(activity, 1);
        // Offline, a tap on the row shows the no-internet dialog and starts nothing.
        setOnline(false);
        row(activity, "Classic").wholeViewWrap.performClick();
        AppRun.run(600);
        assertTrue(shown(activity, DialogNoInternet.NO_INTERNET_DIALOG_TAG));
        assertTrue(classic.getAssignedDMID() < 0);

        // Online but with no free space registered, the same tap shows the not-enough-storage
        // dialog.
        setOnline(true);
        row(activity, "Classic").wholeViewWrap.performClick();
        AppRun.run(600);
        assertTrue(shown(activity, DialogNotEnoughStorage.NOT_ENOUGH_STORAGE_DIALOG_TAG));
        assertTrue(classic.getAssignedDMID() < 0);

        // With 50 MB free, the download is enqueued and its id is assigned to the category.
        freeSpaceMB(50);
        row(activity, "Classic").wholeViewWrap.performClick();
        AppRun.run(600);
        long id = classic.getAssignedDMID();
        assertTrue(id >= 0);
        // A successful finish marks the category downloaded and adds two local-path ringtones for
        // category 1 to the database.
        finishDownload(activity, id, true);
        assertTrue(classic.isDownloaded());
        assertEquals(2, AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(1, RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE).size());
        // Once the category is downloaded, the same tap opens its ringtones instead of
        // downloading.
        row(activity, "Classic").wholeViewWrap.performClick();
        AppRun.run(600);
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE, ringtones(activity).getCurentlyActiveMode());
    }

    @Test
    public void aFailedDownloadShowsTheFailedDialogOnExplore() throws Exception {
        app = new AppRun().pastLoader();
        MainActivity activity = app.activity;
        activity.findViewById(R.id.footer_explore_btn).performClick();
        AppRun.run(500);
        CategoryModel classic = category(activity, 1);
        freeSpaceMB(100);
        // The download-state area of the row starts the download too.
        row(activity, "Classic").downloadStateWrap.performClick();
        AppRun.run(600);
        // A failed status leaves the category not downloaded and shows the download-failed dialog.
        finishDownload(activity, classic.getAssignedDMID(), false);
        assertFalse(classic.isDownloaded());
        assertTrue(shown(activity, DialogDownloadFailed.DOWNLOAD_FAILED_DIALOG_TAG));
    }

    @Test
    public void aSecondTapCancelsTheRunningDownload() throws Exception {
        app = new AppRun().pastLoader();
        MainActivity activity = app.activity;
        activity.findViewById(R.id.footer_explore_btn).performClick();
        AppRun.run(500);
        CategoryModel classic = category(activity, 1);
        freeSpaceMB(100);
        // The first tap enqueues a request in DownloadManager.
        row(activity, "Classic").downloadStateWrap.performClick();
        AppRun.run(300);
        long id = classic.getAssignedDMID();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertNotNull(shadowOf(dm).getRequest(id));
        // A second tap on the same area removes the request and resets the category's id to -1.
        row(activity, "Classic").downloadStateWrap.performClick();
        AppRun.run(300);
        assertEquals(-1, classic.getAssignedDMID());
        assertNull(shadowOf(dm).getRequest(id));
        assertFalse(classic.isDownloaded());
    }

    @Test
    public void deleteAsksOnceThenRemovesRowsAndFiles() throws Exception {
        app = new AppRun().pastLoader();
        MainActivity activity = app.activity;
        activity.findViewById(R.id.footer_explore_btn).performClick();
        AppRun.run(500);
        CategoryModel classic = category(activity, 1);
        freeSpaceMB(100);
        // Classic is downloaded fully first, so there are files and rows to delete.
        row(activity, "Classic").downloadStateWrap.performClick();
        AppRun.run(300);
        finishDownload(activity, classic.getAssignedDMID(), true);
        File folder = new File(Utils.ReturnCategoryLocalFolderPath(activity, classic.getPackageUrl()));
        assertTrue(folder.list().length > 0);

        row(activity, "Classic").deleteBtn.performClick();
        AppRun.run(300);
        assertTrue(classic.isDownloaded()); // only asked
        ((ParrentClassDialog) activity.getSupportFragmentManager().findFragmentByTag(DialogDeleteCategory.DELETE_DIALOG_TAG))
                .getView().findViewById(R.id.dialog_positive_btn).performClick();
        AppRun.run(300);
        assertFalse(classic.isDownloaded());
        assertEquals(0, AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(1, RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE).size());
        // list() returns null for a missing folder, so this check also requires the folder itself
        // to remain, emptied.
        assertEquals(0, folder.list().length);
    }

    @Test
    public void premiumPackAsksForAVideoStaysLockedWithoutOneAndUnlocksOnReward() throws Exception {
        app = new AppRun().pastLoader();
        MainActivity activity = app.activity;
        activity.findViewById(R.id.footer_explore_btn).performClick();
        AppRun.run(500);
        CategoryModel premium = category(activity, 2);
        // Free space is registered up front so that the download following the reward can start.
        freeSpaceMB(100);
        // A locked premium row opens the premium dialog instead of downloading.
        row(activity, "Premium Bells").wholeViewWrap.performClick();
        AppRun.run(300);
        assertTrue(shown(activity, DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG));
        ((ParrentClassDialog) activity.getSupportFragmentManager().findFragmentByTag(DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG))
                .getView().findViewById(R.id.dialog_positive_btn).performClick(); // no video ready: Wi-Fi settings
        AppRun.run(300);
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // Without a reward the category stays locked and no download id is assigned.
        assertFalse(premium.isPremiumCategoryUnlocked());
        assertTrue(premium.getAssignedDMID() < 0);

        activity.RewordUser(premium); // the rewarded-video SDK's reward callback
        AppRun.run(300);
        // The reward unlocks the category, starts its download at once and shows the unlocked
        // dialog.
        assertTrue(premium.isPremiumCategoryUnlocked());
        assertTrue(premium.getAssignedDMID() >= 0);
        assertTrue(shown(activity, DialogPremiumCategoryUnlocked.PREMIUM_CATEGORY_DIALOG_UNLOCKED_TAG));
    }

    @Test
    public void inAppPackOnlyTellsItsLabel() throws Exception {
        app = new AppRun().pastLoader();
        MainActivity activity = app.activity;
        activity.findViewById(R.id.footer_explore_btn).performClick();
        AppRun.run(500);
        CategoriesRecyclerAdapater.CategoryViewHolder vip = row(activity, "VIP Tones");
        // An in-app row only shows a toast with its own label text. No download id is assigned,
        // and no dialog tag listed by ParrentClassDialog is registered; each tag is named in its
        // failure message.
        vip.wholeViewWrap.performClick();
        AppRun.run(300);
        assertEquals(vip.inappTextLabel.getText().toString(), ShadowToast.getTextOfLatestToast());
        assertTrue(category(activity, 3).getAssignedDMID() < 0);
        for (String tag : ParrentClassDialog.listOfDialogTags) assertFalse(tag, shown(activity, tag));
    }
}
