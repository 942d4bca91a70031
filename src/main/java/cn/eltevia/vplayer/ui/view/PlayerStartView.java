/*
 * Runs the exercise screen: title, previous/next/pause/music buttons, a ring showing count
 * progress, a three-second start countdown and the overall timer. Taps are not handled here. Each
 * button instead posts a PlayerClickEvent with its own code: 1 for music, 2 for pause, 3 for
 * previous and 4 for next. Bus events, received between onCreate and onDestroy, drive the rest:
 * CountDownEvent starts the countdown, whose runnable ticks each second on the main looper and
 * finally posts ReadyCompleteEvent; AudioStartEvent resets it; status changes set visibility and
 * pause the timer. Orientation changes move controls between this layout and a lazily made
 * FrameLayout added to the root view.
 */
package cn.eltevia.vplayer.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.util.DisplayUtils;
import cn.eltevia.vplayer.domain.MusicPlayer;
import cn.eltevia.vplayer.event.AudioStartEvent;
import cn.eltevia.vplayer.event.ConfigChangeEvent;
import cn.eltevia.vplayer.event.CountDownEvent;
import cn.eltevia.vplayer.event.PlayerClickEvent;
import cn.eltevia.vplayer.event.ReadyCompleteEvent;
import cn.eltevia.vplayer.event.UIStatusChangedEvent;
import cn.eltevia.vplayer.model.player.BasePlayerMotion;

import java.io.File;

public class PlayerStartView extends RelativeLayout implements ILifecycleView {
    /**
     * Field initialisers run after super(context, attrs), so getContext() is already set here.
     */
    private Handler mainHander = new Handler(getContext().getMainLooper());
    /**
     * A single instance is kept so that removeCallbacks in reset can cancel whichever countdown
     * tick is pending.
     */
    private CountDownRunnable runnable = new CountDownRunnable();

    TextView tvTitle;
    ImageView ivMusic;
    ImageView ivLastStep;
    ImageView ivNextStep;
    ImageView ivPauseBtn;

    TextView tvPlayDuration;
    TextView tvTotalDuration;

    ImageView ivCircleProgress;
    CircularProgressDrawable mProgressDrawable;
    TextView tvProgressLabel;
    PlayerProgressView playerProgressView;;

    TextView tvCountdown;

    RelativeLayout operationBar;
    FrameLayout progressBtn;
    RelativeLayout operationContainer;
    ProgressTimerView progressTimerView;
    FrameLayout durationContainer;

    /**
     * Stays null until getLandscapeLayout first builds it, which is why checkVisiblity tests it
     * for null.
     */
    FrameLayout landscapeLayout;

    public PlayerStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivMusic = (ImageView) findViewById(R.id.iv_music);
        ivPauseBtn = (ImageView) findViewById(R.id.iv_pause_btn);
        ivLastStep = (ImageView) findViewById(R.id.iv_laststep);
        ivNextStep = (ImageView) findViewById(R.id.iv_nextstep);

        tvPlayDuration = (TextView) findViewById(R.id.tv_play_duration);
        tvTotalDuration = (TextView) findViewById(R.id.tv_total_duration);

        ivCircleProgress = (ImageView) findViewById(R.id.circle_progress);
        tvProgressLabel = (TextView) findViewById(R.id.tv_duration);
        playerProgressView = (PlayerProgressView) findViewById(R.id.iv_progress);

        tvCountdown = (TextView) findViewById(R.id.tv_count_down);
        durationContainer = (FrameLayout) findViewById(R.id.duration_container);

        // The ring's progress property is what getProgressAnimation animates and resetProgress
        // zeroes. An inner scale of 0 with clear outline and centre leaves only the 6 dp ring
        // visible.
        mProgressDrawable = new CircularProgressDrawable.Builder()
                .setRingWidth(DisplayUtils.dip2px(getContext(), 6))
                .setOutlineColor(getResources().getColor(R.color.clear))
                .setRingColor(getResources().getColor(R.color.white50))
                .setCenterColor(getResources().getColor(R.color.clear))
                .setInnerCircleScale(0.0f)
                .create();

