/*
 * Reads orientation and pixel size from the application context's current configuration and
 * display metrics, and hides or shows the status bar by setting or clearing the fullscreen flag on
 * an activity's window.
 */
package cn.eltevia.vplayer.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.eltevia.vplayer.common.VPlayerConfig;

/**
 * Screen helpers; the ones without a context read the app context of VPlayerConfig.
 */
public class DisplayUtils {

    public static boolean isDirectionLandscape() {
        return VPlayerConfig.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.625 is 26.25 + 0.5
        // = 26.75, cast to 26 px, and 2 dp is 5.25 + 0.5 = 5.75, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return VPlayerConfig.getAppContext().getResources().getDisplayMetrics();
    }
}
