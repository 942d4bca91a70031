/*
 * Draws a progress ring inside its bounds. The Builder collects five values and create() passes
 * them to the private constructor; after that only the progress and the ring colour can change.
 * Each of those setters stores its value and calls invalidateSelf so the host redraws, and draw()
 * reads the current fields on every pass.
 */
package cn.eltevia.vplayer.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring that fills clockwise from the top with progress (0..1): a thin outline, the progress arc
 * in the ring colour, and a centre disc scaled by innerCircleScale. "progress" is animated by
 * name (ObjectAnimator), through setProgress(float).
 */
public class CircularProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int ringWidth;
    private final int outlineColor;
    private final int centerColor;
    private final float innerCircleScale;
    private int ringColor;
    private float progress;

    /**
     * Private so that instances come only from Builder.create().
     */
    private CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor, float innerCircleScale) {
        this.ringWidth = ringWidth;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
        this.innerCircleScale = innerCircleScale;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Subtracting ringWidth keeps the centred stroke inside the bounds: for bounds of 100x80
        // and ringWidth 10 the radius is (80 - 10) / 2 = 35, and half the stroke (5) reaches out
        // to 40, the edge of the short side.
        float radius = (Math.min(bounds.width(), bounds.height()) - ringWidth) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();

        // The centre disc is drawn first so that the outline and the arc are painted over it.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        canvas.drawCircle(cx, cy, radius * innerCircleScale, paint);

        paint.setStyle(Paint.Style.STROKE);
        // The one Paint is shared by all three shapes, so style, width and colour are set again
        // before each of them.
        paint.setStrokeWidth(1);
        paint.setColor(outlineColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringColor);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // In Canvas angles -90 is twelve o'clock and a positive sweep runs clockwise; progress
        // 0.25 sweeps 90 degrees, ending at three o'clock.
        canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners and the gap between the disc and the ring
        // are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * A field left unset reaches the drawable as 0; for example, an unset innerCircleScale draws a
     * centre disc of radius 0.
     */
    public static class Builder {
        private int ringWidth;
        private int outlineColor;
        private int ringColor;
        private int centerColor;
        private float innerCircleScale;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public Builder setInnerCircleScale(float innerCircleScale) {
            this.innerCircleScale = innerCircleScale;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor, innerCircleScale);
        }
    }
}
