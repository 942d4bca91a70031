/*
 * Keeps the application context in a static field for the rest of the player code and, on init,
 * passes the Volley request queue to VRequestManager and runs DaoManager's setup. getAppContext
 * returns null until init has run.
 */
package cn.eltevia.vplayer.common;

import android.app.ActivityManager;
import android.content.Context;

import cn.eltevia.vplayer.common.request.VRequestManager;
import cn.eltevia.vplayer.db.DaoManager;

import com.android.volley.RequestQueue;

import de.greenrobot.event.EventBus;

public class VPlayerConfig {

    private static Context sContext;

    public static void init(Context context, RequestQueue queue) {
        sContext = context;
        VRequestManager.init(queue);
        DaoManager.init();
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static EventBus getBus() {
        return EventBus.getDefault();
    }

    private static int getMemoryCacheSize() {
        ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        // The result is in bytes, a sixth of the app's memory class: a class of 96 MB gives
        // 1048576 * 96 / 6 = 16777216.
        return 1024 * 1024 * memClass / 6;
    }
}
