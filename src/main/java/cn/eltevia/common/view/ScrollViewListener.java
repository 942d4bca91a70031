/*
 * Callback that receives an ObservableScrollView's new and previous scroll offsets.
 */
package cn.eltevia.common.view;

public interface ScrollViewListener {
  void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
