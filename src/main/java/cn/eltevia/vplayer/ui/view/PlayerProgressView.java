/*
 * Draws progress as a row of equal-weight ImageView segments. setMax builds the segments, and
 * setProgress paints the first N with the foreground drawable and the rest with the background.
 * Both drawables come from StyleManager, using the attributes the view was built with.
 */
package cn.eltevia.vplayer.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.ui.StyleManager;

public class PlayerProgressView extends LinearLayout {
    /**
     * The attributes are kept so that StyleManager can look up the progress drawables on every
     * setProgress call.
     */
    private AttributeSet attributeSet;

    public PlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributeSet = attrs;
    }

    /**
     * Each call appends max segments to any already present. The total child count is the upper
     * bound setProgress accepts.
     */
    public void setMax(int max) {
        for (int i = 0; i < max; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.drawable.ic_progress_bg);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 on every segment splits the space evenly. For example, 4 segments each take
            // a quarter.
            lp.weight = 1;
            addView(imageView, lp);
        }
    }

    /**
     * Valid range is 0 to the child count. With 5 segments, progress 2 paints segments 0 and 1
     * with the foreground and the other three with the background; 0 leaves all five as
     * background; 6 throws. Every segment is reset to the background first, so a lower value than
     * before clears the segments that were filled.
     */
    public void setProgress(int progress) {
        if (progress < 0 || progress > getChildCount()) {
            throw new IllegalArgumentException(" progress is Illegal: " + progress);
        }
        Drawable bgDrawable = StyleManager.getProgressBackground(getContext(), attributeSet);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundDrawable(bgDrawable);
        }
        Drawable fgDrawable = StyleManager.getProgressForeground(getContext(), attributeSet);
        for (int i = 0; i < progress; i++) {
            getChildAt(i).setBackgroundDrawable(fgDrawable);
        }
    }
}
