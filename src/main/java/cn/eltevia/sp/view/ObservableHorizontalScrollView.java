/*
 * Passes each scroll position change of a horizontal scroll view to one listener, set with
 * setScrollViewListener.
 */
package cn.eltevia.sp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll to its HorizontalsScrollViewListener.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    private HorizontalsScrollViewListener mScrollViewListener;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(HorizontalsScrollViewListener scrollViewListener) {
        // A later call replaces the listener, and null stops the reports.
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class runs first; then the listener gets this view with the new and old
        // positions.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
