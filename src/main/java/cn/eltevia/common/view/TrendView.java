/*
 * Draws a weight trend as a line of points over dashed vertical guides, with weight labels above
 * the points and dates below. The constructors compute spacing and heights and turn the WeightInfo
 * list into pixel positions with transferData. The second constructor also sets a vertical
 * gradient background. onDraw paints a white mask over everything except the area under the line,
 * so the gradient shows only there, and then draws the guides, dots and text.
 */
package cn.eltevia.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

import cn.eltevia.common.Date;
import cn.eltevia.common.DateUtil;
import cn.eltevia.common.model.WeightInfo;
import cn.eltevia.common.model.WeightInfoList;
import cn.eltevia.common.utils.DisplayUtil;
import cn.eltevia.common.utils.RxUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

@SuppressLint("ViewConstructor")
class TrendView extends View {//用于自定义表格

    /**
     * Holds one entry per data point, with the list's last entry at index 0 at the rightmost x.
     */
    private List<ValueInfo> mInfoList = new ArrayList<>();//存取点信息
    private List<ValueInfo> mDotLineList = new ArrayList<>();

    // Draw variables
    private Paint mPaint;
    private Path mPathFill;
    private Path mPathDotLine;
    private PathEffect mPathEffect;
    private WeightTrendLayout mLayout;
    private int mStartColor;
    private int mEndColor;

    // Local variables
    private final int mViewWidth;
    private final int mViewHeight;
    private int mColor;
    private final int mPadding;
    private final int originOffset;
    /**
     * Width of one slot: with a visible width of 1000 and a padding of 50, (1000 - 100) / 5 = 180.
     */
    private final int mIntervalWidth;
    private final int mBottomPadding;
    private final int mBottomTextSize;
    private final int mValueTextSize;
    private final int mMinPointHeight;
    /**
     * Points lie between mMinPointHeight (highest weight) and mMaxPointHeight (lowest weight),
     * both measured from the top, leaving room above for labels and below for dates.
     */
    private final int mMaxPointHeight;
    private final int mRadius;
    private final int mRadiusPadding;
    private int mMaxWidth;

    /**
     * 使用Paint和Path系列进行绘制(Paint必重置，否则绘制样式会错误)
     * @param context 上下文
     * @param layout 用于设定ViewLayout的滑动位置
     * @param weightInfoList 数据来源
     * @param viewHeight 视图高度
     * @param viewWidth 视图可见宽度
     */
    public TrendView(Context context, WeightTrendLayout layout, List<WeightInfo> weightInfoList, int viewHeight,
                     int viewWidth) {
        super(context);

        // Construct argument(s) - 为非空属性赋初值
        mLayout = layout;
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        mColor = Color.argb(255, 255, 120, 54);
        mPadding = DisplayUtil.dip2px(context, 17.0F);

        originOffset = viewWidth - mPadding;
        mIntervalWidth = (mViewWidth - mPadding * 2) / 5;//实际绘制5个间隔
        mBottomPadding = DisplayUtil.dip2px(context, 23.0F);
        mBottomTextSize = DisplayUtil.dip2px(context, 12);
        mValueTextSize = DisplayUtil.dip2px(context, 12);
        mMinPointHeight = (int) (mViewHeight * 0.2);
        mMaxPointHeight = (int) (mViewHeight * 0.9) - mBottomPadding;
        mRadius = DisplayUtil.dip2px(context, 3);
        mRadiusPadding = DisplayUtil.dip2px(context, 1);
        //判定最大宽度
        if (weightInfoList != null && weightInfoList.size() > 6) {
            // More than six points widen the canvas: with 8 entries it is 180 * 7 + 100 = 1360,
            // wider than the 1000 visible. With a null list mMaxWidth stays 0.
            mMaxWidth = mIntervalWidth * (weightInfoList.size() - 1) + mPadding * 2;
        }
        if (weightInfoList != null && weightInfoList.size() <= 6) {
            mMaxWidth = viewWidth;
        }

        // The last argument is the x of the rightmost point, one padding in from the canvas edge.
        mInfoList = transferData(weightInfoList, mMaxPointHeight, mMinPointHeight, mMaxWidth - mPadding);
        mPaint = new Paint();
        mPathFill = new Path();
        mPathDotLine = new Path();
        mPathEffect = new DashPathEffect(new float[]{1, 3}, 1);

        // The callback, passed with 300 to RxUtil.delayRunMainThread, scrolls mLayout to mMaxWidth
        // so the right end of the chart is shown.
        RxUtil.delayRunMainThread(300, new Func1<Long, Object>() {
            @Override
            public Object call(Long aLong) {
                mLayout.scroll(mMaxWidth, 0);
                return null;
            }
        });
    }

    /**
     * 使用ShaderFactory进行绘制
     * @param context 上下文
     * @param weightInfoList 数据来源
     * @param viewHeight 视图高度
     * @param viewWidth 视图可见宽度
     * @param pointColor 数据点颜色
     * @param startColor 渐变起始颜色
     * @param endColor 渐变末尾颜色
     */

