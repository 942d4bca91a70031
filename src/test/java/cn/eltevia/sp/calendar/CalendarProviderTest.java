/*
 * Checks how CalendarProvider splits a list of days into month pages. Each page starts with filler
 * entries up to the weekday of the 1st. It then holds one entry per day of the month, with the
 * supplied days placed at their own dates as the same objects.
 */
package cn.eltevia.sp.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import cn.eltevia.common.Date;
import cn.eltevia.sp.model.DailyInfoContainer;
import cn.eltevia.sp.model.DataVisibleInfo;

public class CalendarProviderTest {

    /**
     * Builds an entry for noon on the given 2024 date, with the month counted from 1.
     */
    private static DataVisibleInfo day(int month, int dayOfMonth) {
        long time = new GregorianCalendar(2024, month - 1, dayOfMonth, 12, 0).getTimeInMillis();
        return new DataVisibleInfo(1, 0, Date.dateWithMilliSeconds(time));
    }

    @Test
    public void monthPagesPadTheFirstWeekAndFillEveryDayOfTheMonth() {
        // 2024-03-01 is a Friday, 2024-04-01 a Monday
        List<DataVisibleInfo> days = Arrays.asList(day(3, 30), day(3, 31), day(4, 1));
        ArrayList<DailyInfoContainer> pages = CalendarProvider.initMonthCalendar(days);

        assertEquals(2, pages.size());
        List<DataVisibleInfo> march = pages.get(0).getDailyInfos();
        assertEquals(3, pages.get(0).getMonth());
        // March 1 falls on a Friday, so four pads for Monday to Thursday precede the 31 days: 35
        // entries, with March 30 and 31 at indices 33 and 34.
        assertEquals(4 + 31, march.size());
        // The last pad is marked -2 and the generated entry for the 1st -1.
        assertEquals(-2, march.get(3).visibleFlag);
        assertEquals(-1, march.get(4).visibleFlag);
        assertEquals(1, march.get(4).mDate.getCurrentDayOfMonth());
        assertSame(days.get(0), march.get(33));
        assertSame(days.get(1), march.get(34));

        List<DataVisibleInfo> april = pages.get(1).getDailyInfos();
        assertEquals(4, pages.get(1).getMonth());
        // April starts on a Monday, so its page has no pads and the supplied April 1 entry sits at
        // index 0.
        assertEquals(30, april.size());
        assertSame(days.get(2), april.get(0));
        assertEquals(30, april.get(29).mDate.getCurrentDayOfMonth());
    }
}
