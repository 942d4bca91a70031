/*
 * Checks the day, month and week arithmetic of Date on times built in the default time zone, using
 * the leap day of 2024 and the week from Monday 4 to Sunday 10 March 2024.
 */
package cn.eltevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class DateTest {

    /**
     * Takes a 1-based month and converts it to Calendar's 0-based month; clear() first zeroes the
     * milliseconds and every other field.
     */
    private static Date at(int year, int month, int day, int hour, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, minute, second);
        return Date.dateWithMilliSeconds(cal.getTimeInMillis());
    }

    @Test
    public void aDayRunsFromMidnightToTheLastSecond() {
        // The last second of a leap day: the end of the day is that same second, and oneDayNext
        // keeps the time while moving to 1 March.
        Date evening = at(2024, 2, 29, 23, 59, 59);
        assertEquals(at(2024, 2, 29, 0, 0, 0).seconds(), evening.startOfCurrentDay().seconds());
        assertEquals(evening.seconds(), evening.endOfCurrentDay().seconds());
        assertTrue(evening.isInOneDay(at(2024, 2, 29, 0, 0, 0)));
        assertFalse(evening.isInOneDay(at(2024, 3, 1, 0, 0, 0)));
        assertEquals(at(2024, 3, 1, 23, 59, 59).seconds(), evening.oneDayNext().seconds());
        assertEquals(3, evening.oneDayNext().getCurrentMonth());
        assertEquals(29, evening.getNumberOfDayInMonth());
    }

    @Test
    public void aWeekRunsFromMondayColumnOneToSundayColumnSeven() {
        Date monday = at(2024, 3, 4, 0, 0, 0);
        Date sunday = at(2024, 3, 10, 23, 59, 59);
        // The week columns put Monday at 1 and Sunday at 7, not Calendar's order, in which Sunday
        // is 1.
        assertEquals(1, monday.getCurrentDayWeek());
        assertEquals(7, sunday.getCurrentDayWeek());
        assertTrue(monday.isInOnWeek(sunday));
        assertTrue(sunday.isInOneWeek(monday));
        assertFalse(sunday.isInOnWeek(at(2024, 3, 11, 0, 0, 0)));
        assertFalse(monday.isInOnWeek(monday.oneWeekPrevious()));
    }
}
