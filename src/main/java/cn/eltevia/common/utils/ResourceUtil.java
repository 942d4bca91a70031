/*
 * Reads manifest meta-data, colors and strings through the shared app context.
 */
package cn.eltevia.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import cn.eltevia.common.Util;

public class ResourceUtil {

    /**
     * The application's manifest meta-data value as text (numbers too, e.g. VERSION "2"), or null
     * when it is not there.
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo info = Util.context().getPackageManager()
                    .getApplicationInfo(Util.context().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns the stored object whatever its type, and toString then gives its
            // text form. A missing bundle and a missing key both lead to null.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getColor(int resId) {
        // ContextCompat uses the theme-aware lookup or the older one, depending on the platform
        // version.
        return ContextCompat.getColor(Util.context(), resId);
    }

    public static String getString(int resId) {
        return Util.context().getString(resId);
    }
}
