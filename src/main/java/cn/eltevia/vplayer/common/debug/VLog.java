package cn.eltevia.vplayer.common.debug;

import android.util.Log;

/**
 * Player log. i and e go to logcat; r is the release log, handed to the IVLogR set by the host app
 * or to logcat when none is set.
 */
public class VLog {

    private static IVLogR sVLogR;

    public static void setVLogR(IVLogR vLogR) {
        sVLogR = vLogR;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void r(String tag, String msg) {
        if (sVLogR != null) {
            sVLogR.r(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }
}
