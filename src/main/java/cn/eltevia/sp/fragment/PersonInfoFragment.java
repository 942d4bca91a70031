/*
 * Shows the signed-in user's profile tab: a header filled from locally stored user data, a weight
 * trend with an optional "submit record" hint, and a set of option entries that open other
 * screens. initUI inflates the hint and options layouts into their containers, and initData then
 * wires every clickable view to the single onClick dispatcher, so initUI must run first.
 * updateData redraws the header at once and then asks StudentInfoProvider for the student's
 * weights, updating the trend and the hint when the reply arrives. The host activity, if it
 * implements TabFragmentInterface, is told about this fragment on attach and again each time it is
 * shown.
 */
package cn.eltevia.sp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.StudentInfoProvider;
import cn.eltevia.common.fragment.BasePersonInfoFragment;
import cn.eltevia.common.model.StudentInfo;
import cn.eltevia.common.model.UserChangedInfoModel;
import cn.eltevia.common.model.WeightInfo;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.utils.StringUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.MainSActivity;
import cn.eltevia.sp.activity.MyCardsActivity;
import cn.eltevia.sp.activity.MyRecordsActivity;
import cn.eltevia.sp.activity.SPSWebViewActivity;
import cn.eltevia.sp.activity.SettingActivity;
import cn.eltevia.sp.common.Constants;
import cn.eltevia.sp.dataprovider.MyRecordProvider;
import cn.eltevia.sp.interfaces.TabFragmentInterface;
import cn.eltevia.sp.util.UserSUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PersonInfoFragment extends BasePersonInfoFragment implements View.OnClickListener {

    /**
     * Request code passed with the settings screen launch, so a result from SettingActivity comes
     * back tagged with this value.
     */
    public static final int PERSON_INFO_FRAGMENT_REQUEST_CODE = 50001;

    /**
     * Host activity callback; stays null when the host does not implement TabFragmentInterface,
     * which is why every use is null-checked.
     */
    private TabFragmentInterface mInterface;

    private RelativeLayout mRelativeLayoutConatainer;
    private ImageView mImageViewSetting;
    private ImageView mImageViewBack;
    private FrameLayout mFrameLayoutSubmitHint;
    private Button mButtonSubmit;
    private TextView mTextViewRecord;
    private TextView mTextViewCard;
    private TextView mTextViewInvite;
    private TextView mTextViewRenew;
    private TextView mTextViewFeedback;

    public static final String TAG = PersonInfoFragment.class.getSimpleName();

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        super.initUI(view, savedInstanceState);

        mRelativeLayoutConatainer = (RelativeLayout) view.findViewById(R.id.rl_person_container);
        mImageViewSetting = (ImageView) view.findViewById(R.id.iv_person_set);
        mImageViewBack = (ImageView) view.findViewById(R.id.iv_person_back);
        mFrameLayoutSubmitHint = (FrameLayout) view.findViewById(R.id.fl_record_hint);
        FrameLayout frameLayoutOptions = (FrameLayout) view.findViewById(R.id.fl_options_in_person_info);

        // Inflated with attachToRoot false and then added by hand after removeAllViews, so the
        // container holds exactly this one hint view even if initUI runs again on a reused layout.
        View submitHint = LayoutInflater.from(getActivity()).inflate(R.layout.layout_submit_record_hint,
                mFrameLayoutSubmitHint, false);
        mFrameLayoutSubmitHint.removeAllViews();
        mFrameLayoutSubmitHint.addView(submitHint);

        // The submit button belongs to the inflated hint layout, so it is looked up in submitHint
        // rather than in the fragment's root view.
        mButtonSubmit = (Button) submitHint.findViewById(R.id.bt_submit_record);

        View optionsView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mine_options,
                frameLayoutOptions, false);
        frameLayoutOptions.removeAllViews();
        frameLayoutOptions.addView(optionsView);

        mTextViewRecord = (TextView) optionsView.findViewById(R.id.tv_person_record);
        mTextViewCard = (TextView) optionsView.findViewById(R.id.tv_person_cards);
        mTextViewRenew = (TextView) optionsView.findViewById(R.id.tv_person_renew);
        mTextViewInvite = (TextView) optionsView.findViewById(R.id.tv_person_invite);
        mTextViewFeedback = (TextView) optionsView.findViewById(R.id.tv_person_feedback);

        // Invite and feedback are set to VISIBLE here; the record, cards and renew entries keep
        // whatever visibility the options layout gives them.
        mTextViewInvite.setVisibility(View.VISIBLE);
        mTextViewFeedback.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // Inside MainSActivity the fragment is a tab and shows no back arrow; in any other host
        // the arrow is shown and finishes that activity when tapped.
        if (getActivity() instanceof MainSActivity) {
            mImageViewBack.setVisibility(View.GONE);
        } else {
            mImageViewBack.setVisibility(View.VISIBLE);
        }

        // Every clickable view routes to this fragment's onClick, which tells them apart by view
        // id.
        mImageViewBack.setOnClickListener(this);
        mButtonSubmit.setOnClickListener(this);
        mImageViewSetting.setOnClickListener(this);

        mTextViewRecord.setOnClickListener(this);
        mTextViewCard.setOnClickListener(this);
        mTextViewInvite.setOnClickListener(this);
        mTextViewRenew.setOnClickListener(this);
        mTextViewFeedback.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registers with the host as soon as it is attached, passing true; onHiddenChanged later
        // passes false each time the fragment is shown again.
        if (context instanceof TabFragmentInterface) {
            mInterface = (TabFragmentInterface) context;
            mInterface.setTabFragment(PersonInfoFragment.this, true);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setUserInfo() {
        // Fills the inherited header views only from locally stored user data through UserSUtil,
        // so it makes no request and can run before the network reply.
        UserSUtil.getAvatarFromUrlLarge(mImageViewAvatar, UserSUtil.getUserAvatar());

        mTextViewName.setText(UserSUtil.getUserName());
        mImageViewGender.setImageResource(UserSUtil.getUserGenderIcon(UserSUtil.getUserGender()));
        // Age is computed from the stored birth date, followed by an escaped text suffix and then
        // the height with "cm", e.g. age 28 and height 170 give "28", the suffix, spaces, then
        // "170cm".
        mTextViewInfo.setText(UserSUtil.getUserAge(UserSUtil.getUserBirth())
                + "\u5c81   " + UserSUtil.getUserHeight() + "cm");
        mTextViewSportLevel.setText(UserSUtil.getSportInfo().latest_sport_level_name);
        mTextViewDietLevel.setText(UserSUtil.getDietLevelInfo().latest_diet_level_name);

        // Gender value 1 selects the male background; every other value, including unset ones,
        // keeps the female background.
        int backGroundResource = R.mipmap.bg_person_female;
        if (UserSUtil.getUserGender() == 1) {
            backGroundResource = R.mipmap.bg_person_male;
        }

        mRelativeLayoutConatainer.setBackgroundResource(backGroundResource);
    }

    @Override
    protected void updateData() {
        // The header is refreshed first so it is up to date even if the student info request below
        // fails or is slow.
        setUserInfo();

        StudentInfoProvider.getInstance().requestStudentInfo(String.valueOf(UserSUtil.userId()),
                new SucceedAndFailedHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        // Replies that are not a StudentInfo are ignored, leaving the weight trend
                        // and hint unchanged.
                        if (object instanceof StudentInfo) {
                            StudentInfo studentInfo = (StudentInfo) object;
                            updateWeightInfo(studentInfo.weights);
                            displayHint(studentInfo.weights);
                        }
                    }

                    // Failures are swallowed: the previous weight trend and hint visibility stay
                    // on screen.
                    @Override
                    public void onFailure(int errorCode) {
                    }
                });
    }

    private void updateWeightInfo(List<WeightInfo> weightInfoList) {
        mWeightTrendLayout.updateData(weightInfoList);
    }

    /**
     * Joins the names of all stored camps with " , " and then cuts at the last comma, e.g. camps A
     * and B build "A , B , " and return "A , B " with its trailing space; an empty list returns
     * "".
     */
    private String campName() {
        String campName = "";
        List<UserChangedInfoModel.CampInfo> campInfos = BaseUserUtil.getCampInfoModels();
        for (UserChangedInfoModel.CampInfo campInfo : campInfos) {
            String name = campInfo.camp_name;
            campName += name + " , ";
        }

        // The cut only runs when at least one camp was appended, since lastIndexOf would return -1
        // on an empty string.
        if (!StringUtil.isEmpty(campName)) {
            campName = campName.substring(0, campName.lastIndexOf(","));
        }

        return campName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the onPageEnd call in onPause under the same page name so the
        // analytics page session is closed.
        MobclickAgent.onPageStart("PersonInfoFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Becoming visible again as a tab triggers a full refresh and tells the host this fragment
        // is the current tab.
        if (!hidden) {
            updateData();
            if (null != mInterface) {
                mInterface.setTabFragment(PersonInfoFragment.this, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonInfoFragment");
    }

    private void displayHint(List<WeightInfo> weightInfoList) {
        // MyRecordProvider decides from the weight list whether the submit hint container is shown
        // or removed from layout.
        mFrameLayoutSubmitHint.setVisibility(MyRecordProvider.needShowSubmitRecordTip(weightInfoList) ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person_back:
                getActivity().finish();
                break;

            case R.id.iv_person_set:
                MobclickAgent.onEvent(getActivity(), "Setting_Click");

                Intent settingIntent = new Intent();
                settingIntent.setClass(getActivity(), SettingActivity.class);
                // Settings is started for a result, tagged with PERSON_INFO_FRAGMENT_REQUEST_CODE.
                startActivityForResult(settingIntent, PERSON_INFO_FRAGMENT_REQUEST_CODE);
                break;

            case R.id.tv_person_record:
                MobclickAgent.onEvent(getActivity(), "My_Fit_Profile_Click");

                Intent recordIntent = new Intent();
                recordIntent.setClass(getActivity(), MyRecordsActivity.class);
                startActivity(recordIntent);
                break;

            case R.id.tv_person_cards:
                MobclickAgent.onEvent(getActivity(), "My_CheckIn_Click");

                Intent cardIntent = new Intent();
                cardIntent.setClass(getActivity(), MyCardsActivity.class);
                startActivity(cardIntent);
                break;

            case R.id.tv_person_renew:
                Intent renewIntent = new Intent(getActivity(), SPSWebViewActivity.class);
                renewIntent.putExtra("URL", Constants.OFFICIAL_WEB_URL);
                startActivity(renewIntent);
                break;

            case R.id.tv_person_invite:
                Intent inviteIntent = new Intent(getActivity(), SPSWebViewActivity.class);
                inviteIntent.putExtra("URL", Constants.INVITE_WEB_URL);
                startActivity(inviteIntent);
                break;

            case R.id.tv_person_feedback:
                Intent feedBackIntent = new Intent(getActivity(), SPSWebViewActivity.class);
                // The feedback page gets the user id, device id, joined camp names and phone as
                // query parameters, concatenated as-is into the URL.
                String feedBackUrl =
                        Constants.FEEDBACK_H5_URL + "?uid=" + UserSUtil.userId() + "&pc="
                                + UserSUtil.deviceId()
                                + "&camp_name="
                                + campName() + "&phone=" + UserSUtil.phone();
                feedBackIntent.putExtra("URL", feedBackUrl);
                // Passes REFRESHABLE false to the web view activity alongside the URL, unlike the
                // renew and invite entries.
                feedBackIntent.putExtra("REFRESHABLE", false);
                startActivity(feedBackIntent);
                break;

            // The submit hint button opens the same records screen as the record option.
            case R.id.bt_submit_record:
                Intent submitIntent = new Intent();
                submitIntent.setClass(getActivity(), MyRecordsActivity.class);
                startActivity(submitIntent);
                break;
        }
    }
}
