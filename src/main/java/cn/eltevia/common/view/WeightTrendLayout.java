/*
 * Shows a weight trend: a header with the latest weight and its change, above a horizontally
 * scrollable chart drawn by TrendView. The constructor takes the available height and width and
 * inflates the layout. Each time updateData gets a non-empty list, it fills the header and
 * rebuilds the chart, and scroll moves the chart's scroll view. The chart height is fixed once at
 * construction as the given height minus 61dp.
 */
package cn.eltevia.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.common.R;
import cn.eltevia.common.dataprovider.RecordProvider;
import cn.eltevia.common.model.WeightInfo;
import cn.eltevia.common.utils.DisplayUtil;

import java.util.List;

public class WeightTrendLayout extends RelativeLayout implements ScrollViewListener{
    public List<WeightInfo> mWeightInfoList;
    private int mViewHeight;
    private int mViewWidth;
    private TextView mTextViewWeight;
    private TextView mTextViewWeightDes;
    private ImageView mImageViewUpDown;
    private RelativeLayout mRLTrendChart;
    public HorizontalScrollView mScrollViewChart;


    /**
     * The view height and width must be known before construction because initView and every later
     * chart use them.
     */
    public WeightTrendLayout(Context context,int viewHeight,int viewWidth) {
        super(context);
        this.mViewHeight = viewHeight;
        this.mViewWidth = viewWidth;
        initView();
    }

    private void initView() {
        View view =  LayoutInflater.from(getContext()).inflate(R.layout.view_weighttrend, null);
        addView(view);
        mTextViewWeight = (TextView)view.findViewById(R.id.tv_trend_title_weight);
        mTextViewWeightDes = (TextView)view.findViewById(R.id.tv_trend_weight_des);
        mImageViewUpDown = (ImageView)view.findViewById(R.id.iv_trend_updown);
        mRLTrendChart = (RelativeLayout)view.findViewById(R.id.rl_trendchart);

        // Reserves 61dp, converted to pixels by DisplayUtil, of the given height for the header;
        // the rest is the chart height.
        mViewHeight = mViewHeight - DisplayUtil.dip2px(getContext(), 61.0F);

        mScrollViewChart = (HorizontalScrollView)view.findViewById(R.id.sv_weight_chart);
    }

    public void updateData(List<WeightInfo> weightInfoList) {
        // A null or empty list returns early and keeps the previous header, chart and stored list.
        if (weightInfoList == null || weightInfoList.size() == 0) {
            return;
        }
        mWeightInfoList = weightInfoList;
        // The header shows the last entry's weight, and the change is last minus first. For
        // example, 70.0 then 68.5 gives -1.5, which is passed with the unit kg.
        WeightInfo weightInfo = weightInfoList.get(weightInfoList.size() - 1);
        mTextViewWeight.setText(String.valueOf(weightInfo.getWeight()));
        double dis = weightInfo.getWeight() - weightInfoList.get(0).getWeight();

        RecordProvider.setUpDownView(mImageViewUpDown, mTextViewWeightDes, dis, "kg");

        // TrendView is handed this layout along with the data and both dimensions.
        TrendView weightTrendView =new TrendView(getContext(),this,weightInfoList,mViewHeight,mViewWidth);
        weightTrendView.invalidate();

        LinearLayout linearLayout = new LinearLayout(getContext());
        // The wrapper takes TrendView's canvas width and the reduced chart height, so its width
        // follows the canvas that TrendView sizes for the data.
        LinearLayout.LayoutParams params  =  new LinearLayout.LayoutParams(weightTrendView.getCanvasWidth(), mViewHeight);
        linearLayout.setLayoutParams(params);

        linearLayout.addView(weightTrendView);

        // Clears the previous chart so repeated updates replace it rather than stack.
        mRLTrendChart.removeAllViews();
        mRLTrendChart.addView(linearLayout);
    }

    public void scroll(int x, int y) {
        mScrollViewChart.scrollTo(x, y);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x,
                                int y, int oldx, int oldy) {}
}
