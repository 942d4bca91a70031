/*
 * Reads facts about the installed app and the device: the manifest version name and code through
 * the PackageManager, the package name of the shared context, whether external storage is mounted,
 * and whether the brand or manufacturer is Samsung. Each method stands alone and keeps no state.
 */
package cn.eltevia.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import cn.eltevia.common.Util;

public class DeviceInfoUtil {

    /**
     * The versionName of the manifest, or "" when the package can't be read.
     */
    public static String getVersionName() {
        try {
            // The package looked up is the one getPackageName() returns, so the name and the
            // lookup both come from the same Util.context().
            return Util.context().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The versionCode of the manifest, or 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Unlike getVersionName, this uses the passed context for both the package manager and
            // the package name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getPackageName() {
        return Util.context().getPackageName();
    }

    public static boolean hasSdcard() {
        // Only the fully mounted state counts, so read-only or removed storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSamsungBrand() {
        // Either field may name the vendor, and the match ignores case.
        return "samsung".equalsIgnoreCase(Build.BRAND) || "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
