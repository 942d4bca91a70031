/*
 * Turns touches on a view into drags, taps and long presses. onTouch passes each event to a
 * GestureDetector whose onScroll moves the view within its parent, and it also records where and
 * when the finger went down so that ACTION_UP can decide whether the touch was a tap. moveFlag,
 * shared by onTouch and the long-click listener, stops a long press from firing once the finger
 * has moved more than 10 px. Subclasses supply onCheck and onLongCheck.
 */
package cn.eltevia.sp.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that lets a view be dragged on screen and reports taps and long presses.
 *
 */
public abstract class DragTouchListener implements View.OnTouchListener {
    GestureDetector mGestureDetector;
    private float downStartX;
    private float downStartY;
    private long downStartTime;
    /**
     * Cleared on ACTION_DOWN and set on ACTION_MOVE past 10 px.
     */
    private boolean moveFlag = false;

    public DragTouchListener(Context context, final View view) {
        mView = view;
        mGestureDetector = new GestureDetector(context,
                new SimpleGestureListenerImpl());
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Skips the long press when this touch has already become a drag.
                if (!moveFlag) {
                    onLongCheck();
                }
                return false;
            }
        });
    }

    private View mView;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downStartX = event.getRawX();
                downStartY = event.getRawY();
                downStartTime = System.currentTimeMillis();
                moveFlag = false;
                break;
            case MotionEvent.ACTION_UP:
                float LastX_UP = event.getRawX();
                float LastY_UP = event.getRawY();
                long LastTime_UP = System.currentTimeMillis();
                // A tap needs less than 10 px of travel on both axes and less than 500 ms; a 9 px
                // shift released after 300 ms calls onCheck, while 10 px or 500 ms does not.
                if (Math.abs(downStartX - LastX_UP) < 10
                        && Math.abs(downStartY - LastY_UP) < 10
                        && Math.abs(LastTime_UP - downStartTime) < 500)
                    onCheck();
                break;
            case MotionEvent.ACTION_MOVE:
                float LastX = event.getRawX();
                float LastY = event.getRawY();

                // A move of more than 10 px on either axis marks the touch as a drag.
                if (Math.abs(downStartX - LastX) > 10
                        || Math.abs(downStartY - LastY) > 10)
                    moveFlag = true;

                break;
            default:
                break;
        }
        // Returning false lets the view's own touch handling run too, which is what triggers the
        // long-click listener set in the constructor.
        return false;
    }

    /**
     * Clamps value to the range from minValue to maxValue; calPosition(-50, 150, 200) returns 150.
     */
    private float calPosition(float minValue, float maxValue, float value) {
        float ret;
        if (value < minValue)
            ret = minValue;
        else if (value > maxValue)
            ret = maxValue;
        else
            ret = value;
        return ret;
    }
    
    /**
     * Moves view toward (x, y) but keeps it inside its parent: at x 50 with width 100 in a
     * 300-wide parent, a target x of 250 gives an offset of 200, clamped to 150, so the view ends
     * at x 200 with its right edge on the parent's.
     */
    public void moveView(View view,float x,float y){
        float mDx,mDy;
        mDx = 0;
        mDy = 0;
        mDx -= view.getX() - x;
        mDy -= view.getY() - y;
        mDx = calPosition(0 - view.getX(),
                ((View) view.getParent()).getWidth() - (view.getX() + view.getWidth()),
                mDx);
        mDy = calPosition(0 - view.getY(),
                ((View) view.getParent()).getHeight() - (view.getY() + view.getHeight()),
                mDy);
        view.setX(view.getX() + mDx);
        view.setY(view.getY() + mDy);
    }

    private class SimpleGestureListenerImpl extends
            GestureDetector.SimpleOnGestureListener {
        private float mDx, mDy;
        private int count = 0;

        /**
         * distanceX is the old position minus the new one, so subtracting it adds up finger
         * movement, kept within the parent's bounds, until it is applied.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            count++;
            mDx -= distanceX;
            mDy -= distanceY;
            mDx = calPosition(0 - mView.getX(),
                    ((View) mView.getParent()).getWidth() - (mView.getX() + mView.getWidth()),
                    mDx);
            mDy = calPosition(0 - mView.getY(),
                    ((View) mView.getParent()).getHeight() - (mView.getY() + mView.getHeight()),
                    mDy);
            // Offsets are applied only on every second callback and then reset, so scroll steps of
            // 4 px and 6 px move the view once by 10 px.
            if (count % 2 == 0) {
                mView.setX(mView.getX() + mDx);
                mView.setY(mView.getY() + mDy);
                mDx = 0;
                mDy = 0;
            }
            return true;
        }

    }

    public abstract void onCheck();

    public abstract void onLongCheck();
}
