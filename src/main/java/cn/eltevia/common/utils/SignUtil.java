package cn.eltevia.common.utils;

import android.content.SharedPreferences;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.Date;
import cn.eltevia.common.Util;

/**
 * Today's sign state of the three meals in the user preferences: 0 not signed, else signed.
 * The state belongs to the day of SIGN_DATE; a mark on a new day first clears the old day's
 * marks, and readers call resetSignData when inInOneDay() is false.
 */
public class SignUtil {
    private static final String SIGN_BREAKFAST = "SIGN_BREAKFAST";
    private static final String SIGN_LUNCH = "SIGN_LUNCH";
    private static final String SIGN_DINNER = "SIGN_DINNER";
    private static final String SIGN_DATE = "SIGN_DATE";

    private static SharedPreferences preferences() {
        return Util.getUserPreferences();
    }

    private static void setSign(String key, int value) {
        if (!inInOneDay()) {
            resetSignData();
        }
        preferences().edit().putInt(key, value).putLong(SIGN_DATE, System.currentTimeMillis()).apply();
    }

    public static void setBreakfast(int value) {
        setSign(SIGN_BREAKFAST, value);
    }

    public static void setLunch(int value) {
        setSign(SIGN_LUNCH, value);
    }

    public static void setDinner(int value) {
        setSign(SIGN_DINNER, value);
    }

    public static int getBreakfastSign() {
        return preferences().getInt(SIGN_BREAKFAST, 0);
    }

    public static int getLunchSign() {
        return preferences().getInt(SIGN_LUNCH, 0);
    }

    public static int getDinnerSign() {
        return preferences().getInt(SIGN_DINNER, 0);
    }

    /**
     * The state of a meal type (BaseConstants.TYPE_BREAKFAST, TYPE_LUNCH, TYPE_DINNER); other
     * types have none and give 0.
     */
    public static int getSignState(int type) {
        switch (type) {
            case BaseConstants.TYPE_BREAKFAST:
                return getBreakfastSign();
            case BaseConstants.TYPE_LUNCH:
                return getLunchSign();
            case BaseConstants.TYPE_DINNER:
                return getDinnerSign();
            default:
                return 0;
        }
    }

    /**
     * True when the stored marks were made today.
     */
    public static boolean inInOneDay() {
        return Date.now().isInOneDay(Date.dateWithMilliSeconds(preferences().getLong(SIGN_DATE, 0)));
    }

    public static void resetSignData() {
        preferences().edit().putInt(SIGN_BREAKFAST, 0).putInt(SIGN_LUNCH, 0).putInt(SIGN_DINNER, 0)
                .putLong(SIGN_DATE, System.currentTimeMillis()).apply();
    }
}
