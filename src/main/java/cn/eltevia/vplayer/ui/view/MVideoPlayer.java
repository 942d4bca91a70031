/*
 * Hosts a VideoView together with a title bar, a status icon, a close icon, a completed label and
 * a progress label, all looked up once inflation finishes. playVideo chooses count mode or
 * duration mode from the motion and counts play passes in alreadRepeat; in count mode each loop
 * and the final stop are posted as VideoPlayEvent on the shared bus. Between onCreate and
 * onDestroy the view is registered on that bus, and its UIStatusChangedEvent and ConfigChangeEvent
 * handlers read the shared PlayerStatus to set icons, visibility and margins for landscape or
 * portrait. Taps on the completed label and the close icon go out as PlayerClickEvent codes.
 */
package cn.eltevia.vplayer.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.debug.VLog;
import cn.eltevia.vplayer.common.util.DisplayUtils;
import cn.eltevia.vplayer.event.ConfigChangeEvent;
import cn.eltevia.vplayer.event.PlayerClickEvent;
import cn.eltevia.vplayer.event.UIStatusChangedEvent;
import cn.eltevia.vplayer.event.VideoPlayEvent;
import cn.eltevia.vplayer.model.player.BasePlayerMotion;

import java.io.File;

public class MVideoPlayer extends FrameLayout implements ILifecycleView {
    public static final String TAG = "MVideoPlayer";

    RelativeLayout titleBar;
    VideoView videoView;
    TextView tvProgress;
    TextView tvTitle;
    TextView tvCompleted;

    ImageView ivStatus;
    ImageView ivClose;

    /**
     * Number of the current play pass. Each playVideo call resets it to 1, and the completion
     * listener of the mode that started playback reads and raises it.
     */
    int alreadRepeat = 0;

