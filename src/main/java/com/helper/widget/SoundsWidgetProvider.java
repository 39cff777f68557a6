/*
 * Draws every instance of the home-screen widget from one layout. A text shows the app name with
 * the number of sound files found on disk at update time, or a no-sounds message. A play button
 * broadcasts to WidgetSoundPlayReceiver.
 */
package com.helper.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.landetor.template.R;

/**
 * The home-screen widget: the app name, how many downloaded sounds it can play, and a play button
 * handled by WidgetSoundPlayReceiver. Utils.UpdateMyWidgets redraws it after a category changes.
 */
public class SoundsWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent playIntent = new Intent(context, WidgetSoundPlayReceiver.class);
        playIntent.setAction(WidgetSoundPlayReceiver.ACTION_WIDGET_PLAY);
        // One PendingIntent (request code 0) serves all widget instances. The count is computed
        // once per update, not per widget. Example: 5 files gives "<app name>: 5".
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int numOfSounds = WidgetSoundPlayReceiver.ReturnDownloadedSounds(context).size();
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_sounds);
            views.setTextViewText(R.id.widget_sounds_info, numOfSounds > 0 ? context.getString(R.string.app_name) + ": " + numOfSounds
                    : context.getString(R.string.widget_no_sounds));
            views.setOnClickPendingIntent(R.id.widget_play_btn, playPendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
