/*
 * Builds a shared person-profile screen whose concrete subclasses fill in the data. initUI binds
 * the avatar, name, gender, info and sport and diet level views from the fragment_personinfo
 * layout, then adds a sized weight-trend chart to its container. onResume calls the abstract
 * updateData, and updateData reads the protected view fields, so it depends on initUI having bound
 * them first.
 */
package cn.eltevia.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.eltevia.common.R;
import cn.eltevia.common.utils.DisplayUtil;
import cn.eltevia.common.view.WeightTrendLayout;

public abstract class BasePersonInfoFragment extends BaseFragment{
    public static final String TAG = BaseStudentInfoFragment.class.getSimpleName();

    protected ImageView mImageViewAvatar;
    protected TextView mTextViewName;
    protected ImageView mImageViewGender;
    protected TextView mTextViewInfo;
    protected TextView mTextViewSportLevel;
    protected TextView mTextViewDietLevel;
    protected WeightTrendLayout mWeightTrendLayout;

    public BasePersonInfoFragment() {
    }

    @Override
    public int getResId() {
        return R.layout.fragment_personinfo;
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        mImageViewAvatar = (ImageView) view.findViewById(R.id.iv_person_avatar);
        mTextViewName = (TextView) view.findViewById(R.id.tv_person_username);
        mImageViewGender = (ImageView) view.findViewById(R.id.iv_gender_icon);
        mTextViewInfo = (TextView) view.findViewById(R.id.tv_userinfo);
        mTextViewSportLevel = (TextView) view.findViewById(R.id.tv_sports_level);
        mTextViewDietLevel = (TextView) view.findViewById(R.id.tv_diet_level);

        // The chart is 240dp tall and fills the screen width minus a 24dp margin, both converted
        // to pixels; note that WeightTrendLayout takes height before width.
        int weightHeight = DisplayUtil.dip2px(getActivity(), 240);
        int weightWidth = DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil.dip2px(getActivity(), 24);
        mWeightTrendLayout = new WeightTrendLayout(getActivity(), weightHeight, weightWidth);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_weight_trend);
        linearLayout.addView(mWeightTrendLayout);
    }

    protected abstract void updateData();

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only on first creation, so data changed while the user was on
        // another screen shows when they return.
        updateData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
