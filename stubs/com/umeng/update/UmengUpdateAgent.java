// Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent): a plain stand-in for an
// update service that is not here. It asks no server and never offers an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void update(Context context) {
    }
}
