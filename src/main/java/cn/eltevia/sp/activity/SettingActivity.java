/*
 * Builds the student settings screen on top of BaseSettingActivity: WeChat binding, coach gender
 * choice, clearing of video data, user info, update check, logout, and daily card reminder times.
 * initUI looks up the views, fills the two parallel reminder lists and attaches listeners, and
 * initData then draws the stored reminder times. Reminder state lives in the user
 * SharedPreferences, and the toggle, the time pickers and setNotifyTime all read and write those
 * preferences before redrawing. The mClearComboData flag is raised after a data wipe and turned
 * into an activity result on each exit path that checks it.
 */
package cn.eltevia.sp.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import cn.eltevia.common.Util;
import cn.eltevia.common.activity.BaseSettingActivity;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.AutoUpgradeProvider;
import cn.eltevia.common.dataprovider.LoginProvider;
import cn.eltevia.common.model.ApkUpdata;
import cn.eltevia.common.oauth.WechatLoginManager;
import cn.eltevia.common.utils.DeviceInfoUtil;
import cn.eltevia.common.utils.ResourceUtil;
import cn.eltevia.common.utils.RxUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.dataprovider.CardNotification;
import cn.eltevia.sp.lifecycle.ForegroundDataManager;
import cn.eltevia.sp.util.UserSUtil;
import cn.eltevia.vplayer.VPlayer;

import java.util.ArrayList;
import java.util.List;

import prompt.ledongli.cn.suggestive.toasts.CustomToast;

import rx.functions.Func1;

public class SettingActivity extends BaseSettingActivity {
    public static final String TAG = SettingActivity.class.getName();

    /**
     * Result code set before finishing when video data was cleared during this visit, so the
     * starting activity can tell that it happened.
     */
    public static final int CLEAR_COMBO_DATA_RESULT = 50002;

    private TextView mTextViewCoachGender;

    public ToggleButton mToggleBtnNotificationCard;

    /**
     * Parallel to mTextViewCardNotifyList: position i in both lists is the card index i passed to
     * CardNotification, so the order of the adds fixes which row maps to which reminder.
     */
    public List<RelativeLayout> mRelativeLayoutCardList;

    public List<TextView> mTextViewCardNotifyList;

    /**
     * Scratch hour and minute shared by all four time pickers: loaded from preferences when a row
     * is tapped, overwritten by the picker, and written back when the dialog closes. Only one
     * picker is open at a time, so sharing them is enough.
     */
    private int mHour;

    private int mMinute;

    /**
     * Raised once the user confirms clearing; read on back, home and after a successful WeChat
     * bind to set CLEAR_COMBO_DATA_RESULT.
     */
    private boolean mClearComboData = false;

