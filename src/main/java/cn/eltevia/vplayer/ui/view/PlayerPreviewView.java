/*
 * A panel for previewing a motion: it shows name, description and instruction, two sets of
 * previous/next arrows, and a total-progress label. One arrow set sits with the title; the other
 * lives in a container shown only in landscape. Both sets post PlayerClickEvent(3) for previous
 * and (4) for next, so whoever handles them need not know the orientation. Between onCreate and
 * onDestroy the view is registered on the shared bus, and ConfigChangeEvent switches it between
 * its landscape and portrait forms.
 */
package cn.eltevia.vplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.util.DisplayUtils;
import cn.eltevia.vplayer.event.ConfigChangeEvent;
import cn.eltevia.vplayer.event.PlayerClickEvent;
import cn.eltevia.vplayer.model.player.BasePlayerMotion;

public class PlayerPreviewView extends RelativeLayout implements ILifecycleView {

    TextView tvTitle, tvDesc, tvInstruction;
    ImageView ivLast, ivNext;

    RelativeLayout titleContainer, landArrowContainer;
    ImageView ivLandLast, ivLandNext;

    TextView tvProgress;


    public PlayerPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvInstruction = (TextView) findViewById(R.id.tv_instruction);
        ivLast = (ImageView) findViewById(R.id.iv_last);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        titleContainer = (RelativeLayout) findViewById(R.id.title_container);
        landArrowContainer = (RelativeLayout) findViewById(R.id.land_arrow_container);
        ivLandLast = (ImageView) findViewById(R.id.land_iv_last);
        ivLandNext = (ImageView) findViewById(R.id.land_iv_next);
        tvProgress = (TextView) findViewById(R.id.tv_progress);

        // Portrait and landscape arrows post the same codes, so the handler treats them alike.
        ivNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VPlayerConfig.getBus().post(new PlayerClickEvent(4));
            }
        });
        ivLast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VPlayerConfig.getBus().post(new PlayerClickEvent(3));
            }
        });
        ivLandNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VPlayerConfig.getBus().post(new PlayerClickEvent(4));
            }
        });
        ivLandLast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VPlayerConfig.getBus().post(new PlayerClickEvent(3));
            }
        });
    }


    /**
     * Both arrow sets get their visibility from hasNext and hasPre, so after rotation the set that
     * appears already matches the current motion.
     */
    public void updateUI(BasePlayerMotion playerMotion) {
        tvTitle.setText(playerMotion.getName());
        tvDesc.setText(playerMotion.getDesc());
        tvInstruction.setText(playerMotion.getInstruction());
        ivNext.setVisibility(playerMotion.hasNext() ? VISIBLE : GONE);
        ivLast.setVisibility(playerMotion.hasPre() ? VISIBLE : GONE);
        ivLandNext.setVisibility(playerMotion.hasNext() ? VISIBLE : GONE);
        ivLandLast.setVisibility(playerMotion.hasPre() ? VISIBLE : GONE);
    }


    /**
     * Landscape fixes the width at 240dp, and portrait fills the parent. The title container
     * becomes INVISIBLE rather than GONE, so it keeps its space and views placed relative to it do
     * not move.
     */
    public void switchUIMode(boolean isLandscape) {
        if (isLandscape) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = DisplayUtils.dip2px(getContext(), 240);
            setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
        landArrowContainer.setVisibility(isLandscape ? VISIBLE : GONE);
        titleContainer.setVisibility(isLandscape ? INVISIBLE : VISIBLE);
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
     * Only orientation changes are handled here; this view does not subscribe to status events.
     */
    public void onEventMainThread(ConfigChangeEvent event) {
        switchUIMode(event.getScreenState() == ConfigChangeEvent.LANDSCAPE);
    }

    /**
     * Uses the same two-placeholder string as MVideoPlayer.setProgress, filled in the order
     * curprogress, totalCount.
     */
    public void setTotalProgress(int curprogress, int totalCount) {
        tvProgress.setText(String.format(getResources().getString(R.string.total_count_progress), curprogress, totalCount));
    }
}
