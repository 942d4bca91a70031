/*
 * Holds the player's UI state in static fields shared across the app: a status code taken from the
 * four constants, and a countdown flag. Status changes must happen on the UI thread. Each change
 * can open or close a timed analytics event. It then posts a UIStatusChangedEvent on the bus.
 */
package cn.eltevia.vplayer.ui.view;

import cn.eltevia.vplayer.VPlayer;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.thread.ThreadPool;
import cn.eltevia.vplayer.event.UIStatusChangedEvent;

public class PlayerStatus {

    public static final int STATUS_START = 0;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_REST = 2;
    public static final int STATUS_PREVIEW = 3;
    private static int sStatus = STATUS_START;
    private static boolean countdownFinished = false;

    public static int getStatus() {
        return sStatus;
    }

    public static void setStatus(int status) {
        // Rejects calls made off the UI thread before the shared field is touched.
        if (!ThreadPool.ensureRunOnUi()) {
            throw new IllegalArgumentException("update ui status should be on ui thread.");
        }
        sStatus = status;

        // PAUSE begins the timed "ResumeTraining" event and START ends it, so the measured
        // duration runs from entering pause until the next START. REST and PREVIEW leave the event
        // as it is.
        if (sStatus == STATUS_PAUSE) {
            VPlayer.getAnalytics().onEventBegin(VPlayerConfig.getAppContext(), "ResumeTraining", "duration");
        } else if (sStatus == STATUS_START) {
            VPlayer.getAnalytics().onEventEnd(VPlayerConfig.getAppContext(), "ResumeTraining", "duration");
        }

        VPlayerConfig.getBus().post(new UIStatusChangedEvent());
    }

    public static void setCountdownFinished(boolean finished) {
        countdownFinished = finished;
    }

    public static boolean isCountdownFinished() {
        return countdownFinished;
    }

}