    public TrendView(Context context, List<WeightInfo> weightInfoList, int viewHeight, int viewWidth,
                     int pointColor, int startColor, int endColor) {
        super(context);

        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        mStartColor = startColor;
        mEndColor = endColor;

        // Construct argument(s) - 未传入类变量初始化
        mColor = pointColor;
        mPadding = DisplayUtil.dip2px(context, 17.0F);
        originOffset = viewWidth - mPadding;
        mIntervalWidth = (mViewWidth - mPadding * 2) / 5;
        mBottomPadding = DisplayUtil.dip2px(context, 23.0F);
        mBottomTextSize = DisplayUtil.dip2px(context, 12);
        mValueTextSize = DisplayUtil.dip2px(context, 12);
        mMinPointHeight = (int) (mViewHeight * 0.2);
        mMaxPointHeight = (int) (mViewHeight * 0.9) - mBottomPadding;
        mRadius = DisplayUtil.dip2px(context, 3);
        mRadiusPadding = DisplayUtil.dip2px(context, 1);
        if (weightInfoList != null && weightInfoList.size() > 6) {
            mMaxWidth = mIntervalWidth * (weightInfoList.size() - 1) + mPadding * 2;
        }
        if (weightInfoList != null && weightInfoList.size() <= 6) {
            mMaxWidth = viewWidth;
        }

        mInfoList = transferData(weightInfoList, mMaxPointHeight, mMinPointHeight, mMaxWidth - mPadding);
        mPaint = new Paint();
        mPathFill = new Path();
        mPathDotLine = new Path();
        mPathEffect = new DashPathEffect(new float[]{1, 3}, 1);
        // Only this constructor sets the gradient background; the first constructor leaves the
        // view without one.
        backgroundLineGradient(this);
    }

    public int getCanvasWidth() {
        return mMaxWidth;
    }

    /**
     *
     * @param tInfoList 输入的数据
     * @param maxHeight Y轴实际缩放高度
     * @param minHeight Y轴较小高度
     * @param maxWidth x轴最大值
     * @return 转换后的点信息列表
     */
    private List<ValueInfo> transferData(List<WeightInfo> tInfoList, int maxHeight, int minHeight, int maxWidth) {
        // Returns the field list unchanged, so onDraw finds it empty and draws nothing.
        if (tInfoList == null || tInfoList.size() == 0) {
            return mInfoList;
        }

        WeightInfo tInfoMin = WeightInfoList.getMinWeightInfo(tInfoList);
        WeightInfo tInfo;
        WeightInfo tInfoMax = WeightInfoList.getMaxWeightInfo(tInfoList);
        double t_value = tInfoMax.getWeight() - tInfoMin.getWeight();
        // With a range of 1 and equal weights, every point lands on maxHeight, the low end of the
        // chart.
        if (t_value == 0) {
            t_value = 1;
        }//差值为0时取1，避免除零
        int d_value = maxHeight - minHeight;//将其拉开，防止相近的点高度显示一致

        // Example with a width of 1000, padding 50 and interval 180: maxWidth is 950, so three
        // entries start at 950 - 3 * 180 = 410 and get x values of 410, 230 and 50.
        int curX = maxWidth;//设置起始绑定位置
        //当数据不足时手动调整curX，使数据向右对齐
        if (tInfoList.size() <= 6) {
            curX = maxWidth - (6 - tInfoList.size()) * mIntervalWidth;
        }
        // Walking the list backwards puts its last entry at the largest x and each earlier entry
        // one interval further left.
        for (int i = tInfoList.size() - 1; i >= 0; i--) {
            tInfo = tInfoList.get(i);

            ValueInfo valueInfo = new ValueInfo();
            // 绘制x/y轴的text
            valueInfo.text = DateUtil.dateFormat(Date.dateWithSeconds(tInfo.getCreatetime()), "MM.dd");
            valueInfo.value = String.valueOf(tInfo.getWeight());
            valueInfo.x = curX;
            curX -= mIntervalWidth;
            // Higher weights get a smaller y, so they sit higher. With maxHeight 300, d_value 220
            // and weights from 60 to 62, a weight of 61 gives 300 - 0.5 * 220 = 190.
            valueInfo.y = maxHeight - (int)((tInfo.getWeight() - tInfoMin.getWeight()) / t_value * d_value);
            // Entries are appended to the field list, so the returned list and mInfoList are the
            // same object.
            mInfoList.add(valueInfo);
        }
        return mInfoList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both paths are rebuilt on every draw; without the reset, segments from earlier frames
        // would be drawn again.
        mPathFill.reset();
        mPathDotLine.reset();
        int curX = 0;
        int curY = 0;
        if (mInfoList == null || mInfoList.size() == 0) {
            return;
        }
        int startX = mInfoList.get(0).x;
        int startY = mInfoList.get(0).y;

        // 绘制点
        int maxChartHeight = mViewHeight - mBottomPadding;
        // The fill outline starts at the rightmost point and follows the points leftward.
        mPathFill.moveTo(startX, startY);
        for (ValueInfo info : mInfoList) {
            curX = info.x;
            curY = info.y;
            mPathFill.lineTo(curX, curY);//连线至该点

            // Each point also gets a dashed guide from the top down to the bottom of the chart
            // area, above the dates.
            mPathDotLine.moveTo(curX, 0);
            mPathDotLine.lineTo(curX, maxChartHeight);
        }

        //当数据不足的时候需手动补齐空位的虚线
        if (mInfoList.size() <=6 ) {
            // Guides for empty slots continue to the right of the rightmost point: with three
            // entries starting at 410, they go at 590, 770 and 950.
            int dotCurX = startX;
            for (int i = 0; i < 6 - mInfoList.size(); i++) {
                dotCurX += mIntervalWidth;
                mPathDotLine.moveTo(dotCurX, 0);
                mPathDotLine.lineTo(dotCurX, maxChartHeight);
            }
        }

        // From the leftmost point the outline drops to the bottom, runs to the left edge and
        // climbs to the top.
        if (curX > 0) {
            mPathFill.lineTo(curX, maxChartHeight);
            mPathFill.lineTo(0, maxChartHeight);
            mPathFill.lineTo(0, 0);
        }
        if (curX <= 0) {
            mPathFill.lineTo(curX, maxChartHeight);
            mPathFill.lineTo(curX - mPadding, maxChartHeight);
            mPathFill.lineTo(curX - mPadding, 0);
        }
        // The outline then crosses the top, comes down the right edge and returns to the first
        // point. It therefore encloses everything above the line plus both side strips.
        mPathFill.lineTo(mMaxWidth, 0);// 划至终点
        mPathFill.lineTo(mMaxWidth, maxChartHeight);
        mPathFill.lineTo(startX, maxChartHeight);
        mPathFill.lineTo(startX, startY);

        mPaint.reset();//必须重置，否则绘制样式会错误

        mPaint.setAntiAlias(true);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(1f);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.rgb(255, 255, 255));
        // Filling this shape white hides the background everywhere except under the line between
        // the first and last points.
        canvas.drawPath(mPathFill, mPaint);

