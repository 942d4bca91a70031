/*
 * Runs the rest screen shown between motions. updateUI fills the texts from a motion, sets the
 * rest bar's max to the motion's duration and starts a one-second tick on the main looper. Each
 * tick posts a RestTimerTickEvent and moves the bar forward by one. When progress equals max, the
 * tick posts a RestCompleteEvent and stops rescheduling itself. The view listens on the shared bus
 * between onCreate and onDestroy: status changes hide it and stop the timer outside the rest
 * state, and orientation changes move the progress view between this layout and the root view.
 */
package cn.eltevia.vplayer.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.util.DisplayUtils;
import cn.eltevia.vplayer.event.ConfigChangeEvent;
import cn.eltevia.vplayer.event.PlayerClickEvent;
import cn.eltevia.vplayer.event.RestCompleteEvent;
import cn.eltevia.vplayer.event.RestTimerTickEvent;
import cn.eltevia.vplayer.event.UIStatusChangedEvent;
import cn.eltevia.vplayer.model.player.BasePlayerMotion;
import cn.eltevia.vplayer.ui.view.roundcornerprogressbar.RoundCornerProgressBar;

public class PlayerRestView extends RelativeLayout implements ILifecycleView, View.OnClickListener {
    /**
     * The handler uses the application's main looper, so the runnable runs on the UI thread, where
     * touching progressBar is allowed.
     */
    private Handler sHandler = new Handler(VPlayerConfig.getAppContext().getMainLooper());
    /**
     * Completion is checked before the bar advances. With a duration of 3, the first three runs
     * post ticks for progress 0, 1 and 2, and the fourth run sees 3 == 3 and posts completion,
     * about four seconds after startTimer. With a duration of 0, the first run completes at once.
     */
    private Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar.getProgress() == progressBar.getMax()) {
                VPlayerConfig.getBus().post(new RestCompleteEvent());
            } else {
                VPlayerConfig.getBus().post(new RestTimerTickEvent(progressBar.getProgress(), progressBar.getMax()));
                progressBar.setProgress(progressBar.getProgress() + 1);

                // Reposting itself is what keeps the countdown going; cancelTimer stops it by
                // removing this pending post.
                sHandler.postDelayed(sRunnable, 1000);
            }

        }
    };
    TextView tvTitle;
    TextView tvDesc;
    TextView tvInstruction;
    TextView tvRestart;
    RoundCornerProgressBar progressBar;
    PlayerProgressView progressView;

    public PlayerRestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvInstruction = (TextView) findViewById(R.id.tv_instruction);
        tvRestart = (TextView) findViewById(R.id.tv_restart);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.progress_bar);
        progressView = (PlayerProgressView) findViewById(R.id.iv_progress);

        // Only the rest bar is wired to onClick, and a tap on it ends the rest early.
        progressBar.setOnClickListener(this);
    }


    public void updateUI(BasePlayerMotion motion) {
        tvTitle.setText(motion.getName());
        tvDesc.setText(motion.getDesc());
        tvInstruction.setText(motion.getInstruction());
        tvRestart.setText(getResources().getString(R.string.rest_duration, motion.getDuration()));
        progressBar.setMax(motion.getDuration());
        progressBar.setProgress(0);

        startTimer();
    }

    /**
     * Feeds the separate progress view, not the rest countdown bar.
     */
    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    public void setMax(int max) {
        progressView.setMax(max);
    }


    public void startTimer() {
        // Cancels first so that repeated calls from updateUI and onResume never queue two
        // runnables, which would double the tick rate.
        cancelTimer();
        sHandler.postDelayed(sRunnable, 1000);
    }

    public void cancelTimer() {
        sHandler.removeCallbacks(sRunnable);
    }

    /**
     * The view is 240 dp wide in landscape and full width in portrait.
     */
    public void switchLandUIMode(boolean isLand) {
        if (isLand) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = DisplayUtils.dip2px(getContext(), 240);
            setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }

    @Override
    public void onCreate() {
        VPlayerConfig.getBus().register(this);
    }

    @Override
    public void onResume() {
        // Restarts only during a rest; the bar keeps its progress, so the countdown goes on from
        // where onStop left it.
        if (PlayerStatus.getStatus() == PlayerStatus.STATUS_REST) {
            startTimer();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        if (PlayerStatus.getStatus() == PlayerStatus.STATUS_REST) {
            cancelTimer();
        }
    }

    @Override
    public void onDestroy() {
        VPlayerConfig.getBus().unregister(this);
    }

    public void onEventMainThread(ConfigChangeEvent event) {
        switchLandUIMode(event.getScreenState() == ConfigChangeEvent.LANDSCAPE);
        if (event.getScreenState() == ConfigChangeEvent.LANDSCAPE) {
            rebuildLandscapeLayout(event.getRootView());
        } else {
            rebuildPortraitLayout(event.getRootView());
        }
    }

    public void onEventMainThread(UIStatusChangedEvent event) {
        setVisibility(PlayerStatus.getStatus() == PlayerStatus.STATUS_REST ? VISIBLE : GONE);
        // Leaving the rest ends its timer; updateUI starts it again for the next rest.
        if (PlayerStatus.getStatus() != PlayerStatus.STATUS_REST) {
            cancelTimer();
        }
    }


    /**
     * Moves progressView out of this layout and into the root, anchored bottom-centre, then
     * narrows the rest bar to 180 dp. The removal must come first, because a view that still has a
     * parent cannot be added elsewhere.
     */
    private void rebuildLandscapeLayout(ViewGroup root) {
        //进度条背景
        removeView(progressView);
        FrameLayout.LayoutParams lpCenterBottom = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpCenterBottom.gravity = Gravity.CENTER | Gravity.BOTTOM;
        root.addView(progressView, lpCenterBottom);

        ViewGroup.LayoutParams lpResume = progressBar.getLayoutParams();
        lpResume.width = DisplayUtils.dip2px(getContext(), 180);
        progressBar.setLayoutParams(lpResume);
    }

    /**
     * Reverses the landscape move: the progress view comes back from the root into this layout,
     * aligned to the top, and the bar widens to 300 dp.
     */
    private void rebuildPortraitLayout(ViewGroup root) {
        root.removeView(progressView);
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_TOP);
        addView(progressView, lp);
        ViewGroup.LayoutParams lpResume = progressBar.getLayoutParams();
        lpResume.width = DisplayUtils.dip2px(getContext(), 300);
        progressBar.setLayoutParams(lpResume);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.progress_bar) {
            cancelTimer();
            // Stops the rest timer before posting, so no further tick or completion event follows
            // the tap.
            VPlayerConfig.getBus().post(new PlayerClickEvent(8));
        }


    }
}