        ivCircleProgress.setImageDrawable(mProgressDrawable);

        operationBar = (RelativeLayout) findViewById(R.id.operation_bar);
        progressBtn = (FrameLayout) findViewById(R.id.progress_btn);
        operationContainer = (RelativeLayout) findViewById(R.id.operation_container);
        progressTimerView = (ProgressTimerView) findViewById(R.id.time_container);

        // Each button only posts its code on the bus, and the reaction is left to whoever
        // subscribes.
        ivMusic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VPlayerConfig.getBus().post(new PlayerClickEvent(1));
            }
        });
        ivLastStep.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VPlayerConfig.getBus().post(new PlayerClickEvent(3));
            }
        });
        ivNextStep.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VPlayerConfig.getBus().post(new PlayerClickEvent(4));
            }
        });
        ivPauseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VPlayerConfig.getBus().post(new PlayerClickEvent(2));
            }
        });
    }

    @Override
    public void onCreate() {
        VPlayerConfig.getBus().register(this);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        VPlayerConfig.getBus().unregister(this);
    }

    private Animator mProgressAnimation;

    public void startProgressAnimation(float curProgress, float nextProgress) {
        // Cancels any running animation so that two animators never drive the drawable's progress
        // at once.
        if (mProgressAnimation != null) {
            mProgressAnimation.cancel();
        }
        mProgressAnimation = getProgressAnimation(curProgress, nextProgress);
        mProgressAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mProgressAnimation.start();
    }

    private void resetProgress() {
        mProgressDrawable.setProgress(0);
    }

    /**
     * ObjectAnimator finds the "progress" property by name, so the drawable must expose a float
     * setter named setProgress. The step takes 500 ms and eases in and out.
     */
    private Animator getProgressAnimation(float curProgress, float nextProgress) {
        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator progressFull = ObjectAnimator.ofFloat(mProgressDrawable, "progress", curProgress, nextProgress);
        progressFull.setDuration(500);
        progressFull.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.playTogether(progressFull);
        return animation;
    }


    public void updateUI(BasePlayerMotion motion) {
        tvTitle.setText(motion.getName());

        ivNextStep.setVisibility(motion.hasNext() ? View.VISIBLE : View.GONE);
        ivLastStep.setVisibility(motion.hasPre() ? View.VISIBLE : View.GONE);
    }


    /**
     * Shows the numeric label in place of the countdown text. The chosen format string must
     * contain File.separator ("/" on Android). The PlayerLabel style is applied from that
     * character to the end of the text.
     */
    public void updateCircleProgressLabel(int progress, int totalCount, boolean withSeconds) {
        tvProgressLabel.setVisibility(View.VISIBLE);
        tvCountdown.setVisibility(View.GONE);
        String s;
        if (withSeconds) {
            s = String.format(getResources().getString(R.string.progress_seconds), progress, totalCount);
        } else {
            s = String.format(getResources().getString(R.string.progress_count), progress, totalCount);
        }

        SpannableString text = new SpannableString(s);
        text.setSpan(new TextAppearanceSpan(getContext(), R.style.PlayerLabel),
                s.indexOf(File.separator), s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvProgressLabel.setText(text);

        // Animates the ring through one step. For progress 3 of 10 it moves from 0.2 to 0.3.
        // Progress 0 skips the animation, which would otherwise start below zero.
        if (progress > 0) {
            startProgressAnimation((float) (progress - 1) / totalCount, (float) (progress) / totalCount);
        }
    }

    /**
     * Restores the pre-countdown state: count back to 3, the finished flag false, texts cleared,
     * any pending tick removed and the ring emptied. The pause button stays disabled until the
     * countdown's last tick enables it again.
     */
    public void reset() {
        runnable.reset();
        tvProgressLabel.setText("");
        tvCountdown.setText("");
        ivPauseBtn.setEnabled(false);
        mainHander.removeCallbacks(runnable);
        resetProgress();
    }

    /**
     * Shows "3" at once; ticks at one, two and three seconds show "2", then "1", then finish and
     * post ReadyCompleteEvent. reset must come before the new post so that an earlier countdown
     * cannot keep ticking alongside it.
     */
    public void startCountDown() {
        tvProgressLabel.setVisibility(View.GONE);
        tvCountdown.setVisibility(View.VISIBLE);
        reset();
        tvCountdown.setText("3");

        mainHander.postDelayed(runnable, 1000);
    }

    public void setProgress(int progress) {
        playerProgressView.setProgress(progress);
    }
    public void setMax(int max) {
        playerProgressView.setMax(max);
    }


    public void onEventMainThread(UIStatusChangedEvent event) {
        checkVisiblity();

        // Only pausing is handled here; resumeProgressTimer is a separate public call.
        if (PlayerStatus.getStatus() == PlayerStatus.STATUS_PAUSE) {
            pauseProgressTimer();
        }

    }

    public void onEventMainThread(ReadyCompleteEvent event) {
    }

    public void onEventMainThread(CountDownEvent event) {
        startCountDown();
    }

    public void onEventMainThread(AudioStartEvent event) {
        // Stops any countdown in progress and leaves the pause button disabled and the finished
        // flag false, as reset does.
        reset();
    }

    private void checkVisiblity() {
        setVisibility(PlayerStatus.getStatus() == PlayerStatus.STATUS_START ? View.VISIBLE : View.GONE);
        // Controls moved into the landscape layout sit outside this view, so hiding this view
        // alone would leave them on screen.
        if (landscapeLayout != null) {
            landscapeLayout.setVisibility(PlayerStatus.getStatus() == PlayerStatus.STATUS_START ? View.VISIBLE : View.GONE);
        }
    }

    public void updateMusicState(boolean replay) {
        // The icon follows both the music setting and the orientation. Playback starts only when
        // replay is true, while a disabled setting always pauses the music.
        if (MusicPlayer.needPlayBgMusic()) {
            if (DisplayUtils.isDirectionLandscape()) {
                ivMusic.setImageResource(R.drawable.ic_land_music);
            } else {
                ivMusic.setImageResource(R.drawable.ic_music);
            }
            if (replay) {
                MusicPlayer.play();
            }
        } else {
            if (DisplayUtils.isDirectionLandscape()) {
                ivMusic.setImageResource(R.drawable.ic_land_music_stop);
            } else {
                ivMusic.setImageResource(R.drawable.ic_music_stop);
            }
            MusicPlayer.pause();
        }
    }

    public void onEventMainThread(ConfigChangeEvent event) {
        if (event.getScreenState() == ConfigChangeEvent.LANDSCAPE) {
            buildLandscapeLayout(event.getRootView());
        } else {
            buildPortraitLayout();
        }

        // Called after rebuilding, so a landscape layout created just now gets the right
        // visibility. updateMusicState(false) swaps the icon for the new orientation without
        // starting playback.
        checkVisiblity();
        updateMusicState(false);
    }


    private FrameLayout getLandscapeLayout() {
        if (landscapeLayout == null) {
            landscapeLayout = new FrameLayout(getContext());
            landscapeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return landscapeLayout;
    }

    private void buildLandscapeLayout(ViewGroup root) {
        // Each control is detached from its current parent before being added to the landscape
        // layout, since a view with a parent cannot be added again. removeAllViews here frees the
        // previous/next buttons and progressBtn.
        operationBar.removeAllViews();
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        FrameLayout.LayoutParams lpLeft = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpLeft.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lpLeft.leftMargin = DisplayUtils.dip2px(getContext(), 12);
        getLandscapeLayout().addView(ivLastStep, lpLeft);

        FrameLayout.LayoutParams lpRight = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpRight.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lpRight.rightMargin = DisplayUtils.dip2px(getContext(), 12);
        getLandscapeLayout().addView(ivNextStep, lpRight);

        FrameLayout.LayoutParams lpLeftBottom = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpLeftBottom.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lpLeftBottom.bottomMargin = DisplayUtils.dip2px(getContext(), 35);
        lpLeftBottom.leftMargin = DisplayUtils.dip2px(getContext(), 75);
        getLandscapeLayout().addView(progressBtn, lpLeftBottom);

        operationContainer.removeView(durationContainer);
        FrameLayout.LayoutParams lpProgressText = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpProgressText.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lpProgressText.bottomMargin = DisplayUtils.dip2px(getContext(), 125);
        lpProgressText.leftMargin = DisplayUtils.dip2px(getContext(), 75);
        getLandscapeLayout().addView(durationContainer, lpProgressText);

        root.addView(getLandscapeLayout());

        tvProgressLabel.setTextColor(getResources().getColor(R.color.black));
        tvCountdown.setTextColor(getResources().getColor(R.color.black));

        // This cast holds only because durationContainer was just added to the landscape
        // FrameLayout with FrameLayout params.
        FrameLayout.LayoutParams durationLp = (FrameLayout.LayoutParams) durationContainer.getLayoutParams();
        durationLp.width = DisplayUtils.dip2px(getContext(), 100);
        durationLp.height = LayoutParams.WRAP_CONTENT;
        durationContainer.setLayoutParams(durationLp);

        removeView(ivMusic);
        FrameLayout.LayoutParams lpMusic = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpMusic.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lpMusic.rightMargin = DisplayUtils.dip2px(getContext(), 12);
        lpMusic.bottomMargin = DisplayUtils.dip2px(getContext(), 48);
        getLandscapeLayout().addView(ivMusic, lpMusic);

        ivPauseBtn.setImageResource(R.drawable.btn_land_pause);
        // ivPauseBtn is never reparented here, so this cast relies on its inflated parent being a
        // FrameLayout. It is 90 dp in landscape and 88 dp in portrait.
        FrameLayout.LayoutParams lpPause = (FrameLayout.LayoutParams) ivPauseBtn.getLayoutParams();
        lpPause.width = DisplayUtils.dip2px(getContext(), 90);
        lpPause.height = DisplayUtils.dip2px(getContext(), 90);
        ivPauseBtn.setLayoutParams(lpPause);

        // The ring is dark in landscape and light (white50) in portrait, matching the black and
        // white label colours.
        mProgressDrawable.setRingColor(getResources().getColor(R.color.black50));
        FrameLayout.LayoutParams circleLp = (FrameLayout.LayoutParams) ivCircleProgress.getLayoutParams();
        circleLp.width = DisplayUtils.dip2px(getContext(), 90);
        circleLp.height = DisplayUtils.dip2px(getContext(), 90);
        ivCircleProgress.setLayoutParams(circleLp);

        ivLastStep.setImageResource(R.drawable.ic_land_last);
        ivNextStep.setImageResource(R.drawable.ic_land_next);
        progressTimerView.setProgressTextColor(getResources().getColor(R.color.black50));


        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        titleLp.topMargin = DisplayUtils.dip2px(getContext(), 40);
        tvTitle.setLayoutParams(titleLp);
    }

    private void buildPortraitLayout() {
        // Empties the landscape layout so its controls can return to operationBar,
        // operationContainer and this view. Calling getLandscapeLayout here creates an empty
        // layout if none exists yet.
        getLandscapeLayout().removeAllViews();
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpLeft.addRule(ALIGN_PARENT_START);
        lpLeft.addRule(CENTER_VERTICAL);
        operationBar.addView(ivLastStep, lpLeft);

        RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpRight.addRule(ALIGN_PARENT_END);
        lpRight.addRule(CENTER_VERTICAL);
        operationBar.addView(ivNextStep, lpRight);

        RelativeLayout.LayoutParams lpCenter = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpCenter.addRule(CENTER_IN_PARENT);
        operationBar.addView(progressBtn, lpCenter);

        RelativeLayout.LayoutParams lpDuration = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpDuration.addRule(CENTER_HORIZONTAL);
        // Places durationContainer directly above the operation bar inside operationContainer.
        lpDuration.addRule(ABOVE, operationBar.getId());
        operationContainer.addView(durationContainer, lpDuration);

        tvProgressLabel.setTextColor(getResources().getColor(R.color.white));
        tvCountdown.setTextColor(getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams lpMusic = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpMusic.addRule(ALIGN_PARENT_RIGHT);
        lpMusic.rightMargin = DisplayUtils.dip2px(getContext(), 12);
        lpMusic.topMargin = DisplayUtils.dip2px(getContext(), 12);;
        addView(ivMusic, lpMusic);
        ivPauseBtn.setImageResource(R.drawable.btn_pause);
        mProgressDrawable.setRingColor(getResources().getColor(R.color.white50));
        FrameLayout.LayoutParams lpPause = (FrameLayout.LayoutParams) ivPauseBtn.getLayoutParams();
        lpPause.width = DisplayUtils.dip2px(getContext(), 88);
        lpPause.height = DisplayUtils.dip2px(getContext(), 88);
        ivPauseBtn.setLayoutParams(lpPause);

        FrameLayout.LayoutParams circleLp = (FrameLayout.LayoutParams) ivCircleProgress.getLayoutParams();
        circleLp.width = DisplayUtils.dip2px(getContext(), 88);
        circleLp.height = DisplayUtils.dip2px(getContext(), 88);
        ivCircleProgress.setLayoutParams(circleLp);

        ivLastStep.setImageResource(R.drawable.btn_last_one);
        ivNextStep.setImageResource(R.drawable.btn_next_one);
        progressTimerView.setProgressTextColor(getResources().getColor(R.color.white50));

        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        titleLp.topMargin = DisplayUtils.dip2px(getContext(), 12);
        tvTitle.setLayoutParams(titleLp);
    }


    public void startProgressTimer() {
        progressTimerView.startTimer();
    }

    private void pauseProgressTimer() {
        progressTimerView.cancelTimer();
    }

    public void resumeProgressTimer() {
        progressTimerView.resumeTimer();
    }

    /**
     * The total-progress text is the resource format filled with curIndex and totalCount.
     */
    public void updateComboProgress(int curIndex, int totalCount, int totalDuration) {
        progressTimerView.setTotalDuration(totalDuration);
        progressTimerView.setTotalProgress(String.format(getResources().getString(R.string.total_count_progress), curIndex, totalCount));
    }

    public int getCurrentDuration() {
        return progressTimerView.getCurrentDuration();
    }

    private class CountDownRunnable implements Runnable {
        private static final int COUNT_DOWN_NUM = 3;
        /**
         * Counts the digits still to show. run decrements it before display, so it goes 3 → 2 → 1
         * over two ticks.
         */
        int count = COUNT_DOWN_NUM;

        public void reset() {
            PlayerStatus.setCountdownFinished(false);
            count = COUNT_DOWN_NUM;
        }

        @Override
        public void run() {
            // The last tick comes when count has reached 1. It marks the countdown finished,
            // enables pause, clears the digit and posts ReadyCompleteEvent without rescheduling,
            // which ends the chain.
            if (count <= 1) {
                PlayerStatus.setCountdownFinished(true);
                ivPauseBtn.setEnabled(true);
                tvCountdown.setText("");
                VPlayerConfig.getBus().post(new ReadyCompleteEvent());
            } else {
                PlayerStatus.setCountdownFinished(false);
                tvCountdown.setText(String.valueOf(--count));
                mainHander.postDelayed(this, 1000);
            }
        }
    }

}