        mPaint.reset();
        // 每个点处的竖直虚线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.GRAY);
        mPaint.setAntiAlias(true);
        mPaint.setPathEffect(mPathEffect);
        canvas.drawPath(mPathDotLine, mPaint);

        mPaint.reset();


        //值中点的大小和颜色
        for (ValueInfo info : mInfoList) {


            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(mRadiusPadding);
            canvas.drawCircle(info.x, info.y, mRadius + mRadiusPadding, mPaint);//白色圆点，比实圆稍大一圈
            mPaint.setColor(mColor);
            mPaint.setStrokeWidth(mRadius);
            canvas.drawCircle(info.x, info.y, mRadius, mPaint);//彩色实圆

            mPaint.reset();//必须重置

            // 小圆点上方权重的字符颜色和大小
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.rgb(128, 128, 128));
            mPaint.setTextAlign(Paint.Align.CENTER);//小圆点上方的字号居中
            mPaint.setTextSize(mBottomTextSize);
            // The weight label sits one padding above its point, centered on the point's x.
            canvas.drawText(info.value, info.x, info.y - mPadding, mPaint);//小圆点上方的文字
            // 底部日期的字符颜色
            mPaint.setColor(Color.rgb(185, 185, 185));
            // The date's baseline is the bottom edge of the view, inside the bottom padding below
            // the chart area.
            canvas.drawText(info.text, info.x, mViewHeight, mPaint);//下部日期提示
        }
    }
    /**
     * 以竖直线性渐变作为视图背景
     *
     * @param view 需设置背景的视图
     */
    private void backgroundLineGradient(View view) {
        Drawable[] layers = new Drawable[1];
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The stops run from mEndColor at the top to mStartColor at mMaxPointHeight /
                // height, then to transparent at the bottom. With a height of 400 and
                // mMaxPointHeight 300, the middle stop is 0.75. The view's current height is read
                // instead of the height argument.
                LinearGradient lg = new LinearGradient(0, 0, 0,
                        view.getHeight(), new int[]{mEndColor, mStartColor, 0x00000000}, new float[]{0, (float) mMaxPointHeight / view.getHeight(), 1}, //线性渐变，渐变位置数组长度与color数组长度一致，取值0-1，0为初始色，1为末尾色
                        Shader.TileMode.MIRROR);//渐变模式
                return lg;
            }
        };

        // The factory is asked for a new shader when the drawable's size changes, so the gradient
        // follows the view's size.
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);

        layers[0] = p;
        LayerDrawable composite = new LayerDrawable(layers);
        view.setBackground(composite);
    }


    //点及其text信息的实体类
    class ValueInfo {
        /**
         * The point's pixel position; text holds the MM.dd date and value holds the weight as a
         * string.
         */
        int x;
        int y;
        String text;
        String value;
    }

}
