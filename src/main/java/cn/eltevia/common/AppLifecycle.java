/*
 * Detects when the whole app moves between foreground and background by watching activity resume
 * and pause events, and notifies static listeners. A resume marks the app foreground at once. It
 * fires the foreground callback only when the app was in the background before. A pause schedules
 * a delayed check that declares background only if no activity resumed within CHECK_DELAY
 * milliseconds. The flags and the pending check are shared by the lifecycle callbacks and the
 * posted Runnable. init must be called once with the Application before get is used.
 */
package cn.eltevia.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * 监听App前后台启动状态
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = AppLifecycle.class.getSimpleName();
    //监听隔时间
    public static final long CHECK_DELAY = 500;
    private static AppLifecycle instance;
    private static List<AppLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private boolean foreground = false, paused = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so init
     * has to run on a thread with a Looper, such as the main thread, for the delayed check to be
     * posted.
     */
    private Handler handler = new Handler();
    private Runnable check;

    /**
     * 初始化并注册App在前后台切换的变化回调
     */
    public static AppLifecycle init(Application app) {
        if (instance == null) {
            instance = new AppLifecycle();
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static AppLifecycle get() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Foreground is not initialised - invoke "
                            + "at least once with parameterised init/get");
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * 监听各个Activity生命周期，根据定时任务延时检测，如500毫秒后，仍旧没有Activity执行onResume 即可判断App切换到后台
     */
    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Captured before the flag is set, so only a real background-to-foreground change notifies
        // listeners, not a switch between two activities.
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancelling the pending check debounces activity switches. If A pauses and B resumes 100
        // ms later, the check is removed and the app stays foreground.
        if (check != null){
            handler.removeCallbacks(check);
        }

        if (wasBackground){
            android.util.Log.d(TAG, "went foreground");
            sendBecameForegroundListener();
        } else {
            android.util.Log.d(TAG, "still1 foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (check != null){
            handler.removeCallbacks(check);
        }

        handler.postDelayed(check = new Runnable(){
            @Override
            public void run() {
                // Both must hold. paused shows that no resume followed this pause, and foreground
                // keeps listeners from hearing the same change twice.
                if (foreground && paused) {
                    foreground = false;
                    android.util.Log.d(TAG, "went background");
                    sendBecameBackgroundListener();
                } else {
                    android.util.Log.d(TAG, "still2 foreground");
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface AppLifecycleListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public static void addListener(AppLifecycleListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(AppLifecycleListener listener) {
        listeners.remove(listener);
    }

    public static void clearAllListener() {
        listeners.clear();
    }

    private void sendBecameForegroundListener() {
        // The copy-on-write list lets a listener add or remove listeners during dispatch without
        // breaking the loop. Null entries are skipped, and an exception from one listener is
        // logged so the rest are still called.
        for (AppLifecycleListener l : listeners) {
            try {
                if (l != null) {
                    l.onBecameForeground();
                }
            } catch (Exception exc) {
                android.util.Log.e(TAG, "Listener threw exception!", exc);
            }
        }
    }

    private void sendBecameBackgroundListener() {
        for (AppLifecycleListener l : listeners) {
            try {
                if (l != null) {
                    l.onBecameBackground();
                }
            } catch (Exception exc) {
                android.util.Log.e(TAG, "Listener threw exception!", exc);
            }
        }
    }
}
