/*
 * Wraps epoch milliseconds and answers calendar questions through a fresh Calendar in the default
 * time zone and locale on each call. Each derived date (start or end of a day, a shifted day) is
 * made by copying this instant into a calendar, changing fields and wrapping the result in a new
 * Date, so these methods leave this instance unchanged. The same-day and same-week tests compare
 * the millisecond starts of both dates' days or Monday-started weeks.
 */
package cn.eltevia.common;

import java.util.Calendar;

/**
 * A java.util.Date with the day, week and month rules of the app. Weeks run from Monday (column
 * 1) to Sunday (column 7); months are 1 to 12.
 */
public class Date extends java.util.Date {

    public Date(long milliseconds) {
        super(milliseconds);
    }

    public static Date now() {
        return new Date(System.currentTimeMillis());
    }

    public static Date dateWithSeconds(long seconds) {
        // Seconds become milliseconds, e.g. 1,500 seconds gives 1,500,000 ms.
        return new Date(seconds * 1000L);
    }

    public static Date dateWithMilliSeconds(long milliSeconds) {
        return new Date(milliSeconds);
    }

    public long seconds() {
        // Integer division drops the remainder, so 1,999 ms gives 1 second.
        return getTime() / 1000L;
    }

    private Calendar calendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(this);
        return cal;
    }

    private static Date fromCalendar(Calendar cal) {
        return new Date(cal.getTimeInMillis());
    }

    public Date startOfCurrentDay() {
        return atTimeOfDay(0, 0, 0, 0);
    }

    public Date endOfCurrentDay() {
        return atTimeOfDay(23, 59, 59, 999);
    }

    private Date atTimeOfDay(int hour, int minute, int second, int millisecond) {
        Calendar cal = calendar();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, millisecond);
        return fromCalendar(cal);
    }

    private Date addDays(int days) {
        Calendar cal = calendar();
        // Calendar.add carries into the month and year, so January 31 plus one day is February 1.
        cal.add(Calendar.DAY_OF_MONTH, days);
        return fromCalendar(cal);
    }

    public Date oneDayNext() {
        return addDays(1);
    }

    public Date oneDayPrevious() {
        return addDays(-1);
    }

    public Date oneWeekPrevious() {
        return addDays(-7);
    }

    public int getCurrentMonth() {
        // Calendar.MONTH counts from 0, so January (0) becomes 1.
        return calendar().get(Calendar.MONTH) + 1;
    }

    public int getCurrentDayOfMonth() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 1 for Monday ... 7 for Sunday.
     */
    public int getCurrentDayWeek() {
        int day = calendar().get(Calendar.DAY_OF_WEEK);
        // Calendar numbers the days Sunday 1 to Saturday 7, so subtracting one gives Monday 1
        // through Saturday 6, and Sunday is moved to 7.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    public int getNumberOfDayInMonth() {
        // This is the length of this date's own month, e.g. 29 for February in a leap year.
        return calendar().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public boolean isInOneDay(Date date) {
        return startOfCurrentDay().getTime() == date.startOfCurrentDay().getTime();
    }

    private Date startOfCurrentWeek() {
        // A Wednesday has day 3, so it goes back 1 - 3 = -2 days to Monday and then to that
        // Monday's midnight.
        return addDays(1 - getCurrentDayWeek()).startOfCurrentDay();
    }

    /**
     * True when both dates fall in the same Monday-to-Sunday week.
     */
    public boolean isInOnWeek(Date date) {
        return startOfCurrentWeek().getTime() == date.startOfCurrentWeek().getTime();
    }

    public boolean isInOneWeek(Date date) {
        return isInOnWeek(date);
    }
}
