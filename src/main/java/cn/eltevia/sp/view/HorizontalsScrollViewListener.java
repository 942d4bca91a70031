/*
 * Callback that receives a horizontal scroll view's new and previous scroll positions.
 */
package cn.eltevia.sp.view;

public interface HorizontalsScrollViewListener {
    void onScrollChanged(ObservableHorizontalScrollView scrollView,
                         int x, int y, int oldx, int oldy) ;
}
