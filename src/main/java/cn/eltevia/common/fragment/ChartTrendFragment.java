/*
 * Displays a titled weight-trend chart in one of two colour schemes. newInstance hands the data
 * list, title and colour to setters, so they live only in this instance's fields rather than in
 * the arguments. initUI binds the chart and title views. initData then sets the title and applies
 * the colours, and it waits until the chart has been laid out before passing the data, so the
 * chart gets its real size.
 */
package cn.eltevia.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.eltevia.common.R;
import cn.eltevia.common.model.WeightInfo;
import cn.eltevia.common.view.ChartTrendView;

import java.util.List;

public class ChartTrendFragment extends BaseFragment{

    /**
     * Picks one of the two fixed palettes that initData hands to ChartTrendView.configureColor.
     */
    public enum ChartTrendColor {
        CHART_TREND_COLOR_ORANGE,
        CHART_TREND_COLOR_LIGHT_GREEN
    }

    private ChartTrendView mChartTrendView;
    private TextView mTitleTextView;

    private List<WeightInfo> mWeightInfoList;
    private String mTitle;
    private ChartTrendColor mChartTrendColor;

    public ChartTrendFragment() {
        // Required empty public constructor
    }

    public static ChartTrendFragment newInstance(List<WeightInfo> list, String title, ChartTrendColor chartTrendColor) {
        ChartTrendFragment fragment = new ChartTrendFragment();
        fragment.setWeightInfoList(list);
        fragment.setTitle(title);
        fragment.setChartTrendColor(chartTrendColor);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getResId() {
        return R.layout.fragment_chart_trend;
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        mChartTrendView = (ChartTrendView) view.findViewById(R.id.chart_trend_view);
        mTitleTextView = (TextView) view.findViewById(R.id.tv_chart_title);
    }

    @Override
    public void initData() {
        mTitleTextView.setText(mTitle);
        // A null colour skips configureColor entirely, and the chart keeps whatever colours it
        // already has.
        if (mChartTrendColor != null) {
            switch (mChartTrendColor) {
                case CHART_TREND_COLOR_ORANGE:
                    // Each palette passes the same RGB value at three alphas: fully opaque (255),
                    // fully transparent (0) and 81 of 255, about 32 percent.
                    mChartTrendView.configureColor(Color.argb(255, 255, 88, 51), Color.argb(0, 255, 88, 51), Color.argb(81, 255, 88, 51));
                    break;
                case CHART_TREND_COLOR_LIGHT_GREEN:
                    mChartTrendView.configureColor(Color.argb(255, 56, 214, 192), Color.argb(0, 56, 214, 192), Color.argb(81, 56, 214, 192));
                    break;
                default:
                    break;
            }
        }

        // A view's width and height stay zero until its first layout pass, so the data is passed
        // from a global-layout callback, when the measured size is known.
        ViewTreeObserver vto = mChartTrendView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener before doing the work makes configureInfo run only once;
                // otherwise every later layout pass would call it again.
                mChartTrendView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = mChartTrendView.getWidth();
                int height = mChartTrendView.getHeight();
                mChartTrendView.configureInfo(mWeightInfoList, width, height);
            }
        });
    }

    public void setWeightInfoList(List<WeightInfo> list) {
        mWeightInfoList = list;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setChartTrendColor(ChartTrendColor chartTrendColor){
        mChartTrendColor = chartTrendColor;
    }
}
