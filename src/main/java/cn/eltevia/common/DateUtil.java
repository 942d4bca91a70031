/*
 * Static helpers that format dates and durations for display and derive calendar values such as
 * the first day of a month and an age. Most take the package's own Date type, which the code
 * passes straight to Calendar.setTime and SimpleDateFormat. The timestamp-based methods treat
 * their argument as seconds through Date.dateWithSeconds. Each call builds a fresh
 * SimpleDateFormat, so no formatter instance is shared between calls or threads.
 */
package cn.eltevia.common;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {

    @SuppressLint("SimpleDateFormat")
    public static String getStringDate() {
        // Current time with milliseconds and a numeric zone offset, formatted through the Date
        // overload below.
        return dateFormat(Date.now(), "yyyy-MM-dd HH:mm:ss.SSSZ");
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateFormat(Date date, String format) {
        // A null format falls back to a second-precision pattern. The formatter uses the default
        // locale and time zone.
        String f = format;
        if (f == null) {
            f = "yyyy-MM-dd HH:mm:ss";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat(f);
        return sdf.format(calendar.getTime());
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateFormat(java.util.Date date, String format) {
        String f = format;
        if (f == null) {
            f = "yyyy-MM-dd HH:mm:ss";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat(f);
        return sdf.format(calendar.getTime());
    }

    /**
     * 秒数转Duration
     */
    public static String getDurationStringBySeconds(double aSeconds) {
        String duration = "";
		// The cast drops fractions, and leftover seconds are ignored. 3725.9 gives hour 1 and
		// minute 2, so "1时2分"; 59 gives "0分"; a negative value returns an empty string.
		int totalSecond = (int) aSeconds;
        if (totalSecond >= 0) {
            int hour = totalSecond / 3600;
            int minute = (totalSecond % 3600) / 60;
            if (hour > 0) {
				duration += hour + "时";
            }
			duration += minute + "分";
        }
        return duration;
    }

    /**
     * Same arithmetic as above, with caller-supplied hour and minute suffixes in place of fixed
     * ones.
     */
    public static String getDurationStringBySeconds(double aSeconds, String pHour, String pMinute) {
        String duration = "";
		int totalSecond = (int) aSeconds;
        if (totalSecond >= 0) {
            int hour = totalSecond / 3600;
            int minute = (totalSecond % 3600) / 60;
            if (hour > 0) {
				duration += hour + pHour;
            }
			duration += minute + pMinute;
        }
        return duration;
    }

    public static String Duration2ClockTime(int duration) {
        String clockTime;
        try {
            StringBuilder textSB = new StringBuilder();
            // Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
            int sec = duration % 60;
            int min = (duration / 60) % 60;
            int hour = duration / 3600;
            String hourStr = String.format(Locale.getDefault(), "%02d", hour);
            String minStr = String.format(Locale.getDefault(), "%02d", min);
            String secStr = String.format(Locale.getDefault(), "%02d", sec);

            textSB.append(hourStr).append(":").append(minStr).append(":").append(secStr);

            clockTime = textSB.toString();
        }catch (Exception e){
            e.printStackTrace();
            clockTime = "--:--:--";
        }

        return clockTime;
    }

    public static String changeIntToChinese(int aIntTime) {
        String rtString;
        // Covers 1 to 12. Any other value, including 0, returns the numeral for one.
        switch (aIntTime) {
            case 1:
                rtString = "一";
                break;
            case 2:
                rtString = "二";
                break;
            case 3:
                rtString = "三";
                break;
            case 4:
                rtString = "四";
                break;
            case 5:
                rtString = "五";
                break;
            case 6:
                rtString = "六";
                break;
            case 7:
                rtString = "七";
                break;
            case 8:
                rtString = "八";
                break;
            case 9:
                rtString = "九";
                break;
            case 10:
                rtString = "十";
                break;
            case 11:
                rtString = "十一";
                break;
            case 12:
                rtString = "十二";
                break;
            default:
                rtString = "一";
                break;
        }
        return rtString;
    }

    public static boolean isNewInOnWeek(Date date1, Date onWeekDate) {
        return date1.isInOnWeek(onWeekDate);
    }

    public static Date getFirstDayOfMonth(Date date) {
        //当月的第一天
        Calendar cal = Calendar.getInstance();
        // Keeps the time of day and moves only the day to the 1st, then wraps the milliseconds
        // back into the package Date.
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return Date.dateWithMilliSeconds(cal.getTime().getTime());
    }

    public static int getFirstDayWeek(Date date) {
        //当月的第一天是周几
        return date.getCurrentDayWeek();
    }

    public static String getSignTime(long timeStamp) {
        SimpleDateFormat sdf;
        Date date = Date.dateWithSeconds(timeStamp);
        // When isInOneDay holds against now, the result is hour:minute; otherwise it is month-day.
        if (date.isInOneDay(Date.now())) {
            sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        } else {
            sdf = new SimpleDateFormat("MM-dd", Locale.CHINA);
        }
        return sdf.format(date);
    }

    public static String getRealTimeString(long timeStamp){
        return dateFormat(Date.dateWithSeconds(timeStamp), "MM-dd");
    }

    public static int getAge(long timeStamp) {
        Date date = Date.dateWithSeconds(timeStamp);

        Calendar cal = Calendar.getInstance();

        if (cal.before(date)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(date);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // Starts from the year difference and subtracts one when this year's birthday has not
        // arrived yet. A birthday of month 5 day 20, seen on month 5 day 10, gives one year less.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return age;
    }

    public static int getCurrentDayOfWeek() {
        Calendar calendar = new GregorianCalendar();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

}
