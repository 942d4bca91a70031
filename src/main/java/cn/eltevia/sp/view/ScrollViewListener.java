/*
 * Callback that receives a scroll view's new and previous scroll positions.
 */
package cn.eltevia.sp.view;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
