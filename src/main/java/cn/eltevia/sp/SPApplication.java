/*
 * Sets up the app process: multidex and the shared context first, then logging, the request cache,
 * MiPush registration, the video player, the file downloader, app lifecycle tracking and the
 * foreground data listener. The player gets the app-wide Volley request queue and the user's
 * stored coach gender and latest sport level. Its analytics go to a handler whose callbacks are
 * all empty, so those events are dropped. Volley resources are released whenever the system asks
 * the app to trim memory.
 */
package cn.eltevia.sp;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.eltevia.common.AppLifecycle;
import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.Log;
import cn.eltevia.common.Util;
import cn.eltevia.common.volley.CacheConfig;
import cn.eltevia.common.volley.VolleyManager;
import cn.eltevia.sp.lifecycle.ForegroundDataManager;
import cn.eltevia.sp.util.UserSUtil;
import cn.eltevia.vplayer.IPlayerAnalytics;
import cn.eltevia.vplayer.VPlayer;

import com.liulishuo.filedownloader.FileDownloader;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

public class SPApplication extends MultiDexApplication {

    public static final String TAG = SPApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so Util already has the application context when onCreate asks it
        // for the MiPush app id and key.
        super.attachBaseContext(base);
        MultiDex.install(base);
        Util.setContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Log has to be initialized before the Log.r call that follows.
        Log.init(this);
        Log.r(TAG, " app onCreate ");
        CacheConfig.initCacheConfig(getApplicationContext());
        MiPushClient.registerPush(this, Util.getXiaoMiAppId(), Util.getXiaoMiAppKey());
        // The player is handed the app-wide Volley request queue and the coach gender saved for
        // the user.
        VPlayer.init(this, BaseConstants.BASE_SPORT_URL, UserSUtil.getCoachGender(),VolleyManager.getInstance().getRequestQueue());

        FileDownloader.init(getApplicationContext());

        // The level is read from the stored sport info, so the player starts at the user's latest
        // level.
        VPlayer.setLevel(UserSUtil.getSportInfo().latest_sport_level);

        // Every callback is a no-op, so the player's analytics events are accepted and then
        // dropped.
        VPlayer.setAnalytics(new IPlayerAnalytics() {
            @Override
            public void onResume(Context context) {

            }

            @Override
            public void onPause(Context context) {

            }

            @Override
            public void onEvent(Context context, String eventId) {

            }

            @Override
            public void onEvent(Context context, String eventId, String value) {

            }

            @Override
            public void onEvent(Context context, String eventId, Map<String, String> map) {

            }

            @Override
            public void onEventBegin(Context context, String eventId, String tag) {

            }

            @Override
            public void onEventEnd(Context context, String eventId, String tag) {

            }

            @Override
            public void onKVEventBegin(Context context, String eventId, Map<String, String> map, String tag) {

            }

            @Override
            public void onKVEventEnd(Context context, String eventId, String tag) {

            }

            @Override
            public void onEventDuration(Context context, String eventId, Map<String, String> map, long duration) {

            }
        });

        // The foreground listener is registered last, after lifecycle tracking and every other
        // library above has been initialized.
        AppLifecycle.init(this);

        // 注册监听器
        ForegroundDataManager.registeListener();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Runs at every trim level, not only severe ones, so Volley resources are released even
        // under mild memory pressure.
        VolleyManager.clearResource();
    }
}
