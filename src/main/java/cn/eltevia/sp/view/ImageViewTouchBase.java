package cn.eltevia.sp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.eltevia.sp.view.imagezoom.easing.Cubic;
import cn.eltevia.sp.view.imagezoom.easing.Easing;
import cn.eltevia.sp.view.imagezoom.utils.IDisposable;

/**
 * An ImageView that draws its bitmap through a matrix: the base matrix places the bitmap as the
 * display type says, the user matrix adds zoom and pan on top. Scale 1 is the base placement.
 */
public class ImageViewTouchBase extends ImageView implements IDisposable {

    public enum DisplayType {
        /** the bitmap is scaled to fit inside the view */
        FIT_TO_SCREEN
    }

    protected static final long ZOOM_DURATION = 300;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private final RectF mBitmapRect = new RectF();
    private final float[] mMatrixValues = new float[9];
    protected final Easing mEasing = new Cubic();
    private float mMinScale = 1f;
    private final float mMaxScale = 4f;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        resetMatrix();
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetMatrix();
        }
    }

    /**
     * The bitmap's bounds in view coordinates, as it is drawn now.
     */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        mBitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(mBitmapRect);
        return mBitmapRect;
    }

    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            float w = drawable.getIntrinsicWidth();
            float h = drawable.getIntrinsicHeight();
            float scale = Math.min(getWidth() / w, getHeight() / h);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        }
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Zooms to scale (clamped to the min and max scale) around the point (centerX, centerY).
     */
    public void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(mMinScale, Math.min(mMaxScale, scale));
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        center();
    }

    /**
     * Zooms to scale over durationMs, eased.
     */
    public void zoomTo(final float scale, final float centerX, final float centerY, final long durationMs) {
        final long startTime = SystemClock.uptimeMillis();
        final float oldScale = getScale();
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                long now = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                zoomTo((float) mEasing.easeOut(now, oldScale, scale - oldScale, durationMs), centerX, centerY);
                if (now < durationMs) {
                    postOnAnimation(this);
                }
            }
        });
    }

    public void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        center();
    }

    /**
     * Keeps the bitmap centred along an axis where it is smaller than the view, and its edges
     * outside the view where it is bigger.
     */
    protected void center() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        mSuppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(getImageViewMatrix());
    }

    private static float offset(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public void dispose() {
        setImageDrawable(null);
    }
}
