/*
 * A panel shown while the player is paused: it shows the motion's name, description and
 * instruction, a resume button and a segmented PlayerProgressView. Between onCreate and onDestroy
 * it listens on the shared bus. UIStatusChangedEvent shows or hides the whole panel from
 * PlayerStatus. ConfigChangeEvent resizes the panel and moves the progress view between this panel
 * and the root view the event carries. A tap on resume posts PlayerClickEvent(5).
 */
package cn.eltevia.vplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.debug.VLog;
import cn.eltevia.vplayer.common.util.DisplayUtils;
import cn.eltevia.vplayer.event.ConfigChangeEvent;
import cn.eltevia.vplayer.event.PlayerClickEvent;
import cn.eltevia.vplayer.event.UIStatusChangedEvent;
import cn.eltevia.vplayer.model.player.BasePlayerMotion;

public class PlayerPauseView extends RelativeLayout implements ILifecycleView {

    PlayerProgressView progressView;
    TextView tvResume, tvTitle, tvDesc, tvInstruction;

    public PlayerPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvResume = (TextView) findViewById(R.id.tv_resume);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvInstruction = (TextView) findViewById(R.id.tv_instruction);
        // Despite its id, this view is a PlayerProgressView, not an image.
        progressView = (PlayerProgressView) findViewById(R.id.iv_progress);
        tvResume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VPlayerConfig.getBus().post(new PlayerClickEvent(5));
            }
        });
    }

    public void updateUI(BasePlayerMotion playerMotion) {
        tvTitle.setText(playerMotion.getName());
        tvDesc.setText(playerMotion.getDesc());
        tvInstruction.setText(playerMotion.getInstruction());
    }

    /**
     * Progress must lie between 0 and the number of segments made by setMax, or PlayerProgressView
     * throws.
     */
    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    /**
     * Each call adds max more segments to the progress view; it does not replace the ones already
     * there.
     */
    public void setMax(int max) {
        progressView.setMax(max);
    }

    /**
     * The existing LayoutParams object is changed in place and set again, so the new width takes
     * effect at the next layout. Landscape gives a fixed 240dp width; portrait fills the parent.
     */
    public void switchLandUIMode(boolean isLand) {
        if (isLand) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = DisplayUtils.dip2px(getContext(), 240);
            setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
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

    /**
     * The panel width changes first, then the progress view is moved to suit the orientation.
     */
    public void onEventMainThread(ConfigChangeEvent event) {
        VLog.i("Dozen", " configChangeEvent : " + event.getScreenState());
        switchLandUIMode(event.getScreenState() == ConfigChangeEvent.LANDSCAPE);
        if (event.getScreenState() == ConfigChangeEvent.LANDSCAPE) {
            rebuildLandscapeLayout(event.getRootView());
        } else {
            rebuildPortraitLayout(event.getRootView());
        }
    }

    /**
     * The panel is visible only in STATUS_PAUSE; every other status removes it from the layout.
     */
    public void onEventMainThread(UIStatusChangedEvent event) {
        setVisibility(PlayerStatus.getStatus() == PlayerStatus.STATUS_PAUSE ? VISIBLE : GONE);
    }

    /**
     * The progress view has to be detached from this panel first, because a view that already has
     * a parent cannot be added to another. It is placed at the bottom centre of root with
     * FrameLayout params, and the resume button shrinks to 180dp.
     */
    private void rebuildLandscapeLayout(ViewGroup root) {
        removeView(progressView);
        FrameLayout.LayoutParams lpCenterBottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpCenterBottom.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        root.addView(progressView, lpCenterBottom);
        ViewGroup.LayoutParams lpResume = tvResume.getLayoutParams();
        lpResume.width = DisplayUtils.dip2px(getContext(), 180);
        tvResume.setLayoutParams(lpResume);
    }

    /**
     * The reverse of the landscape move: the progress view is taken out of root and added back to
     * this panel, aligned to the top, and the resume button widens to 300dp.
     */
    private void rebuildPortraitLayout(ViewGroup root) {
        root.removeView(progressView);
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(progressView, lp);
        ViewGroup.LayoutParams lpResume = tvResume.getLayoutParams();
        lpResume.width = DisplayUtils.dip2px(getContext(), 300);
        tvResume.setLayoutParams(lpResume);
    }
}
