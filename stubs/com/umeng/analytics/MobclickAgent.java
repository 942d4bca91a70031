// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): a plain stand-in for an
// analytics service that is not here. The called members keep their signatures and record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void setEnableEventBuffer(boolean enable) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
