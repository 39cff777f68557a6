/*
 * Handles the system's download-complete broadcast for category packages. It finds the category
 * that owns the download id and checks the DownloadManager status. On success it runs the unzip
 * and database work on a background AsyncTask while goAsync keeps the broadcast alive. Both
 * outcomes end by clearing the category's download id, removing the DownloadManager entry, sending
 * an app broadcast with the package URL and posting a notification.
 */
package com.helper.custom.downloadmanager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.notifs.downloadstate.DownloadStateNotifs;
import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * DownloadManager.ACTION_DOWNLOAD_COMPLETE (declared in the manifest, so a download that ends while
 * the app is in the background is still handled). For a category download: on success the package
 * is unzipped into Utils.ReturnCategoryLocalFolderPath, its ringtones (ringtones.json in the
 * package) are stored as LOCAL_PATH_TYPE rows and the category is marked downloaded; the app
 * broadcasts carry the package URL; the result notification is posted.
 */
public class CustomDownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Actions of the in-app broadcasts. Each carries the category's package URL under
     * KEY_BUNDLE_RECEIVER_ACTIVITY_URL, so listeners must read the URL with that same key.
     */
    private static final String ACTION_DOWNLOAD_SUCCSESS = "ACTION_DOWNLOAD_RECIVER_ACTIVITY_SUCCSESScom.messagetones.freesounds";
    private static final String ACTION_DOWNLOAD_FAILED = "ACTION_DOWNLOAD_RECIVER_ACTIVITY_FAILEDcom.messagetones.freesounds";
    private static final String ACTION_UNZIP_SUCCSESS = "ACTION_UNZIP_RECIVER_ACTIVITY_SUCCSESScom.messagetones.freesounds";
    private static final String KEY_BUNDLE_RECEIVER_ACTIVITY_URL = "KEY_BUNDLE_RECEIVER_ACTIVITY_URL";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The categories come from the stored JSON; when none are loaded, the broadcast is
        // ignored.
        HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(appContext);
        // A cancelled download no longer belongs to a category.
        final CategoryModel categoryModel = categories == null ? null : CustomDownloadManager.ReturnCategoryWithDownloadId(categories, id);
        if (categoryModel == null)
            return;

        final DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        String packagePath = null;
        // Only a row that exists and reports STATUS_SUCCESSFUL yields a local path. A missing row
        // or any other status leaves packagePath null and goes to the failure path.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
                packagePath = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
        } finally {
            cursor.close();
        }
        if (packagePath == null) {
            DownloadFailed(appContext, downloadManager, id, categoryModel);
            return;
        }

        // Both flags are set before the background unzip starts, so the model shows the unzip
        // state while the task runs.
        categoryModel.setDownloaded(true);
        categoryModel.setCategoryUnziping(true);
        SendAppBroadcast(appContext, ACTION_DOWNLOAD_SUCCSESS, categoryModel.getPackageUrl());

        final String packageFilePath = packagePath;
        // goAsync keeps the broadcast alive after onReceive returns, until finish is called in
        // onPostExecute; without it, the process could be stopped during the unzip.
        final PendingResult pendingResult = goAsync();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    UnzipPackage(appContext, packageFilePath, categoryModel);
                    return true;
                } catch (Exception e) {
                    // Any exception, whether I/O, a missing or malformed ringtones.json, or a
                    // database error, counts as a failed unzip.
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean unzipped) {
                // Runs on the main thread and clears the unzip flag in both outcomes.
                categoryModel.setCategoryUnziping(false);
                if (unzipped) {
                    categoryModel.setAssignedDMID(-1);
                    // Removing the DownloadManager entry also deletes the downloaded zip, whose
                    // contents now live in the category folder.
                    downloadManager.remove(id);
                    SendAppBroadcast(appContext, ACTION_UNZIP_SUCCSESS, categoryModel.getPackageUrl());
                    DownloadStateNotifs.ShowNotif(appContext, categoryModel, DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.SUCCSESS);
                } else {
                    // Reverts the downloaded flag set before the unzip, then takes the same
                    // failure path as a failed download.
                    categoryModel.setDownloaded(false);
                    DownloadFailed(appContext, downloadManager, id, categoryModel);
                }
                if (pendingResult != null)
                    pendingResult.finish();
            }
        }.execute();
    }

    /**
     * The shared failure path. It leaves the downloaded flag untouched, so callers that set it
     * must reset it themselves.
     */
    private static void DownloadFailed(Context context, DownloadManager downloadManager, long id, CategoryModel categoryModel) {
        categoryModel.setAssignedDMID(-1);
        downloadManager.remove(id);
        SendAppBroadcast(context, ACTION_DOWNLOAD_FAILED, categoryModel.getPackageUrl());
        DownloadStateNotifs.ShowNotif(context, categoryModel, DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.ERROR);
    }

    /**
     * Receivers match on the action string alone; the intent carries only the package URL extra.
     */
    private static void SendAppBroadcast(Context context, String action, String packageUrl) {
        Intent intent = new Intent(action);
        intent.putExtra(KEY_BUNDLE_RECEIVER_ACTIVITY_URL, packageUrl);
        context.sendBroadcast(intent);
    }

    /**
     * Writes the package's files into the category folder (by file name only) and stores the
     * ringtones its ringtones.json lists.
     */
    private static void UnzipPackage(Context context, String packageFilePath, CategoryModel categoryModel) throws Exception {
        // The folder path is derived from the package URL, so a repeated download of the same
        // package unzips into the same folder. The result of mkdirs is ignored; a missing folder
        // surfaces as an exception from FileOutputStream.
        File categoryFolder = new File(Utils.ReturnCategoryLocalFolderPath(context, categoryModel.getPackageUrl()));
        categoryFolder.mkdirs();
        String ringtonesJson = null;
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(packageFilePath));
        try {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory())
                    continue;
                // Only the last name component is kept, so entries in subfolders land flat in the
                // category folder. Entries with equal names overwrite each other; for example,
                // a/x.mp3 and b/x.mp3 both become x.mp3.
                String fileName = new File(zipEntry.getName()).getName();
                // ringtones.json is kept in memory and not written to disk; if several entries
                // have that name, the last one wins.
                if (fileName.equals("ringtones.json")) {
                    ByteArrayOutputStream jsonBytes = new ByteArrayOutputStream();
                    // ZipInputStream reports end of data at the end of the current entry, so
                    // copying from it copies just this entry.
                    Utils.copyFile(zipInputStream, jsonBytes);
                    ringtonesJson = jsonBytes.toString("UTF-8");
                } else {
                    OutputStream out = new FileOutputStream(new File(categoryFolder, fileName));
                    try {
                        Utils.copyFile(zipInputStream, out);
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            zipInputStream.close();
        }
        // Parsed only after every file has been written, with the category folder as the base
        // path. A package without ringtones.json leaves ringtonesJson null, which makes this line
        // throw and the unzip count as failed.
        ArrayList<RingtoneItem> ringtoneItems = RingtonesJsonParser.ParseRingtones(context,
                new JSONObject(ringtonesJson).getJSONArray("ringtones"), categoryFolder.getPath());
        // The category's old LOCAL_PATH_TYPE rows are deleted before the insert, so a repeated
        // download replaces its rows instead of duplicating them.
        AppClass.getRigtonesDatabase().DeleteRingtonesFromcategory(categoryModel.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        AppClass.getRigtonesDatabase().InsertRingtones(ringtoneItems);
    }
}
