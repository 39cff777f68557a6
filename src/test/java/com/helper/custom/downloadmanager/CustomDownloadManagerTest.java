/*
 * Drives CustomDownloadManager against Robolectric's shadow DownloadManager. Each test starts a
 * category package download, then checks the enqueued request, the progress reported for it, and
 * which requests get cancelled. setUp points content_host at a local ContentServer serving
 * stubs/content. It then stores the categories JSON, read through ContentHost, in shared
 * preferences and parses it into the static Utils.finalHashMapCategories. tearDown clears the
 * property, stops the server and nulls the static maps, so the next test does not inherit this
 * one's categories.
 */
package com.helper.custom.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;

import com.helper.json.ContentHost;
import com.helper.json.ringtones_parsers.categories.GetCategoriesTask;
import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;

/** Starting, following and cancelling a category download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppClass.class)
public class CustomDownloadManagerTest {

    private ContentServer server;
    private Context context;
    private DownloadManager downloadManager;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(new File("stubs/content"), 0);
        // With this property set, package URLs from the JSON are sent to the local server's host,
        // as the URI assertion in the first test shows.
        System.setProperty("content_host", server.getHost());
        context = RuntimeEnvironment.getApplication();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The JSON has to be in preferences before ReturnCategoriesFromStoredJson runs, because
        // that method builds the map from the stored copy.
        AppClass.getSharedPreferences().edit().putString(GetCategoriesTask.CATEGORIES_JSON_PREFS_KEY,
                ContentHost.ReadUrl("https://archive.org/download/categories_201903/categories.json")).apply();
        Utils.finalHashMapCategories = GetCategoriesTask.ReturnCategoriesFromStoredJson(context);
    }

    @After
    public void tearDown() {
        System.clearProperty("content_host");
        server.stop();
        // The category maps are static, so without clearing them a later test would see this
        // test's models and their assigned download ids.
        Utils.AnulateGategoriesFinalHasMap();
        Utils.AnulateWallapersCategoriesFinalHasMap();
    }

    @Test
    public void aStartedDownloadReportsItsProgressAndCancelRemovesIt() {
        // Key 1 is the classic category of the stub JSON; ContentJsonTest checks that its package
        // URL ends in classic.zip.
        CategoryModel classic = Utils.finalHashMapCategories.get(1);
        CustomDownloadManager customDownloadManager = new CustomDownloadManager(context);
        final ArrayList<Double> progress = new ArrayList<Double>();
        customDownloadManager.setCustomDownloadManagerInterface(new CustomDownloadManager.CustomDownloadManagerInterface() {
            @Override
            public void ProgressChanged(long id, String packageUrl, double value) {
                // Only values for this package's URL are kept, so the last entry belongs to this
                // download.
                if (packageUrl.equals(classic.getPackageUrl()))
                    progress.add(value);
            }
        });
        long id = customDownloadManager.StartDownload(classic.getPackageUrl(), "Classic");
        classic.setAssignedDMID(id);
        // The request's shadow lets the test read the URI that was enqueued and set how many bytes
        // have arrived.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloadManager).getRequest(id));
        assertEquals(server.getHost() + "/download/categories_201903/packages/classic.zip", request.getUri().toString());

        // the system's part: half of the package has arrived
        request.setTotalSize(1000);
        // 500 of 1000 bytes arrived, so the reported value must be 500 / 1000 = 0.5.
        request.setBytesSoFar(500);
        customDownloadManager.StartProgressChecker();
        // The checker's report reaches the listener only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The last value is read because the checker may have reported more than once.
        assertEquals(0.5, progress.get(progress.size() - 1), 0.0001);

        customDownloadManager.StopProgressChecker();
        customDownloadManager.CancelDownload(id);
        // Cancelling by id removes the request from the DownloadManager, leaving zero.
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
    }

    @Test
    public void downloadsOfCategoriesMissingFromTheLastJsonAreCancelled() {
        CustomDownloadManager customDownloadManager = new CustomDownloadManager(context);
        CategoryModel classic = Utils.finalHashMapCategories.get(1);
        // With the last started version equal to the JSON's version, the classic download counts
        // as current and is expected to survive the sweep.
        classic.setLastIniatedDownloadCategoryVersion(classic.getCategoryVersionFromJson());
        classic.setAssignedDMID(customDownloadManager.StartDownload(classic.getPackageUrl(), "Classic"));
        // gone.zip matches no category in the JSON, so this is the download the sweep must cancel.
        long stale = customDownloadManager.StartDownload("https://archive.org/download/categories_201903/packages/gone.zip", "Gone");

        customDownloadManager.CancelAllDownloadsThatAreNotFoundInLastJsonVersion(context);
        // Exactly one request is left, and looking up the stale id finds nothing, so the classic
        // download is the survivor.
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        assertEquals(null, shadowOf(downloadManager).getRequest(stale));
    }
}
