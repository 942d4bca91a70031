/*
 * Reports whether the device has a connected active network, using the shared app context.
 */
package cn.eltevia.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.eltevia.common.Util;

public class NetStatus {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkEnable() {
        ConnectivityManager cm = (ConnectivityManager) Util.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both end in false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
