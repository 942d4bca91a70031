package cn.eltevia.vplayer.domain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.eltevia.vplayer.common.VPlayerConfig;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE ...), -1 when
     * there is none.
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? -1 : info.getType();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Analytics attributes of the network state, under "status" as PreviewFragment sends them.
     */
    public static Map<String, String> statusMap() {
        Map<String, String> map = new ArrayMap<>();
        map.put("status", String.valueOf(getNetWorkType(VPlayerConfig.getAppContext())));
        return map;
    }

    public static boolean isRestMotion(String code) {
        return "REST".equals(code);
    }

    /**
     * The checkcombo data: a JSON object of combo code to local version, e.g. {"C001":0}.
     */
    public static String formatCheckComboJson(Map<String, Integer> comboCodeWithUpdatetime) {
        return new Gson().toJson(comboCodeWithUpdatetime);
    }

    /**
     * The codelist of getagenda and getcombo: the items joined by commas, e.g. "1,2,3".
     */
    public static String formatArray(Object[] array) {
        return TextUtils.join(",", Arrays.asList(array));
    }

    /**
     * "mm:ss", e.g. 75 gives "01:15".
     */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
