/*
 * Fills four pickers from the stored profile and sends the chosen values to the server on submit.
 * The values are written to the user preferences, and the profile is marked complete, only after
 * the server accepts them. A progress bar covers the upload and is hidden in both callbacks.
 */
package cn.eltevia.sp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import java.util.Calendar;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.UserInfoModel;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;

/**
 * The profile screen: gender, birth year, height and weight, uploaded with uploadBaseUserInfo.
 * Routing sends a user here until the profile is complete; opened from the settings
 * (INTENT_FROM = SettingActivity.TAG) it edits the profile and goes back there.
 */
public class SettingUserInfoActivity extends BaseActivity {

    private RadioGroup mGender;
    private NumberPicker mBirthYear;
    private NumberPicker mHeight;
    private NumberPicker mWeight;

    @Override
    public int getId() {
        return R.layout.activity_setting_user_info;
    }

    @Override
    public void initUI() {
        setTitle(R.string.user_info_title);
        initProgressBar(getString(R.string.user_info_uploading));
        mGender = (RadioGroup) findViewById(R.id.rg_user_info_gender);
        mBirthYear = (NumberPicker) findViewById(R.id.np_user_info_birth_year);
        mHeight = (NumberPicker) findViewById(R.id.np_user_info_height);
        mWeight = (NumberPicker) findViewById(R.id.np_user_info_weight);
    }

    @Override
    public void initData() {
        // Any stored gender other than 1 preselects female.
        mGender.check(UserSUtil.getUserGender() == 1 ? R.id.rb_user_info_male : R.id.rb_user_info_female);
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        // The stored birth value is in seconds, so it is multiplied to milliseconds before its
        // year is read.
        calendar.setTimeInMillis(UserSUtil.getUserBirth() * 1000);
        // The year picker spans the hundred years up to this year. With no stored birth (zero or
        // less) it starts at 1990.
        setRange(mBirthYear, thisYear - 100, thisYear, UserSUtil.getUserBirth() > 0 ? calendar.get(Calendar.YEAR) : 1990);
        // Height runs from 100 to 250 and starts at 165 when none is stored. Weight starts at the
        // current weight rounded, so 62.5 gives 63.
        setRange(mHeight, 100, 250, UserSUtil.getUserHeight() > 0 ? UserSUtil.getUserHeight() : 165);
        setRange(mWeight, 30, 200, (int) Math.round(UserSUtil.getCurrentWeight()));
        findViewById(R.id.btn_user_info_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Blocks focus on the picker's inner text field, so no keyboard opens and values change
        // only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private void upload() {
        final UserInfoModel userInfo = new UserInfoModel();
        userInfo.gender = mGender.getCheckedRadioButtonId() == R.id.rb_user_info_male ? "m" : "f";
        // Only a year is chosen; UserSUtil.timeTranslate turns it into the long value stored as
        // the birthday.
        userInfo.birthday = UserSUtil.timeTranslate(mBirthYear.getValue());
        userInfo.height = mHeight.getValue();
        userInfo.weight = mWeight.getValue();
        progressBarShow();
        UserSUtil.uploadBaseUserInfo(new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object obj) {
                progressBarHide();
                // The preferences change only here, after success, so a failed upload leaves the
                // stored profile as it was.
                UserSUtil.getUserSharePreferences().edit()
                        .putString(BaseConstants.USER_INFO_GENDER, userInfo.gender)
                        .putLong(BaseConstants.USER_INFO_BIRTH, userInfo.birthday)
                        .putInt(BaseConstants.USER_INFO_HEIGHT, userInfo.height)
                        .putFloat(BaseConstants.USER_INFO_WEIGHT, userInfo.weight).apply();
                UserSUtil.setUserInfoFlag(true);
                showMsg(getString(R.string.user_info_upload_success));
                // Any other or missing INTENT_FROM counts as first-time setup and moves on to the
                // main screen.
                if (SettingActivity.TAG.equals(getIntent().getStringExtra(BaseConstants.INTENT_FROM))) {
                    finish();
                } else {
                    moveToMainActivity();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                progressBarHide();
                // The screen stays open with the chosen values, so the user can submit again.
                showMsg(getString(R.string.user_info_upload_failure));
            }
        }, userInfo);
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }
}
