/*
 * Forwards log messages to DLog only when the app is built debuggable, except r, which always
 * writes. init points DLog at a log folder under external storage.
 */
package cn.eltevia.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import cn.eltevia.common.log.DLog;

public class Log {
    /**
     * Evaluated once at class load from the application's debuggable flag, so Util.setContext must
     * have run first.
     */
    public static final boolean LOG = (Util.context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

    public static void i(String tag, String string) {
        if (LOG)
            DLog.i(tag, string);
    }

    public static void e(String tag, String string) {
        if (LOG)
            DLog.e(tag, string);
    }

    public static void d(String tag, String string) {
        if (LOG)
            DLog.d(tag, string);
    }

    public static void w(String tag, String string) {
        if (LOG)
            DLog.w(tag, string);
    }

    public static void e(String tag, String string, Exception e) {
        // Appends the exception's toString to the message, so no stack trace is written.
        if (LOG)
            DLog.e(tag, string + e);
    }

    /**
     * 不受 debug 标志控制，总是输出
     */
    public static void r(String tag, String msg) {
        DLog.i(tag, msg);
    }

    public static void init(Context context) {
        // The log directory is the external storage root followed by LOG_PATH, for example the
        // root plus "/pkg/log/".
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String logPath = filePath + BaseConstants.LOG_PATH;
        DLog.init(context, logPath, BaseConstants.DEBUG_LOG_EXPIRED_DAYS);
    }

}
