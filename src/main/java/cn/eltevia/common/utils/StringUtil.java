/*
 * Gives a null-safe emptiness check and fixed two-decimal number formatting.
 */
package cn.eltevia.common.utils;

import java.util.Locale;

public class StringUtil {

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Two decimals, e.g. 1.5 gives "1.50".
     */
    public static String formatDouble2(double value) {
        // Locale.US keeps the dot as the decimal separator whatever the device locale is.
        return String.format(Locale.US, "%.2f", value);
    }
}
