// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): a plain stand-in for a push service that is not
// here. Nothing is registered with a server and no message is ever pushed.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    /** Names this device for pushes to one user. */
    public static void setAlias(Context context, String alias, String category) {
    }
}
