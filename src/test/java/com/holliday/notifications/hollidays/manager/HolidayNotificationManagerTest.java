/*
 * Checks which holiday time HolidayNotificationManager picks for a given moment, with holidays
 * falling at 10:00.
 */
package com.holliday.notifications.hollidays.manager;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class HolidayNotificationManagerTest {

    private static Calendar NextHoliday(int year, int month, int day, int hour) {
        Calendar now = new GregorianCalendar(year, month, day, hour, 0);
        // The index is chosen from the moment, then the time is built for that index, so both
        // calls get the same Calendar.
        return HolidayNotificationManager.ReturnHolidayTime(now, HolidayNotificationManager.ReturnNextHolidayIndex(now));
    }

    @Test
    public void nextHolidayIsTodayBeforeTenThenTheFollowingOneAcrossTheYear() {
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 25, 10, 0).getTimeInMillis(),
                NextHoliday(2026, Calendar.DECEMBER, 25, 9).getTimeInMillis());
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 1, 10, 0).getTimeInMillis(),
                NextHoliday(2026, Calendar.DECEMBER, 25, 11).getTimeInMillis());
        assertEquals(new GregorianCalendar(2027, Calendar.FEBRUARY, 14, 10, 0).getTimeInMillis(),
                NextHoliday(2027, Calendar.JANUARY, 1, 10).getTimeInMillis());
    }
}
