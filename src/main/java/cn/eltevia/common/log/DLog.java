package cn.eltevia.common.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Logs to logcat and, once init has run, appends each line to one file a day (yyyy-MM-dd.log)
 * under the given folder. init deletes the files older than the given number of days.
 */
public class DLog {
    // Used only in write, which is synchronized.
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
    private static File sLogDir;

    public static void init(Context context, String logDirPath, int expiredDays) {
        File dir = new File(logDirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        sLogDir = dir;
        long expiredTime = System.currentTimeMillis() - expiredDays * 24L * 3600 * 1000;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.lastModified() < expiredTime) {
                    file.delete();
                }
            }
        }
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (sLogDir == null) {
            return;
        }
        Date now = new Date();
        // The default zone of now, as a new formatter would take it: the device's zone may change.
        TimeZone zone = TimeZone.getDefault();
        DAY_FORMAT.setTimeZone(zone);
        TIME_FORMAT.setTimeZone(zone);
        String day = DAY_FORMAT.format(now);
        String time = TIME_FORMAT.format(now);
        try (FileWriter writer = new FileWriter(new File(sLogDir, day + ".log"), true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            android.util.Log.e("DLog", "write failed: " + e);
        }
    }
}
