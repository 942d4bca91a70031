/*
 * Shows elapsed time, total time and a progress label. Elapsed seconds are counted by a Runnable
 * that re-posts itself on a main-looper Handler. startTimer resets the count to zero, resumeTimer
 * continues from the current value, and cancelTimer removes pending ticks. Each accepted tick adds
 * one second, updates the text and schedules the next tick one second later.
 */
package cn.eltevia.vplayer.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.domain.Utils;

public class ProgressTimerView extends RelativeLayout {
    private TextView tvCurrentDuration;
    private TextView tvTotalDuration;
    private TextView tvProgress;
    private int curDuration = 0;

    private Handler sHandler = new Handler(VPlayerConfig.getAppContext().getMainLooper());

    long lastTimestamp = 0;
    /**
     * A tick arriving within 500 ms of the last accepted one is dropped and not rescheduled. For
     * example, with posts at t and t+0.3 s, the second post ends there, leaving a single chain.
     */
    private Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            long curtimestamp = System.currentTimeMillis();
            // skip ticks that arrive too soon after the previous one
            if (curtimestamp - lastTimestamp >= 500) {
                curDuration++;
                tvCurrentDuration.setText(Utils.formatSeconds(curDuration));
                sHandler.postDelayed(sRunnable, 1000);
                lastTimestamp = System.currentTimeMillis();
            }
        }
    };

    public ProgressTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvCurrentDuration = (TextView) findViewById(R.id.tv_play_duration);
        tvTotalDuration = (TextView) findViewById(R.id.tv_total_duration);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
    }

    public void setTotalDuration(int _totalDuration) {
        tvTotalDuration.setText(Utils.formatSeconds(_totalDuration));
    }

    public void setProgressTextColor(int color) {
        tvProgress.setTextColor(color);
        tvCurrentDuration.setTextColor(color);
        tvTotalDuration.setTextColor(color);
    }

    public int getCurrentDuration() {
        return curDuration;
    }

    public void setTotalProgress(String progress) {
        tvProgress.setText(progress);
    }

    public void startTimer() {
        // removeCallbacks drops every pending post of the runnable, so the count restarts from
        // zero with only one chain.
        cancelTimer();
        curDuration = 0;
        sHandler.postDelayed(sRunnable, 1000);
    }

    public void resumeTimer() {
        // Keeps curDuration and posts without cancelling first, so any chain already pending stays
        // in place.
        sHandler.postDelayed(sRunnable, 1000);
    }

    public void cancelTimer() {
        sHandler.removeCallbacks(sRunnable);
    }

}
