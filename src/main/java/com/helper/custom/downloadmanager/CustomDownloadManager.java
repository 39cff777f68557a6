/*
 * Starts, cancels and monitors category package downloads through the system DownloadManager.
 * Categories are found by the download id they hold, with ReturnCategoryWithDownloadId as the
 * single lookup, which the completion receiver also uses. Progress comes from polling: a Runnable
 * on a main-looper Handler queries DownloadManager every 500 ms and reports each running download
 * that belongs to a category. The start/stop and onResume/onPause calls share two flags that
 * decide whether that loop is posted.
 */
package com.helper.custom.downloadmanager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.helper.json.ContentHost;
import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads category packages (zip) through the system DownloadManager. The download id is kept by
 * the category (CategoryModel.setAssignedDMID, -1: none). While the progress checker runs, the
 * running downloads report their progress (0..1). The completion (unzip, database rows, broadcasts,
 * notification) is handled by CustomDownloadCompleteReceiver.
 */
public class CustomDownloadManager {

    /**
     * Called on the main thread on every check, once for each running download that belongs to a
     * category.
     */
    public interface CustomDownloadManagerInterface {
        void ProgressChanged(long id, String packageUrl, double progress);
    }

    /**
     * Progress is polled because DownloadManager is queried, not observed.
     */
    private static final int PROGRESS_CHECK_INTERVAL_MS = 500;
    public static final String PACKAGES_DIR = "packages";

    private Context context;
    private DownloadManager downloadManager;
    private CustomDownloadManagerInterface customDownloadManagerInterface;
    /**
     * Bound to the main looper, so CheckProgress and the listener run on the UI thread.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * progressCheckerStarted records that a caller wants progress, and paused records the host's
     * pause state. The loop is posted only when started and not paused.
     */
    private boolean progressCheckerStarted = false;
    private boolean paused = false;

    /**
     * Reposts itself after each check, so the loop ends only when removeCallbacks is called.
     */
    private final Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            CheckProgress();
            progressHandler.postDelayed(this, PROGRESS_CHECK_INTERVAL_MS);
        }
    };

    public CustomDownloadManager(Context context) {
        // Keeps the application context, so the manager holds no Activity.
        this.context = context.getApplicationContext();
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setCustomDownloadManagerInterface(CustomDownloadManagerInterface customDownloadManagerInterface) {
        this.customDownloadManagerInterface = customDownloadManagerInterface;
    }

    /**
     * Enqueues the package download into the app's external "packages" folder; returns its id, or
     * -1 when it could not be started.
     */
    public long StartDownload(String packageUrl, String title) {
        try {
            // Everything after the last slash becomes the file name; for example, …/cat12.zip
            // gives cat12.zip.
            String fileName = packageUrl.substring(packageUrl.lastIndexOf('/') + 1);
            // A file left by an earlier attempt would make the system pick another name.
            new File(context.getExternalFilesDir(PACKAGES_DIR), fileName).delete();
            // ReplaceHost rewrites only the request URL; the local file name still comes from the
            // original URL.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ContentHost.ReplaceHost(packageUrl)));
            request.setTitle(title);
            request.setDestinationInExternalFilesDir(context, PACKAGES_DIR, fileName);
            return downloadManager.enqueue(request);
        } catch (Exception e) {
            // Any exception while building or enqueueing maps to -1, the same value categories use
            // for "no download".
            return -1;
        }
    }

    public void CancelDownload(long id) {
        // Negative ids, such as the -1 "none" marker, are ignored.
        if (id >= 0)
            downloadManager.remove(id);
    }

    public void CancelAllDownloads() {
        // Removes every download the query returns, finished ones included, without resetting the
        // categories' assigned ids.
        for (long id : ReturnDownloadIds(false))
            downloadManager.remove(id);
    }

    /**
     * Cancels the running downloads that no category of the last stored JSON started at its
     * current version (a category removed or replaced by a newer package).
     */
    public void CancelAllDownloadsThatAreNotFoundInLastJsonVersion(Context context) {
        HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(context);
        if (categories == null)
            return;
        for (long id : ReturnDownloadIds(true)) {
            CategoryModel categoryModel = ReturnCategoryWithDownloadId(categories, id);
            // For example, a download started for version 3 is removed when the stored JSON now
            // says 4; so is a download no category points to.
            if (categoryModel == null || categoryModel.getLastIniatedDownloadCategoryVersion() != categoryModel.getCategoryVersionFromJson()) {
                downloadManager.remove(id);
                // Only a matched category has its id reset; an unmatched download has no category
                // to clear.
                if (categoryModel != null)
                    categoryModel.setAssignedDMID(-1);
            }
        }
    }

    public void StartProgressChecker() {
        progressCheckerStarted = true;
        // Removing first keeps repeated calls from stacking several loops on the handler.
        progressHandler.removeCallbacks(progressChecker);
        // While paused, only the flag is set, and onResume posts the checker later.
        if (!paused)
            progressHandler.post(progressChecker);
    }

    public void StopProgressChecker() {
        progressCheckerStarted = false;
        progressHandler.removeCallbacks(progressChecker);
    }

    public void onResume() {
        paused = false;
        // Restarts only if a caller had started the checker before the pause.
        if (progressCheckerStarted)
            StartProgressChecker();
    }

    public void onPause() {
        paused = true;
        // progressCheckerStarted stays set, so onResume can resume the loop.
        progressHandler.removeCallbacks(progressChecker);
    }

    private void CheckProgress() {
        HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(context);
        // With no listener or no categories this check does nothing, but the loop keeps polling.
        if (categories == null || customDownloadManagerInterface == null)
            return;
        Cursor cursor = downloadManager.query(new DownloadManager.Query());
        try {
            while (cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Finished downloads are skipped, so pending, running and paused ones all report.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
                    continue;
                long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                CategoryModel categoryModel = ReturnCategoryWithDownloadId(categories, id);
                if (categoryModel == null)
                    continue;
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // Progress is a fraction; for example, 2,500,000 of 10,000,000 bytes gives 0.25. A
                // total that is not yet known (not above 0) gives 0.
                customDownloadManagerInterface.ProgressChanged(id, categoryModel.getPackageUrl(), total > 0 ? (double) soFar / total : 0);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * With onlyRunning true, successful and failed downloads are excluded; with false, every id is
     * returned.
     */
    private ArrayList<Long> ReturnDownloadIds(boolean onlyRunning) {
        ArrayList<Long> ids = new ArrayList<Long>();
        Cursor cursor = downloadManager.query(new DownloadManager.Query());
        try {
            while (cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (!onlyRunning || (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED))
                    ids.add(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /** The category whose assigned download is id, or null. */
    static CategoryModel ReturnCategoryWithDownloadId(HashMap<Integer, CategoryModel> categories, long id) {
        // A linear scan in which the first category with a matching id wins.
        for (CategoryModel categoryModel : categories.values()) {
            if (categoryModel.getAssignedDMID() == id)
                return categoryModel;
        }
        return null;
    }
}
