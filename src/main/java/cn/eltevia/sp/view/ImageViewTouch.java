/*
 * Turns touch events into zoom and pan calls on the base view: a pinch scales, a drag moves the
 * image, and a double tap animates the zoom. Every zoom goes through zoomTo, which clamps the
 * scale.
 */
package cn.eltevia.sp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The zoomable image view of the crop screens: pinch to zoom, drag to pan, double tap to zoom in
 * twice or back to the base placement.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous pinch event, so 1.5 times 1.1 gives 1.65.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mScaleDetector.isInProgress()) {
                    // Scroll distances are the old minus the new position, so they are negated to
                    // follow the finger. Panning is skipped during a pinch.
                    panBy(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above scale 1 it returns to 1; otherwise it doubles, so 1 gives 2.
                zoomTo(getScale() > 1f ? 1f : getScale() * 2, e.getX(), e.getY(), ZOOM_DURATION);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // here.
        return true;
    }
}
