package cn.eltevia.sp.util;

import android.content.Context;

public class DisplayUtils {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
