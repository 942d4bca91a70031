/*
 * A frame that always measures itself at a fixed 16:9 size, 360 dp tall. It lays out only its
 * first child, and the placement depends on orientation. In portrait the child keeps the fixed
 * video size, is centred on the screen, and is then shifted a further 14% of the video width to
 * the left. In landscape the child fills the screen.
 */
package cn.eltevia.vplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.util.DisplayUtils;

public class PlayerVideoView extends FrameLayout {

    private static final int VIDEO_HEIGHT = DisplayUtils.dip2px(VPlayerConfig.getAppContext(), 360.0F);
    // 16:9 aspect ratio
    private static final int VIDEO_WIDTH = (int) (1.7777778F * VIDEO_HEIGHT);

    public PlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view keeps this size whatever layout
        // params it is given.
        setMeasuredDimension(VIDEO_WIDTH, VIDEO_HEIGHT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final View child = getChildAt(0);
        if (child != null) {
            int _left;
            int _top;
            int _right;
            int _bottom;
            if (!DisplayUtils.isDirectionLandscape()) {
                // Example at 2x density on a 1080 px wide screen: the video is 720 x 1280. Then
                // left = -(1280-1080)/2 - (int)179.2 = -100 - 179 = -279, and right = 1001.
                _left = 0 - (VIDEO_WIDTH - DisplayUtils.getScreenWidth()) / 2 - (int) (VIDEO_WIDTH * 0.14);
                _top = 0;
                _right = _left + VIDEO_WIDTH;
                _bottom = _top + VIDEO_HEIGHT;
            } else {
                _left = 0;
                _top = 0;
                _right = _left + DisplayUtils.getScreenWidth();
                _bottom = _top + DisplayUtils.getScreenHeight();
            }

            child.layout(_left, _top, _right, _bottom);
        }
    }
}
