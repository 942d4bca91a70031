/*
 * A RelativeLayout that owns the video player and the start, pause and rest panels, and routes
 * player calls to them. The progress setters send the same value to the panels. playVideo chooses
 * which panel to refresh from the shared PlayerStatus. All children are looked up in
 * onFinishInflate, so every other method relies on inflation having finished.
 * rebuildLandscapeLayout moves the video and panels into a separate full-size frame that it
 * returns. rebuildPortraitLayout moves them back, with the status container below the video.
 */
package cn.eltevia.vplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.domain.MusicPlayer;
import cn.eltevia.vplayer.model.player.BasePlayerMotion;

import java.util.ArrayList;
import java.util.List;

/**
 * split control flow of player status.
 */
public class PlayerView extends RelativeLayout {

    private PlayerStartView playerStartView;
    private PlayerPauseView playerPauseView;
    private PlayerRestView playerRestView;
    private MVideoPlayer videoPlayer;
    private FrameLayout landscapeLayout;
    private FrameLayout statusViewContainer;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoPlayer = (MVideoPlayer) findViewById(R.id.video_view);
        playerStartView = (PlayerStartView) findViewById(R.id.player_start_view);
        playerPauseView = (PlayerPauseView) findViewById(R.id.player_pause_view);
        playerRestView = (PlayerRestView) findViewById(R.id.player_rest_view);
        statusViewContainer = (FrameLayout) findViewById(R.id.status_layout_container);
    }

    //region Init Play Video

    /**
     * 初始化视频播放
     */
    public void playVideo(BasePlayerMotion motion) {
        videoPlayer.playVideo(motion);
        // Only the START and REST panels are refreshed here. The pause panel is updated through
        // updatePauseUI, and PREVIEW refreshes no panel.
        if (PlayerStatus.getStatus() == PlayerStatus.STATUS_START) {
            playerStartView.updateUI(motion);
        } else if (PlayerStatus.getStatus() == PlayerStatus.STATUS_REST) {
            playerRestView.updateUI(motion);
        }
    }
    //endregion

    public void updateCircleProgress(int progress, int totalCount, boolean withSeconds) {
        playerStartView.updateCircleProgressLabel(progress, totalCount, withSeconds);
    }

    //region Progress Setting
    public void setProgress(int progress) {
        // Every panel gets the same value, which keeps them in step whichever one the current
        // status shows.
        playerStartView.setProgress(progress);
        playerPauseView.setProgress(progress);
        playerRestView.setProgress(progress);
    }

    public void setMax(int max) {
        playerStartView.setMax(max);
        playerPauseView.setMax(max);
        playerRestView.setMax(max);
    }
    //endregion

    public void updateMusicState() {
        playerStartView.updateMusicState(true);
    }

    //region Reset
    public void resetReady() {
        playerStartView.reset();
    }
    //endregion

    public void resumeVideo() {
        videoPlayer.resumeVideo();
    }

    /**
     * Builds a new list on each call, with the video player first, followed by the three panels.
     */
    public List<ILifecycleView> getLifecycleViews() {
        List<ILifecycleView> lifecycleViews = new ArrayList<>();
        lifecycleViews.add(videoPlayer);
        lifecycleViews.add(playerStartView);
        lifecycleViews.add(playerPauseView);
        lifecycleViews.add(playerRestView);

        return lifecycleViews;
    }

    public void rebuildPortraitLayout() {
        // Empties the landscape frame first, because Android refuses to add a view that still has
        // a parent. If landscape was never built, there is nothing to detach.
        if (landscapeLayout != null) {
            landscapeLayout.removeAllViews();
        }
        addView(videoPlayer);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT);
        // The BELOW rule refers to the video player's id, so the container sits directly under the
        // video.
        lp.addRule(RelativeLayout.BELOW, videoPlayer.getId());

        addView(statusViewContainer, lp);
        statusViewContainer.addView(playerStartView);
        statusViewContainer.addView(playerPauseView);
        statusViewContainer.addView(playerRestView);
    }

    public FrameLayout rebuildLandscapeLayout() {
        // The landscape frame is created once on first use and reused by later rebuilds.
        if (landscapeLayout == null) {
            landscapeLayout = new FrameLayout(getContext());
            landscapeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Detaches every child from this view, and the panels from the status container, before
        // re-parenting them. The container stays detached until rebuildPortraitLayout adds it
        // back.
        removeAllViews();
        statusViewContainer.removeAllViews();
        landscapeLayout.addView(videoPlayer);
        landscapeLayout.addView(playerStartView);
        landscapeLayout.addView(playerPauseView);
        landscapeLayout.addView(playerRestView);
        return landscapeLayout;
    }

    public void setTotalProgress(int curProgress, int totalCount, int totalDuration) {

        playerStartView.updateComboProgress(curProgress, totalCount, totalDuration);
        // The same progress count goes to both the start panel and the video player.
        videoPlayer.setProgress(curProgress, totalCount);
    }

    public void startTotalProgressTimer() {
        playerStartView.startProgressTimer();
    }

    public void resumeTotalProgressTimer() {
        playerStartView.resumeProgressTimer();
    }

    public void updatePauseUI(BasePlayerMotion motion) {
        // Music is paused as part of showing the pause panel.
        MusicPlayer.pause();
        playerPauseView.updateUI(motion);
    }

    public int getCurrentDuration() {
        return playerStartView.getCurrentDuration();
    }
}
