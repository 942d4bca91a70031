/*
 * Keeps a seconds counter on the main looper: each run of sRunnable adds 1 to sPlayDuration, posts
 * a TimerTickEvent and schedules itself again 1000 ms later. startTimer restarts the count from 0,
 * resumeTimer keeps it, pauseTimer stops the ticks, and cancelTimer stops them and clears the
 * count.
 */
package cn.eltevia.vplayer.domain;

import android.os.Handler;

import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.event.TimerTickEvent;

public class TimerTickUtils {

    private static int sPlayDuration = 0;
    private static Handler sHandler = new Handler(VPlayerConfig.getAppContext().getMainLooper());
    private static long lastTimestamp = 0;
    private static Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            // 距上次 tick 不足 500ms 时忽略本次，防止 tick 过快
            long curtimestamp = System.currentTimeMillis();
            if (curtimestamp - lastTimestamp >= 500 && isStarted) {
                sPlayDuration = sPlayDuration + 1;
                VPlayerConfig.getBus().post(new TimerTickEvent());
                // Each tick schedules the next one, and it does so only when the guard passes.
                sHandler.postDelayed(sRunnable, 1000);
                lastTimestamp = System.currentTimeMillis();
            }
        }
    };

    private static boolean isStarted = false;

    public static void startTimer() {
        if (!isStarted) {
            // Clears the count so a started timer begins at 0, while resumeTimer keeps the count
            // that was reached.
            cancelTimer();
            sHandler.postDelayed(sRunnable, 1000);
            isStarted = true;
        }
    }

    public static void resumeTimer() {
        // The isStarted check keeps a second self-posting chain from being queued next to the
        // first.
        if (!isStarted) {
            sHandler.postDelayed(sRunnable, 1000);
            isStarted = true;
        }
    }

    public static void pauseTimer() {
        sHandler.removeCallbacks(sRunnable);
        isStarted = false;
    }

    public static void cancelTimer() {
        sHandler.removeCallbacks(sRunnable);
        isStarted = false;
        sPlayDuration = 0;
    }

    public static int getCurrentDuration() {
        return sPlayDuration;
    }

}
