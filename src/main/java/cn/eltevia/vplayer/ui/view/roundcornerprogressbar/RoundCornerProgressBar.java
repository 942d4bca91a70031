/*
 * Paints a rounded track across the full view, then a second rounded rectangle over it whose width
 * is the fraction progress / max. Both colours are read from resources once, in the constructor,
 * and each setter calls invalidate so onDraw runs again with the new values.
 */
package cn.eltevia.vplayer.ui.view.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.eltevia.vplayer.R;

/**
 * A horizontal bar with round ends, filled by progress out of max (both float).
 */
public class RoundCornerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int trackColor;
    private final int progressColor;
    private float progress;
    private float max = 100;

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackColor = getResources().getColor(R.color.white50);
        progressColor = getResources().getColor(R.color.vplayer_rest_progress);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes both ends full semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The fill is skipped when max is not positive, which also keeps the division below from
        // using zero, and when progress is zero or negative.
        if (max > 0 && progress > 0) {
            // For a width of 200, progress 30 and max 100, right is 60; a progress above max is
            // capped at the full width.
            rect.right = getWidth() * Math.min(progress / max, 1f);
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
