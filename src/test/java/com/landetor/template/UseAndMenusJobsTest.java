/*
 * Drives MainActivity under Robolectric through the ringtone use screen's set-as actions, the
 * licence dialog, search, header navigation, the settings panel, the more-apps footers, the rate
 * prompt and back handling. Each test takes a running app from AppRun, clicks views, then advances
 * the looper with AppRun.run so the asynchronous work finishes before it asserts. Results are
 * checked through System settings, copied files, started intents and shown dialogs. A shadowed
 * MediaScannerConnection, and a ContentProvider registered per test under the media or contacts
 * authority, supply the URIs and the contact that the set-as paths need. Teardown resets a static
 * rate flag and stops the app.
 */
package com.landetor.template;

import static com.landetor.template.RingtonesJobsTest.ringtones;
import static com.landetor.template.RingtonesJobsTest.row;
import static com.landetor.template.RingtonesJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.viewpager.widget.ViewPager;

import com.landetor.ringtones.custom.views.dialogs.DialogDoYouLikeApp;
import com.landetor.ringtones.custom.views.dialogs.DialogPleaseDownloadCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogRingtoneLicence;
import com.landetor.ringtones.custom.views.dialogs.DialogUseWidget;
import com.landetor.ringtones.custom.views.dialogs.ParrentClassDialog;
import com.landetor.ringtones.custom.views.withrecycler.RingtonesListView;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.fragments.RingtonesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Set-as, licence, search, header, settings, more apps, rate and back through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UseAndMenusJobsTest.MediaScanner.class)
public class UseAndMenusJobsTest {

    /** The host's media scanner: it reports each scanned file under a media content URI. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) callback.onScanCompleted(path, Uri.parse("content://media/external/audio/media/" + new File(path).getName().length()));
        }
    }

    /** The host's contacts (one contact, whose updates are kept) and media store (inserts get an id). */
    public static class Provider extends ContentProvider {
        /**
         * Static, so a test can read the values the app passed to update through its resolver
         * after the call returns; it holds only the most recent update.
         */
        static ContentValues updated;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its URI, selection or sort, returns this single row. Its id
            // "7" matches the contact URI that the contact test hands back from the picker.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            cursor.addRow(new Object[]{"7", "Ana", 1});
            return cursor;
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { updated = values; return 1; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    AppRun app;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new AppRun, and its activity field is the MainActivity the test drives.
        app = new AppRun().pastLoader();
        activity = app.activity;
    }

    @After
    public void tearDown() throws Exception {
        // The rate flag is a static on AppClass. Clearing it here stops a test that ran past the
        // time limit (the 61 s one) from making the next test's set-as show the rate prompt.
        AppClass.TimeInAppMoreThanLimitTimeForRate = false;
        // Stops the app before the next test starts.
        app.stop();
    }

    private RingtoneItem useBeep() throws Exception {
        // Takes the first ringtone in the all-ringtones list. Callers need the returned item to
        // work out the path of its copied file.
        RingtoneItem beep = RingtonesListView.ReturnAllRingtones().get(0);
        activity.UseRingtone(beep, true);
        // 300 ms of looper time lets the use screen open before the mode is checked.
        AppRun.run(300);
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.USE_RINGTONE_MODE, ringtones(activity).getCurentlyActiveMode());
        return beep;
    }

    private void tapUse(int id) throws Exception {
        // Clicks a button inside the ringtones fragment's view. The 700 ms that follow cover the
        // copy, the scan callback and the settings write.
        ringtones(activity).getView().findViewById(id).performClick();
        AppRun.run(700);
    }

