package com.helper.custom.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.helper.json.ContentHost;
import com.helper.json.ringtones_parsers.categories.GetCategoriesTask;
import com.helper.notifs.downloadstate.DownloadStateNotifs;
import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The end of a category download, with the test doing the system DownloadManager's part. */
@RunWith(RobolectricTestRunner.class)
public class CustomDownloadCompleteReceiverTest {

    private ContentServer server;
    private Application context;
    private DownloadManager downloadManager;
    private CategoryModel classic;
    private long id;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(new File("stubs/content"), 0);
        System.setProperty("content_host", server.getHost());
        context = RuntimeEnvironment.getApplication();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        AppClass.getSharedPreferences().edit().putString(GetCategoriesTask.CATEGORIES_JSON_PREFS_KEY,
                ContentHost.ReadUrl("https://archive.org/download/categories_201903/categories.json")).apply();
        Utils.AnulateGategoriesFinalHasMap();
        classic = Utils.ReturnFinalHashMapCategories(context).get(1);
        id = new CustomDownloadManager(context).StartDownload(classic.getPackageUrl(), "Classic");
        classic.setAssignedDMID(id);
    }

    @After
    public void tearDown() {
        System.clearProperty("content_host");
        server.stop();
        Utils.AnulateGategoriesFinalHasMap();
        Utils.AnulateWallapersCategoriesFinalHasMap();
    }

    /** The system's part: moves the bytes, sets the status and announces the end. */
    private void finishDownload(String lastAction) throws Exception {
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloadManager).getRequest(id));
        File destination = new File(request.getDestination().getPath());
        destination.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream(); OutputStream out = new FileOutputStream(destination)) {
            Utils.copyFile(in, out);
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        for (int i = 0; i < 200 && !appBroadcasts().contains(lastAction); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private List<String> appBroadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            if (intent.getAction().endsWith("com.messagetones.freesounds")) {
                assertEquals(classic.getPackageUrl(), intent.getStringExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL"));
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    @Test
    public void aCompletedDownloadIsUnzippedRecordedAndAnnounced() throws Exception {
        finishDownload("ACTION_UNZIP_RECIVER_ACTIVITY_SUCCSESScom.messagetones.freesounds");
        assertEquals(List.of("ACTION_DOWNLOAD_RECIVER_ACTIVITY_SUCCSESScom.messagetones.freesounds",
                "ACTION_UNZIP_RECIVER_ACTIVITY_SUCCSESScom.messagetones.freesounds"), appBroadcasts());
        File folder = new File(Utils.ReturnCategoryLocalFolderPath(context, classic.getPackageUrl()));
        ArrayList<RingtoneItem> rows = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(1, RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        assertEquals(2, rows.size());
        assertEquals(new File(folder, "tone_a.ogg").getPath(), rows.get(0).getSoundFilePath());
        assertTrue(new File(folder, "tone_a.ogg").length() > 0 && new File(folder, "tone_b.ogg").length() > 0);
        assertTrue(classic.isDownloaded());
        assertFalse(classic.isCategoryUnziping());
        assertEquals(-1, classic.getAssignedDMID());
        assertNotNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(DownloadStateNotifs.CATEGORY_DOWNLOADED_NOTIF_ID));
    }
}