    @SuppressLint("SetTextI18n")
    @Override
    public void initUI() {
        super.initUI();

        setTitle("设置");

        mRelativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row stays unclickable for one second after a tap (re-enabled by the delayed task
                // below), so repeated taps in that window start no extra bind requests.
                mRelativeLayout1.setClickable(false);
                showMsg(getResources().getString(R.string.setting_wechat_pull));
                SucceedAndFailedHandler sh = new SucceedAndFailedHandler() {

                    @Override
                    public void onSuccess(final Object obj) {
                        LoginProvider.getInstance().uploadToken();
                        UserSUtil.setWechatFlag(1);
                        showMsg(getResources().getString(R.string.setting_wechat_suc));
                        // The result must be set before finish() for it to reach the caller.
                        if (mClearComboData) {
                            SettingActivity.this.setResult(CLEAR_COMBO_DATA_RESULT);
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(final int errType) {
                        showMsg(getResources().getString(R.string.setting_wechat_fail));
                    }
                };

                WechatLoginManager.getInstance().bindWechat(sh);
                RxUtil.delayRunMainThread(1000, new Func1<Long, Object>() {
                    @Override
                    public Object call(final Long aLong) {
                        mRelativeLayout1.setClickable(true);
                        return null;
                    }
                });
            }
        });

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_setting_2);
        rl.setVisibility(View.VISIBLE);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCoachGender();
            }
        });

        mTextViewCoachGender = (TextView) findViewById(R.id.tv_coach_gender);
        mTextViewCoachGender.setText(getCoachGender());

        final RelativeLayout clearComboData = (RelativeLayout) findViewById(R.id.rl_setting_7);
        clearComboData.setVisibility(View.VISIBLE);
        clearComboData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearComboData();
            }
        });

        final RelativeLayout updateUserInfo = (RelativeLayout) findViewById(R.id.rl_setting_4);
        updateUserInfo.setVisibility(View.VISIBLE);
        updateUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, SettingUserInfoActivity.class);
                intent.putExtra("INTENT_FROM", TAG);
                startActivity(intent);
            }
        });

        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_setting_5);
        ll.setVisibility(View.VISIBLE);

        TextView textView = (TextView) findViewById(R.id.tv_student_id_value);
        // Concatenating with an empty string turns the user id into text for the label.
        textView.setText("" + UserSUtil.userId());

        mToggleBtnNotificationCard = (ToggleButton) findViewById(R.id.tb_setting_notify_exercise);

        mRelativeLayoutCardList = new ArrayList<>();
        mRelativeLayoutCardList.add((RelativeLayout) findViewById(R.id.rl_breakfast));
        mRelativeLayoutCardList.add((RelativeLayout) findViewById(R.id.rl_lunch));
        mRelativeLayoutCardList.add((RelativeLayout) findViewById(R.id.rl_supper));
        mRelativeLayoutCardList.add((RelativeLayout) findViewById(R.id.rl_sports));

        mTextViewCardNotifyList = new ArrayList<>();
        mTextViewCardNotifyList.add((TextView) findViewById(R.id.tv_breakfast_time));
        mTextViewCardNotifyList.add((TextView) findViewById(R.id.tv_lunch_time));
        mTextViewCardNotifyList.add((TextView) findViewById(R.id.tv_supper_time));
        mTextViewCardNotifyList.add((TextView) findViewById(R.id.tv_sports_time));

        // Must run after both lists are filled, since it indexes mRelativeLayoutCardList by card
        // position.
        tapSetNotifyTime();

        mToggleBtnNotificationCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                // Stores the toggle state as the daily-notify flag; apply() writes asynchronously,
                // but the in-memory value is already updated when setNotifyChecked reads it.
                if (isChecked) {
                    SharedPreferences.Editor editor = UserSUtil.getUserSharePreferences().edit();
                    editor.putBoolean(CardNotification.IS_DAILY_NOTIFY, true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = UserSUtil.getUserSharePreferences().edit();
                    editor.putBoolean(CardNotification.IS_DAILY_NOTIFY, false);
                    editor.apply();
                }

                // setNotifyChecked calls setChecked with the value just stored; CompoundButton
                // only fires this listener when the state changes, so this does not recurse.
                setNotifyChecked();
            }
        });

        findViewById(R.id.rl_add_common_comment).setVisibility(View.GONE);
        findViewById(R.id.rl_add_full_mark_comment).setVisibility(View.GONE);

        mRelativeLayoutCheckUpdata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        mRelativeLayoutCheckUpdata.setClickable(false);
                        // Spins the update icon two full turns per 900 ms cycle; a repeat count of
                        // -1 is ValueAnimator.INFINITE, so it only stops through animator.end() in
                        // either callback.
                        final ObjectAnimator animator = ObjectAnimator.ofFloat(mImageViewCheckoutUpdata, "rotation", 0f, 720f);
                        animator.setRepeatCount(-1);
                        animator.setDuration(900);
                        animator.start();

                        mTextViewCheckUpdata.setText(R.string.check_updataing);

                        AutoUpgradeProvider.checkIfNeedUpdata(AutoUpgradeProvider.ApkType.student, new SucceedAndFailedHandler() {
                            @Override
                            public void onSuccess(Object obj) {
                                ApkUpdata apkUpdata = (ApkUpdata) obj;
                                int serverVersion = apkUpdata.getRet().getCode();
                                int currentVersion = DeviceInfoUtil.getVersionCode(Util.context());
                                // Compares the server version code with the installed one, e.g.
                                // server 12 and installed 12 shows the already-newest text and
                                // keeps the row disabled, while server 13 opens the download
                                // prompt, forced when force_update is 1.
                                if (serverVersion <= currentVersion) {
                                    mTextViewCheckUpdata.setText(R.string.already_newst_apk);
                                    mRelativeLayoutCheckUpdata.setClickable(false);
                                } else {
                                    boolean needUpgrade = apkUpdata.getRet().getForce_update() == 1;
                                    AutoUpgradeProvider.askIfDownloadApk(SettingActivity.this, needUpgrade, serverVersion, apkUpdata.getRet().getUrl());
                                    mRelativeLayoutCheckUpdata.setClickable(true);
                                    mTextViewCheckUpdata.setText(R.string.checkupdate);
                                }
                                animator.end();
                            }

                            @Override
                            public void onFailure(int errType) {
                                mRelativeLayoutCheckUpdata.setClickable(true);
                                mTextViewCheckUpdata.setText(R.string.checkupdate);
                                animator.end();
                                // An error type of -2 shows the check-failure toast; every other
                                // code shows the network-failure toast.
                                if (errType == -2) {
                                    CustomToast.shortShow(SettingActivity.this, R.string.check_updata_failure);
                                }
                                else {
                                    CustomToast.shortShow(SettingActivity.this, R.string.net_failure);
                                }
                            }
                        });

                    }
                }

        );
    }

    @Override
    public void initData() {
        super.initData();
        // Depends on the views and lists set up in initUI, and draws the stored reminder times and
        // the toggle state.
        setNotifyTime();
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    protected void tapActionBarHome() {
        // Sets the result before the base class handles the home tap, so a data wipe is reported
        // on this exit path too.
        if (mClearComboData) {
            SettingActivity.this.setResult(CLEAR_COMBO_DATA_RESULT);
        }
        super.tapActionBarHome();
    }

    @Override
    public void onBackPressed() {
        // Sets the result then finishes directly, so the wipe is reported on the back key as well.
        if (mClearComboData) {
            SettingActivity.this.setResult(CLEAR_COMBO_DATA_RESULT);
        }
        finish();
    }

    @Override
    protected void logout() {
        super.logout();
        UserSUtil.logout();
        ForegroundDataManager.removeLifecycleListener();
        Intent intent = new Intent(this, LoginSActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so the login screen becomes
        // the only activity and back cannot return to settings.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SettingActivity.this.startActivity(intent);
    }

    /**
     * Shows each card's stored time as zero-padded HH:MM, e.g. hour 7, minute 5 gives "07:05" and
     * 18:30 stays "18:30". A stored 00:00 is shown as an empty label. The hour falls back to the
     * card's default and the minute to 0 when nothing is stored.
     */
    private void setNotifyTime() {
        final SharedPreferences sp = UserSUtil.getUserSharePreferences();
        for (int i = 0; i < CardNotification.CARD_TYPE.length; i++) {
            final int hour = sp.getInt(CardNotification.CARD_TYPE[i] + "_hour", CardNotification.DEFAULT_HOUR[i]);
            final int minute = sp.getInt(CardNotification.CARD_TYPE[i] + "_minute", 0);

            if (hour == 0 && minute == 0) {
                mTextViewCardNotifyList.get(i).setText("");
            } else {
                String s1;
                if (hour < 10) {
                    s1 = "0" + hour;
                } else {
                    s1 = "" + hour;
                }

                String s2;
                if (minute < 10) {
                    s2 = "0" + minute;
                } else {
                    s2 = "" + minute;
                }

                mTextViewCardNotifyList.get(i).setText(s1 + ":" + s2);
            }
        }

        // Refreshes the toggle and row enabled state after the labels change.
        setNotifyChecked();
    }

    /**
     * The item index becomes the gender value: 0 for "女" and 1 for "男", matching the mapping in
     * getCoachGender. It is stored for both the player and the user settings before the label is
     * redrawn.
     */
    private void chooseCoachGender() {
        new AlertDialog.Builder(this).
                setTitle("").
                setItems(new String[]{"女", "男"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        VPlayer.setGender(which);
                        UserSUtil.setCoachGender(which);
                        mTextViewCoachGender.setText(getCoachGender());
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Only the positive button wipes data and raises mClearComboData; cancel leaves both
     * untouched.
     */
    private void clearComboData() {
        new AlertDialog.Builder(this).
                setTitle("清除运动视频数据?").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        VPlayer.deleteAlldata();
                        mClearComboData = true;
                        showMsg("清除完成");
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * A stored coach gender of -1 means none chosen yet, so the user's own gender is used. Then 0
     * maps to "女" and any other value, including unexpected ones, to "男".
     */
    private String getCoachGender() {
        final int gender;
        if (UserSUtil.getCoachGender() == -1) {
            gender = UserSUtil.getUserGender();
        } else {
            gender = UserSUtil.getCoachGender();
        }
        String genderStr;
        switch (gender) {
            case 0:
                genderStr = "女";
                break;
            default:
                genderStr = "男";
        }
        return genderStr;
    }

    /**
     * The daily-notify flag defaults to true when never stored. When it is off, every reminder row
     * is greyed and made unclickable so no time picker can open. When it is on, the rows are
     * restored.
     */
    private void setNotifyChecked() {
        CardNotification.setNotifyChecked(SettingActivity.this);

        final SharedPreferences sp = UserSUtil.getUserSharePreferences();
        final boolean hasCardChecked = sp.getBoolean(CardNotification.IS_DAILY_NOTIFY, true);
        mToggleBtnNotificationCard.setChecked(hasCardChecked);

        for (int i = 0; i < mRelativeLayoutCardList.size(); i++) {
            if (!hasCardChecked) {
                mTextViewCardNotifyList.get(i).setTextColor(ResourceUtil.getColor(R.color.light_grey_font));
                mRelativeLayoutCardList.get(i).setClickable(false);
            } else {
                mTextViewCardNotifyList.get(i).setTextColor(ResourceUtil.getColor(R.color.grey_font));
                mRelativeLayoutCardList.get(i).setClickable(true);
            }
        }
    }

    /**
     * Attaches a picker listener to each card row, one per CardNotification.CARD_TYPE entry.
     */
    public void tapSetNotifyTime() {
        for (int i = 0; i < CardNotification.CARD_TYPE.length; i++) {
            tapSetNotifyTime(i);
        }
    }

    /**
     * The index i is captured by the click and dismiss listeners, so each row reads and writes
     * only its own hour and minute keys.
     */
    private void tapSetNotifyTime(final int i) {
        mRelativeLayoutCardList.get(i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                final SharedPreferences sp = UserSUtil.getUserSharePreferences();
                mHour = sp.getInt(CardNotification.getTypeHourKey(i), CardNotification.getTypeHourDefaultValue(i));
                mMinute = sp.getInt(CardNotification.getTypeMinuteKey(i), 0);
                final TimePickerDialog startTimePicker = new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
                        mHour = hourOfDay;
                        mMinute = minute;
                    }
                }, mHour, mMinute, true);

                startTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        dialog.cancel();
                    }
                });

                // Saves on every dismissal. After a confirm, onTimeSet has already updated mHour
                // and mMinute. After a cancel they still hold the values loaded on the tap, so the
                // stored time is written back unchanged. setNotifyTime then redraws the labels.
                startTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        final SharedPreferences.Editor editor = UserSUtil.getUserSharePreferences().edit();
                        editor.putInt(CardNotification.getTypeHourKey(i), mHour);
                        editor.putInt(CardNotification.getTypeMinuteKey(i), mMinute);
                        editor.apply();
                        setNotifyTime();
                        dialog.dismiss();
                    }
                });

                startTimePicker.setTitle(SettingActivity.this.getString(R.string.shezhitongzhishijian));
                startTimePicker.show();
            }
        });
    }
}