    public MVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        videoView = (VideoView) findViewById(R.id.video_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCompleted = (TextView) findViewById(R.id.tv_completed);
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        // The progress label starts hidden; only buildLandscapeLayout shows it, in pause or
        // preview status.
        tvProgress.setVisibility(GONE);
        tvCompleted.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VPlayerConfig.getBus().post(new PlayerClickEvent(6));
            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VPlayerConfig.getBus().post(new PlayerClickEvent(703));
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own; the only trace left is the logged what and extra codes.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                VLog.r(TAG, "what: " + what + " extra: " + extra);
                return true;
            }
        });
    }

    public void resumeVideo() {
        videoView.start();
    }

    public void pauseVideo() {
        videoView.pause();
    }

    /**
     * Every mode other than MODE_PLAY_BY_COUNT, whatever its value, takes the duration path.
     */
    public void playVideo(final BasePlayerMotion motion) {
        if (motion.getPlayMode() == BasePlayerMotion.MODE_PLAY_BY_COUNT) {
            playVideoInCountMode(motion);
        } else {
            playVideoInDurationMode(motion);
        }
    }

    /**
     * Throws if the file is missing. Each completion restarts the clip until alreadRepeat passes
     * the repeat count. With repeat 2: completion 1 restarts, posts (1,1) and counts to 2;
     * completion 2 restarts, posts (1,2) and counts to 3; completion 3 finds 3 > 2, pauses and
     * posts (0,3). The clip plays three times in all. While the status is not START or the
     * countdown is unfinished, the count stays put and the clip keeps looping.
     */
    private void playVideoInCountMode(final BasePlayerMotion motion) {
        if (!new File(motion.getVideoPath()).exists()) {
            throw new IllegalArgumentException("video not exist path : " + motion.getVideoPath());
        }
        videoView.setVideoPath(motion.getVideoPath());
        videoView.requestFocus();
        videoView.start();
        motion.getRepeat();
        alreadRepeat = 1;
        // Setting a new listener replaces the one from any earlier playVideo call, so only the
        // latest motion's rules apply.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // a repeat of -1 loops without end
                if (alreadRepeat > motion.getRepeat() && motion.getRepeat() != -1) {
                    mp.pause();
                    VPlayerConfig.getBus().post(new VideoPlayEvent(0, alreadRepeat));
                } else {
                    // The count rises only after the event is posted, so each event carries the
                    // number of the pass that just ended.
                    mp.start();
                    if (PlayerStatus.getStatus() == PlayerStatus.STATUS_START && PlayerStatus.isCountdownFinished()) {
                        VPlayerConfig.getBus().post(new VideoPlayEvent(1, alreadRepeat));
                        alreadRepeat++;
                    }
                }
            }
        });
    }


    /**
     * A missing file is skipped without error. Nothing is posted to the bus. With repeat 3,
     * completions 1 and 2 restart the clip and count up to 3, and completion 3 stops it, for three
     * plays in all. A repeat of 0 or 1 plays once, and -1 loops forever.
     */
    private void playVideoInDurationMode(final BasePlayerMotion motion) {
        if (new File(motion.getVideoPath()).exists()) {
            videoView.setVideoPath(motion.getVideoPath());
            videoView.requestFocus();
            videoView.start();
            alreadRepeat = 1;
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (alreadRepeat < motion.getRepeat()) {
                        mp.start();
                        alreadRepeat++;
                    } else {
                        if (motion.getRepeat() == -1) {
                            mp.start();
                        }
                    }
                }
            });
        }
    }

    /**
     * Visibilities are reset before the status branch, so each call starts from the same baseline
     * whatever the previous status was. START and any unknown status fall into the last branch and
     * make the icon INVISIBLE, which keeps its space in the layout.
     */
    public void setStatus(int status) {
        ivStatus.setVisibility(VISIBLE);
        titleBar.setVisibility(VISIBLE);
        ivClose.setVisibility(GONE);
        if (status == PlayerStatus.STATUS_PAUSE) {
            ivStatus.setImageResource(R.drawable.ic_train_pause);
        } else if (status == PlayerStatus.STATUS_PREVIEW) {
            ivStatus.setImageResource(R.drawable.ic_train_preview);
            titleBar.setVisibility(GONE);
            ivClose.setVisibility(VISIBLE);
        } else if (status == PlayerStatus.STATUS_REST) {
            ivStatus.setImageResource(R.drawable.ic_train_rest);
        } else {
            ivStatus.setVisibility(INVISIBLE);
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The onEventMainThread handlers below get events from this bus only while the view is
     * registered, so this call must be paired with onDestroy.
     */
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

    /**
     * setStatus leaves the title bar visible for pause and rest; the next line overrides that so
     * the bar shows only in START. The orientation comes from DisplayUtils here, because this
     * event carries none.
     */
    public void onEventMainThread(UIStatusChangedEvent event) {
        setStatus(PlayerStatus.getStatus());
        titleBar.setVisibility(PlayerStatus.getStatus() == PlayerStatus.STATUS_START ? VISIBLE : GONE);
        if (DisplayUtils.isDirectionLandscape()) {
            buildLandscapeLayout();
        } else {
            buildPortraitLayout();
        }
    }

    /**
     * Here the orientation comes from the event itself, not from DisplayUtils.
     */
    public void onEventMainThread(ConfigChangeEvent event) {
        if (event.getScreenState() == ConfigChangeEvent.LANDSCAPE) {
            buildLandscapeLayout();
        } else {
            buildPortraitLayout();
        }
    }

    /**
     * The progress label is only ever shown here, never hidden, so it stays visible until
     * buildPortraitLayout runs. The 25dp title-bar margin is set only in START; in other statuses
     * the previous margin stays.
     */
    private void buildLandscapeLayout() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivStatus.getLayoutParams();
        lp.bottomMargin = DisplayUtils.dip2px(getContext(), 10);
        ivStatus.setLayoutParams(lp);
        if (PlayerStatus.getStatus() == PlayerStatus.STATUS_PAUSE || PlayerStatus.getStatus() == PlayerStatus.STATUS_PREVIEW) {
            tvProgress.setVisibility(VISIBLE);
        }
        if (PlayerStatus.getStatus() == PlayerStatus.STATUS_START) {
            FrameLayout.LayoutParams lpTitleBar = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
            lpTitleBar.topMargin = DisplayUtils.dip2px(getContext(), 25);
            titleBar.setLayoutParams(lpTitleBar);
        }
    }

    /**
     * Portrait always hides the progress label and clears the title-bar top margin, whatever the
     * status.
     */
    private void buildPortraitLayout() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivStatus.getLayoutParams();
        lp.bottomMargin = DisplayUtils.dip2px(getContext(), 12);
        ivStatus.setLayoutParams(lp);
        tvProgress.setVisibility(GONE);
        FrameLayout.LayoutParams lpTitleBar = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
        lpTitleBar.topMargin = DisplayUtils.dip2px(getContext(), 0);
        titleBar.setLayoutParams(lpTitleBar);
    }

    /**
     * The string resource is expected to hold two integer placeholders, filled in order with
     * curIndex and totalCount.
     */
    public void setProgress(int curIndex, int totalCount) {
        tvProgress.setText(String.format(getResources().getString(R.string.total_count_progress), curIndex, totalCount));
    }
}
