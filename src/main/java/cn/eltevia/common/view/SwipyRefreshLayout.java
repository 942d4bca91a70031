/*
 * Works as a touch-driven state machine. ACTION_DOWN records the start Y, and a move past the slop
 * at a scroll edge starts a drag that follows the finger. The release then either starts a refresh
 * or resets. The same onTouchEvent also runs from onInterceptTouchEvent, so it sees events meant
 * for the child and takes the gesture once mBeingDragged turns true. While refreshing, all touches
 * are refused until setRefreshing(false) is called.
 */
package cn.eltevia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.eltevia.common.R;

/**
 * 上拉、下拉刷新
 * Wraps one scrolling child. Pulling it down at its top (TOP) or up at its end (BOTTOM), as far as
 * the direction given in XML (srl_direction, BOTH by default) allows, shows a spinner at that edge;
 * released past the trigger distance it keeps spinning and onRefresh(direction) is called.
 */
public class SwipyRefreshLayout extends FrameLayout {

    /**
     * This is the pull distance in dp that a release must exceed to refresh. It is compared with
     * the finger's travel, not with the child's shift.
     */
    private static final int TRIGGER_DP = 64;
    /**
     * Side of the square spinner view, in dp.
     */
    private static final int SPINNER_DP = 40;

    private final ImageView mSpinnerView;
    private final CircularProgressDrawable mProgress;
    /**
     * Directions allowed by the XML attribute, fixed after construction.
     */
    private final SwipyRefreshLayoutDirection mDirection;
    private final int mTouchSlop;
    private final float mTrigger;
    /**
     * The scrolling child, found lazily by getTarget and then kept.
     */
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Edge of the current or last drag. It also places the spinner when setRefreshing(true) is
     * called from outside.
     */
    private SwipyRefreshLayoutDirection mDragDirection = SwipyRefreshLayoutDirection.TOP;
    /**
     * Y of the ACTION_DOWN, the origin of dy in both tryStartDrag and updateOffset.
     */
    private float mInitialY;
    /**
     * Signed pull distance: zero or more for TOP, zero or less for BOTTOM.
     */
    private float mOffset;

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipyRefreshLayout);
        mDirection = SwipyRefreshLayoutDirection.getFromInt(a.getInt(R.styleable.SwipyRefreshLayout_srl_direction, 2));
        // The TypedArray is read once and recycled right away, as the platform requires.
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // For example, at density 3 the trigger is 192 pixels of finger travel.
        mTrigger = TRIGGER_DP * density;
        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        mSpinnerView = new ImageView(context);
        mSpinnerView.setImageDrawable(mProgress);
        // The spinner stays hidden until a drag starts or refreshing is set.
        mSpinnerView.setVisibility(GONE);
        // The spinner is added in the constructor, before any XML children, so getTarget has to
        // skip it to find the content.
        addView(mSpinnerView, new LayoutParams((int) (SPINNER_DP * density), (int) (SPINNER_DP * density)));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            // Each color resource is resolved first, because the drawable takes color values, not
            // resource ids.
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        mProgress.setColorSchemeColors(colors);
    }

    /**
     * Shows (at the edge of the last pull, the top at first) or hides the spinning indicator. It
     * calls no listener.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            showSpinner();
            // The arrow only shows during a pull; while spinning it is hidden.
            mProgress.setArrowEnabled(false);
            mProgress.start();
        } else {
            mProgress.stop();
            mSpinnerView.setVisibility(GONE);
        }
    }

    private void showSpinner() {
        LayoutParams lp = (LayoutParams) mSpinnerView.getLayoutParams();
        // Gravity is recomputed on each show, so the spinner sits at the edge of the most recent
        // drag.
        lp.gravity = Gravity.CENTER_HORIZONTAL
                | (mDragDirection == SwipyRefreshLayoutDirection.TOP ? Gravity.TOP : Gravity.BOTTOM);
        mSpinnerView.setLayoutParams(lp);
        mSpinnerView.setVisibility(VISIBLE);
        // Keeps the spinner drawn above the target child.
        mSpinnerView.bringToFront();
    }

    private boolean allows(SwipyRefreshLayoutDirection direction) {
        return mDirection == SwipyRefreshLayoutDirection.BOTH || mDirection == direction;
    }

    private View getTarget() {
        // Picks the first child that is not the spinner and keeps it for later calls.
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mSpinnerView) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // follows the gesture that the child takes, and takes it over once it is a pull at an edge
        onTouchEvent(ev);
        // Once this returns true, the parent takes the rest of the gesture and the child receives
        // ACTION_CANCEL.
        return mBeingDragged;
    }

    /**
     * Past the touch slop, a pull down starts a drag when the child is at its top, a pull up when
     * it is at its end, each if the direction allows it.
     */
    private void tryStartDrag(float y) {
        if (mBeingDragged) {
            return;
        }
        // For example, with a slop of 24, a finger 30 pixels below the down point starts a TOP
        // drag if the child cannot scroll further up.
        float dy = y - mInitialY;
        // canScrollVertically(-1) returning false means the child is already at its top; for
        // direction 1 it means the child is at its end.
        if (dy > mTouchSlop && allows(SwipyRefreshLayoutDirection.TOP) && !mTarget.canScrollVertically(-1)) {
            mDragDirection = SwipyRefreshLayoutDirection.TOP;
        } else if (dy < -mTouchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM) && !mTarget.canScrollVertically(1)) {
            mDragDirection = SwipyRefreshLayoutDirection.BOTTOM;
        } else {
            return;
        }
        // mInitialY is not reset here, so the slop distance already counts toward the pull.
        mBeingDragged = true;
        mProgress.setArrowEnabled(true);
        showSpinner();
    }

    private void updateOffset(float y) {
        float dy = y - mInitialY;
        // Clamping to the drag's side means that moving back past the start point shows no pull
        // rather than a pull the other way.
        mOffset = mDragDirection == SwipyRefreshLayoutDirection.TOP ? Math.max(dy, 0) : Math.min(dy, 0);
        // This is the fraction of the trigger reached, capped at 1. For example, a 96-pixel pull
        // with a 192-pixel trigger gives 0.5, so the arc spans 0.4 of the circle.
        float pulled = Math.min(1f, Math.abs(mOffset) / mTrigger);
        mProgress.setStartEndTrim(0f, 0.8f * pulled);
        mProgress.setArrowScale(pulled);
        // The child moves half as far as the finger.
        mTarget.setTranslationY(mOffset / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getTarget runs here so that mTarget is set before the drag helpers use it. While
        // refreshing, returning false refuses the gesture.
        if (!isEnabled() || mRefreshing || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts again from its own down point.
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev.getY());
                if (mBeingDragged) {
                    updateOffset(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    break;
                }
                mBeingDragged = false;
                // The release position sets the final offset that the trigger check uses.
                updateOffset(ev.getY());
                // The child returns to place at once on release, whether or not a refresh follows.
                mTarget.setTranslationY(0);
                // Only a real lift past the trigger refreshes. A cancel, such as an ancestor
                // taking the gesture, always resets.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(mOffset) > mTrigger) {
                    // Refreshing is set before the listener runs, so touches are refused from here
                    // on and the listener may end it with setRefreshing(false).
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh(mDragDirection);
                    }
                } else {
                    setRefreshing(false);
                }
                break;
        }
        // Returning true keeps this view receiving the gesture's later events.
        return true;
    }
}
