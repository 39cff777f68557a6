/*
 * Toggles widget playback through one static MediaPlayer. A tap while a player exists stops and
 * releases it; a tap without one picks a random file from the downloaded categories' folders and
 * plays it. The player is released and set to null on completion, on any setup error, or by an
 * outside StopWidgetMediaPlayer call. A null field therefore means nothing is playing.
 */
package com.helper.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The widget's play button: plays a random sound of the downloaded categories, or stops the one
 * playing. The app stops widget playback when it comes to the front.
 */
public class WidgetSoundPlayReceiver extends BroadcastReceiver {

    public static final String ACTION_WIDGET_PLAY = "com.helper.widget.ACTION_WIDGET_PLAY";

    /**
     * The field is static so its state survives between broadcasts within one process, since each
     * broadcast gets a new receiver instance.
     */
    static MediaPlayer widgetMediaPlayer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (widgetMediaPlayer != null) {
            StopWidgetMediaPlayer(context);
            return;
        }
        ArrayList<File> sounds = ReturnDownloadedSounds(context);
        if (sounds.isEmpty()) {
            Toast.makeText(context, R.string.widget_no_sounds, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            widgetMediaPlayer = new MediaPlayer();
            // The pick is uniform over all files: three folders with 4, 2 and 6 files give each
            // file a 1-in-12 chance.
            widgetMediaPlayer.setDataSource(sounds.get(new Random().nextInt(sounds.size())).getPath());
            widgetMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // StopWidgetMediaPlayer never reads its context, so null is passed.
                    StopWidgetMediaPlayer(null);
                }
            });
            widgetMediaPlayer.prepare();
            widgetMediaPlayer.start();
        } catch (Exception e) {
            StopWidgetMediaPlayer(context);
        }
    }

    public static void StopWidgetMediaPlayer(Context context) {
        if (widgetMediaPlayer == null) return;
        // stop() can throw in some player states, such as after a failed prepare. The exception is
        // ignored so release and nulling still run.
        try {
            widgetMediaPlayer.stop();
        } catch (Exception e) {
        }
        widgetMediaPlayer.release();
        widgetMediaPlayer = null;
    }

    static ArrayList<File> ReturnDownloadedSounds(Context context) {
        ArrayList<File> sounds = new ArrayList<File>();
        HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(context);
        if (categories == null) return sounds;
        for (CategoryModel categoryModel : categories.values()) {
            // Categories that are not downloaded or have no package URL are skipped, because the
            // folder name is derived from that URL.
            if (!categoryModel.isDownloaded() || categoryModel.getPackageUrl() == null || categoryModel.getPackageUrl().isEmpty())
                continue;
            File[] files = new File(Utils.ReturnCategoryLocalFolderPath(context, categoryModel.getPackageUrl())).listFiles();
            if (files == null) continue;
            // The extension match is case-insensitive: "Bell.MP3" is kept, but "bell.mp3.txt" is
            // not. Subfolders are not searched.
            for (File file : files)
                if (file.getName().matches("(?i).*\\.(mp3|ogg|m4a|wav)$"))
                    sounds.add(file);
        }
        return sounds;
    }
}
