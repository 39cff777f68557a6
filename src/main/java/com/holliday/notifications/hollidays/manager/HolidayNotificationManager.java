package com.holliday.notifications.hollidays.manager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Holiday greetings: while the app is in the background, an alarm waits for the next holiday of
 * HOLIDAYS (at 10:00) and HolidayNotificationReceiver posts the greeting. The host app passes the
 * name and type of its notification icon, which is looked up by name.
 */
public class HolidayNotificationManager {

    /** Month (Calendar), day of month, greeting. */
    static final Object[][] HOLIDAYS = {
            {Calendar.JANUARY, 1, "Happy New Year!"},
            {Calendar.FEBRUARY, 14, "Happy Valentine's Day!"},
            {Calendar.OCTOBER, 31, "Happy Halloween!"},
            {Calendar.DECEMBER, 25, "Merry Christmas!"}
    };
    static final int NOTIF_HOUR_OF_DAY = 10;

    private final Context context;
    private final String iconName;
    private final String iconResType;

    public HolidayNotificationManager(Activity activity, String iconName, String iconResType) {
        this.context = activity.getApplicationContext();
        this.iconName = iconName;
        this.iconResType = iconResType;
    }

    /** In the app there is nothing to remind of. */
    public void OnResume() {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(ReturnPendingIntent(0));
    }

    public void OnPause() {
        Calendar now = Calendar.getInstance();
        int holidayIndex = ReturnNextHolidayIndex(now);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC,
                ReturnHolidayTime(now, holidayIndex).getTimeInMillis(), ReturnPendingIntent(holidayIndex));
    }

    private PendingIntent ReturnPendingIntent(int holidayIndex) {
        Intent intent = new Intent(context, HolidayNotificationReceiver.class);
        intent.putExtra(HolidayNotificationReceiver.EXTRA_GREETING, (String) HOLIDAYS[holidayIndex][2]);
        intent.putExtra(HolidayNotificationReceiver.EXTRA_ICON_NAME, iconName);
        intent.putExtra(HolidayNotificationReceiver.EXTRA_ICON_RES_TYPE, iconResType);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The first holiday whose 10:00 is still ahead of now, this year or next.
     */
    static int ReturnNextHolidayIndex(Calendar now) {
        int nextIndex = 0;
        long nextTime = Long.MAX_VALUE;
        for (int i = 0; i < HOLIDAYS.length; i++) {
            long time = ReturnHolidayTime(now, i).getTimeInMillis();
            if (time < nextTime) {
                nextTime = time;
                nextIndex = i;
            }
        }
        return nextIndex;
    }

    static Calendar ReturnHolidayTime(Calendar now, int holidayIndex) {
        Calendar holiday = (Calendar) now.clone();
        holiday.set(now.get(Calendar.YEAR), (Integer) HOLIDAYS[holidayIndex][0], (Integer) HOLIDAYS[holidayIndex][1], NOTIF_HOUR_OF_DAY, 0, 0);
        holiday.set(Calendar.MILLISECOND, 0);
        if (!holiday.after(now))
            holiday.add(Calendar.YEAR, 1);
        return holiday;
    }
}
