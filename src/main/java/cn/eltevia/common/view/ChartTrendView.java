/*
 * Hosts a horizontally scrolling trend chart. init inflates view_chart_trend and stores default
 * colors, and configureColor can replace them. configureInfo then builds a TrendView from the
 * data, using whatever colors are stored when it is called. The chart sits in a LinearLayout sized
 * to the TrendView's canvas width, which lets the HorizontalScrollView scroll past the visible
 * width once there are more than six points.
 */
package cn.eltevia.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.eltevia.common.R;
import cn.eltevia.common.model.WeightInfo;

import java.util.List;

public class ChartTrendView extends RelativeLayout {

  private LayoutInflater mInflater;
  private RelativeLayout mTrendChart;
  private HorizontalScrollView mScrollView;
  private int mPointColor;
  private int mStartColor;
  private int mEndColor;

  public ChartTrendView(Context context) {
    super(context);
    mInflater = LayoutInflater.from(context);
    init();
  }

  public ChartTrendView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mInflater = LayoutInflater.from(context);
    init();
  }

  public ChartTrendView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mInflater = LayoutInflater.from(context);
    init();
  }

  private void init() {
    mInflater.inflate(R.layout.view_chart_trend, this, true);
    mTrendChart = (RelativeLayout)findViewById(R.id.rl_trendchart);
    mScrollView = (HorizontalScrollView)findViewById(R.id.sv_trendchart);
    // The defaults share one RGB value: an opaque point color, a fully transparent gradient start
    // and an alpha-88 gradient end.
    configureColor(Color.argb(255, 56, 214, 192), Color.argb(0, 56, 214, 192), Color.argb(88, 56, 214, 192));
  }

  public void configureColor(int pointColor, int startColor, int endColor) {
    mPointColor = pointColor;
    mStartColor = startColor;
    mEndColor = endColor;
  }

  public void configureInfo(List<WeightInfo> weightInfoList, final int visibleWidth, final int chartHeight) {

    TrendView weightTrendView = new TrendView(getContext(), weightInfoList, chartHeight,
        visibleWidth, mPointColor, mStartColor, mEndColor);
    weightTrendView.invalidate();

    LinearLayout linearLayout = new LinearLayout(getContext());
    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(weightTrendView.getCanvasWidth(), chartHeight);
    linearLayout.setLayoutParams(linearLayoutParams);
    linearLayout.addView(weightTrendView);

    // Clearing first makes each call replace the previous chart instead of stacking another one
    // beside it.
    mTrendChart.removeAllViews();
    mTrendChart.addView(linearLayout);

    // Before layout the scroll view does not know the new content width, so the scroll waits for
    // it. The listener removes itself, so it jumps to the right end only once; that is where the
    // list's last entry is drawn.
    mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        mScrollView.getViewTreeObserver()
                   .removeOnGlobalLayoutListener(this);
        mScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
      }
    });
  }
}
