/*
 * Loads the font asset fonts/score.ttf through Util.context() on the first request and keeps it in
 * a static field, so later calls reuse it.
 */
package cn.eltevia.common.utils;

import android.graphics.Typeface;

import cn.eltevia.common.Util;

public class TypefaceUtil {
    private static Typeface sDigitalTypeface;

    public static Typeface getDigitalTf() {
        if (sDigitalTypeface == null) {
            sDigitalTypeface = Typeface.createFromAsset(Util.context().getAssets(), "fonts/score.ttf");
        }
        return sDigitalTypeface;
    }
}