    private void tapDialog(String tag, int button) throws Exception {
        ((ParrentClassDialog) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(button).performClick();
        AppRun.run(300);
    }

    private static String setting(String name) {
        // Returns null when the app never wrote that setting, which is how the refusal and
        // notification tests check that the ringtone was not set.
        return Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), name);
    }

    /** The user's answer on the system's "modify system settings" page. */
    private static void writeSettings(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the app-op mode for this uid and package on the shadow AppOpsManager. MODE_ERRORED
        // models a refusal on the system page and MODE_ALLOWED models a grant.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode("android:write_settings", Process.myUid(), context.getPackageName(), mode);
    }

    private static void grant(String... permissions) {
        // The permissions hold for the rest of the test, so later permission checks in the
        // activity pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private File copied(String dir, RingtoneItem item) {
        // The expected copy sits under the external storage root, in a folder named after the
        // package plus dir, and is named after the English name with ".mp3". Because dir starts
        // with "/", dir "/Ringtone" and name "x" give <external>/<package>/Ringtone/x.mp3.
        return new File(android.os.Environment.getExternalStorageDirectory(), activity.getPackageName() + dir + "/" + item.getRingtoneName("en") + ".mp3");
    }

    @Test
    public void setAsRingtoneAsksForWriteSettingsThenSetsTheDefault() throws Exception {
        // First pass, without the write-settings grant.
        writeSettings(AppOpsManager.MODE_ERRORED);
        useBeep();
        tapUse(R.id.use_as_ringtone_btn);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog()); // no write-settings grant: explained, nothing set
        assertNull(setting(Settings.System.RINGTONE));

        // Second pass with both grants; useBeep opens the use screen again.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RingtoneItem beep = useBeep();
        tapUse(R.id.use_as_ringtone_btn);
        assertTrue(copied("/Ringtone", beep).length() > 0);
        // The setting holds the URI the shadowed scanner reported, hence the media prefix.
        assertTrue(setting(Settings.System.RINGTONE).contains("media/external/audio/media/"));
        assertFalse(shown(activity, DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG)); // first entry: no rate prompt
        // Once set-as has finished, user interaction is on again.
        assertTrue(activity.isUserInteractionEnabled());
    }

    @Test
    public void setAsNotificationSound() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RingtoneItem beep = useBeep();
        tapUse(R.id.use_as_notification_btn);
        // The notification copy goes to its own folder, and only NOTIFICATION_SOUND is written.
        assertTrue(copied("/SMSNOTIF", beep).length() > 0);
        assertTrue(setting(Settings.System.NOTIFICATION_SOUND).contains("media/external/audio/media/"));
        assertNull(setting(Settings.System.RINGTONE));
    }

    @Test
    public void setAsAlarm() throws Exception {
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RingtoneItem beep = useBeep();
        tapUse(R.id.use_as_alarm_btn);
        assertTrue(copied("/Alarm", beep).length() > 0);
        assertTrue(setting(Settings.System.ALARM_ALERT).startsWith("content://media/"));
    }

    @Test
    public void setAsContactRingtoneAsksForContactsThenPicksAndUpdatesTheContact() throws Exception {
        // Provider serves the contact query and records the contact update.
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        RingtoneItem beep = useBeep();
        tapUse(R.id.use_as_contact_ringtone_btn);
        // Without WRITE_CONTACTS the app requests the permission with code 2001.
        // Activity.requestPermissions starts the permission request for result under the same
        // code, so that request is the next started activity.
        assertEquals(2001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(2001, shadowOf(activity).getNextStartedActivityForResult().requestCode); // the system's permission prompt, no picker

        grant(Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both permissions granted, the same button now starts the contact picker.
        tapUse(R.id.use_as_contact_ringtone_btn);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds back RESULT_OK with the contact URI ending in 7, the id Provider's query returns.
        // The app then copies the file and updates that contact.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        AppRun.run(700);
        assertTrue(copied("/RingtoneContact", beep).length() > 0);
        // CUSTOM_RINGTONE in the recorded update carries the media URI from the scan.
        assertTrue(Provider.updated.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE).startsWith("content://media/external/audio/media/"));
    }

    @Test
    public void licenceDialog() throws Exception {
        useBeep();
        tapUse(R.id.use_ringtone_licence_btn);
        assertTrue(shown(activity, DialogRingtoneLicence.RINGTONE_LICENCE_DIALOG_TAG));
    }

    @Test
    public void searchFindsARingtoneAndAPackNotDownloadedAsksForTheDownload() throws Exception {
        // The search button shows the search header, and 300 ms lets it appear.
        activity.findViewById(R.id.header_search_btn).performClick();
        AppRun.run(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_header_view).getVisibility());
        AutoCompleteTextView input = activity.findViewById(R.id.search_input);
        // After 500 ms of filtering, "classic a" matches exactly one suggestion.
        input.setText("classic a");
        AppRun.run(500);
        assertEquals(1, input.getAdapter().getCount());
        // Calls the listener directly with position 0, passing null for the parent and the view.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0); // Classic is not downloaded
        AppRun.run(700);
        assertTrue(shown(activity, DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG));
        // Picking a suggestion hides the search header. A pack that is not downloaded brings up
        // the download dialog instead of a use screen.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.search_header_view).getVisibility());

        // The second search reuses the same input view.
        activity.findViewById(R.id.header_search_btn).performClick();
        input.setText("chime");
        AppRun.run(500);
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppRun.run(300);
        // Picking a ringtone from a downloaded pack records it as the last searched item and opens
        // its use screen.
        assertEquals("Chime", activity.lastSearchedRingtoneItem.getRingtoneName("en"));
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.USE_RINGTONE_MODE, ringtones(activity).getCurentlyActiveMode());
    }

    private static void assertNotEquals(int a, int b) {
        // Passes only when the two ints differ, so a view that is GONE or INVISIBLE both count as
        // not visible.
        assertFalse(a == b);
    }

    @Test
    public void headerBackLeavesACategoryAndSettingsTogglesThePanel() throws Exception {
        activity.findViewById(R.id.footer_explore_btn).performClick();
        AppRun.run(300);
        // row comes from RingtonesJobsTest. Clicking the "Default" row's wrapper opens that
        // category.
        row(activity, "Default").wholeViewWrap.performClick();
        AppRun.run(300);
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE, ringtones(activity).getCurentlyActiveMode());
        activity.findViewById(R.id.header_back_btn).performClick();
        AppRun.run(300);
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE, ringtones(activity).getCurentlyActiveMode());
        // There is no looper run between the clicks: the settings button switches the panel's
        // visibility within the click itself.
        activity.findViewById(R.id.header_settings_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_view).getVisibility());
        activity.findViewById(R.id.header_settings_btn).performClick();
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.settings_view).getVisibility());
    }

    @Test
    public void settingsPanelRateSharePrivacyWidgetMoreApps() throws Exception {
        activity.findViewById(R.id.header_settings_btn).performClick();
        // The rate button opens the do-you-like dialog, and its positive button starts a market
        // details intent.
        activity.findViewById(R.id.settings_rate_btn).performClick();
        AppRun.run(300);
        tapDialog(DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG, R.id.dialog_positive_btn);
        assertEquals("market://details?id=com.messagetones.freesounds", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.settings_share_btn).performClick();
        // Share wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        activity.findViewById(R.id.settings_privacy_btn).performClick();
        assertEquals("http://developer.example/privacy-policy/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.settings_widget_btn).performClick();
        AppRun.run(300);
        assertTrue(shown(activity, DialogUseWidget.WIDGET_DIALOG_TAG));
        // More apps targets the store's package directly and opens the developer page.
        activity.findViewById(R.id.settings_more_apps_btn).performClick();
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", moreApps.getPackage());
        assertTrue(moreApps.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void moreAppsFromBothFooters() throws Exception {
        // Each tab's footer has its own button with the same id, so the lookup starts from each
        // footer view.
        activity.findViewById(R.id.footerView).findViewById(R.id.footer_more_apps_btn).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        AppRun.run(300);
        activity.findViewById(R.id.footerViewWallpapers).findViewById(R.id.footer_more_apps_btn).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void aSetAsAfterAMinuteOnALaterEntryAsksWhetherTheUserLikesTheApp() throws Exception {
        // With the stored entry count at 2, this run counts as a later entry.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("NUM_OF_ENTRIES_PREFS_KEY", 2).apply();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 61 s of looper time puts the app past a minute of use before the set-as.
        AppRun.run(61000);
        useBeep();
        tapUse(R.id.use_as_ringtone_btn);
        assertTrue(shown(activity, DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG));
        // Answering no dismisses the prompt.
        tapDialog(DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG, R.id.dialog_negative_btn);
        useBeep();
        tapUse(R.id.use_as_ringtone_btn); // a "no" is final
        assertFalse(shown(activity, DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG));
    }

    @Test
    public void backClosesSearchLeavesWallpapersCategoryExploreThenExits() throws Exception {
        activity.findViewById(R.id.header_search_btn).performClick();
        // With search open, back closes the search first.
        activity.onBackPressed();
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.search_header_view).getVisibility());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1, false);
        AppRun.run(300);
        // Back on the wallpapers page returns the pager to page 0.
        activity.onBackPressed();
        AppRun.run(300);
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.footer_explore_btn).performClick();
        AppRun.run(300);
        row(activity, "Default").wholeViewWrap.performClick();
        AppRun.run(300);
        // Back from a category returns to explore.
        activity.onBackPressed();
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE, ringtones(activity).getCurentlyActiveMode());
        // Presses back at most three more times and stops as soon as the activity is finishing.
        // The loop therefore ends whether or not the activity exits, and the assertion after it
        // decides.
        for (int i = 0; i < 3 && !activity.isFinishing(); i++) {
            activity.onBackPressed();
            AppRun.run(300);
        }
        assertTrue(activity.isFinishing());
    }
}
