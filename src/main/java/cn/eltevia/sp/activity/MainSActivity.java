/*
 * Student home screen built as a five-tab host. Three parallel arrays supply each tab's fragment
 * class, icon and title. The middle tab is disabled, and adding goes through a separate button
 * that opens the sign-type dialog. A header shows the selected tab's title and, on the first tab
 * only, a notification icon. Its image comes from a stored red-dot flag, an unread-count request
 * or a push broadcast. onActivityResult forwards chosen result codes to mContentFragment, which
 * setTabFragment keeps current. A clear-combo result is held until the next ComboNestedFragment is
 * set. Resuming handles a TURN_TO_PAGE extra and refreshes the notification state.
 */
package cn.eltevia.sp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.eltevia.common.Log;
import cn.eltevia.common.Util;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.AutoUpgradeProvider;
import cn.eltevia.common.model.ApkUpdata;
import cn.eltevia.common.utils.DeviceInfoUtil;
import cn.eltevia.common.utils.RxUtil;
import cn.eltevia.common.utils.StringUtil;
import cn.eltevia.common.view.TabFragmentHost;
import cn.eltevia.sp.R;
import cn.eltevia.sp.common.Constants;
import cn.eltevia.sp.dataprovider.SNotifyProvider;
import cn.eltevia.sp.dataprovider.wrapper.ComboStoreWrapper;
import cn.eltevia.sp.fragment.ComboFragment;
import cn.eltevia.sp.fragment.ComboNestedFragment;
import cn.eltevia.sp.fragment.DietPlanFragment;
import cn.eltevia.sp.fragment.PersonInfoFragment;
import cn.eltevia.sp.fragment.PlanFragment;
import cn.eltevia.sp.fragment.SelectSignTypeDialogFragment;
import cn.eltevia.sp.fragment.StudentSignInDisplayFragment;
import cn.eltevia.sp.interfaces.TabFragmentInterface;
import cn.eltevia.sp.model.ComboStoreModel;
import cn.eltevia.sp.util.UserSUtil;
import cn.eltevia.vplayer.VPlayerParams;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.jetbrains.annotations.NotNull;

import rx.functions.Func1;

public class MainSActivity extends BaseActivity implements TabFragmentInterface, SelectSignTypeDialogFragment.ShowAddButtonInterface {
    public static final String TAG = MainSActivity.class.getSimpleName();

    /**
     * All three arrays are indexed by tab position. Index 2 pairs PlanFragment with a clear colour
     * instead of an icon. The titles also serve as tab ids and header text, so onTabChanged
     * compares ids against these strings.
     */
    private final Class fragmentArray[] = {StudentSignInDisplayFragment.class, ComboNestedFragment.class,
            PlanFragment.class, DietPlanFragment.class, PersonInfoFragment.class};
    private static final int mImageViewArray[] = {R.drawable.tab_home_btn, R.drawable.tab_plan_btn, R.color.clear, R.drawable.tab_diet_btn, R.drawable.tab_my_btn};
    private static final String[] mTabTextArray = new String[]{"乐动力减脂营", "计划", "添加", "饮食计划", "个人"};

    private LayoutInflater mLayoutInflater;
    private TabFragmentHost mTabHost;
    private ImageButton mButtonAdd;

    private ImageView mImageViewNotify;
    private AlertDialog mVerifyFailedDialog;
    private Context mContext;
    public Fragment mContentFragment;

    private TextView mTVHeader;

    /**
     * Request code for NotifyActivity; onActivityResult checks it to refresh the icon after the
     * user returns.
     */
    private final int mNotifyRequestCode = 30000;
    private RelativeLayout mLLHeader;

    /**
     * Id of the selected tab. updateNotify reads it to decide whether the notification icon may
     * show.
     */
    public String mCurrentTab = mTabTextArray[0];
    /**
     * Set when SettingActivity returns CLEAR_COMBO_DATA_RESULT. It stays set until setTabFragment
     * applies it to a ComboNestedFragment.
     */
    private boolean mClearComboData = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == mNotifyRequestCode && resultCode == NotifyActivity.Companion.getNOTIFY_CODE()) {
            checkNeedLoginAndNotify();
        }

        if (Constants.SIGN_FLOW_UPDATE == resultCode && mContentFragment instanceof StudentSignInDisplayFragment) { //如果在我的乐动力打卡
            mContentFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Only these four request/result pairs reach the combo tab, and only while
        // ComboNestedFragment is the current fragment. Otherwise the result is dropped.
        if (((ComboEvaluationActivity.Companion.getNEXT_RESULT_CODE() == resultCode && ComboFragment.Companion.getNEXT_REQUEST_CODE() == requestCode) ||
                (AerobicSelectActivity.Companion.getAEROBIC_RESULT_CODE() == resultCode && ComboFragment.Companion.getAEROBIC_REQUEST_CODE() == requestCode) ||
                (VPlayerParams.EXTRA_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) ||
                (ComboFragment.Companion.getAEROBIC_REQUEST_CODE() == requestCode && resultCode == AerobicSelectActivity.Companion.getAEROBIC_CLOSE_CODE())) && mContentFragment instanceof ComboNestedFragment) //如果在计划打卡
        {
            mContentFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Recorded whatever the request code was.
        if (resultCode == SettingActivity.CLEAR_COMBO_DATA_RESULT) {
            mClearComboData = true;
        }
    }

    @Override
    public int getId() {
        return R.layout.activity_main;
    }

    @Override
    public void initUI() {
        initView();
    }

    private void initView() {
        mContext = this;
        mLayoutInflater = LayoutInflater.from(this);
        mTabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
        // setup must run before the loop below adds any tabs.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.content_frame);

        int count = fragmentArray.length;
        // The loop runs over fragmentArray.length, so the icon and title arrays need at least as
        // many entries.
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabTextArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.activity_light_bg);
            mTabHost.getTabWidget().setStripEnabled(false);
        }

        // The disabled middle tab view does not switch to PlanFragment when tapped; adding goes
        // through mButtonAdd instead.
        mTabHost.getTabWidget().getChildTabViewAt(2).setEnabled(false);

        final TabWidget mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // 0 is LinearLayout.SHOW_DIVIDER_NONE, which removes the dividers between tabs.
        mTabWidget.setShowDividers(0);

        mLLHeader = (RelativeLayout) findViewById(R.id.ll_header);
        mTVHeader = (TextView) findViewById(R.id.tv_header);
        mImageViewNotify = (ImageView) findViewById(R.id.iv_notify_icon);

        mTVHeader.setText(mTabTextArray[0]);

        mImageViewNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored red dot before opening the notification center means the
                // refresh after returning asks the server for unread counts.
                UserSUtil.setDisplayRedDot(false);
                MobclickAgent.onEvent(MainSActivity.this, "NotificationCenter_Click");
                Intent intent = new Intent();
                intent.setClass(MainSActivity.this, NotifyActivity.class);
                MainSActivity.this.startActivityForResult(intent, mNotifyRequestCode);
            }
        });

        mCurrentTab = mTabTextArray[0];
        mImageViewNotify.setVisibility(View.VISIBLE);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Assigned first so that updateNotify, reached through checkNeedLoginAndNotify at
                // the end, sees the new tab.
                mCurrentTab = tabId;
                if (tabId.equals(mTabTextArray[1])) {
                    // Opening the second tab while a combo draft exists prompts an upload.
                    // Dismissing the dialog leaves the draft in place.
                    if (ComboStoreWrapper.Companion.hasDraft()) {
                        new AlertDialog.Builder(mContext).setTitle("您有未上传的运动打卡").
                                setPositiveButton("立即上传", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        final ComboStoreModel comboStoreModel = ComboStoreWrapper.Companion.getLastComboStoreModel();
                                        Intent intent = new Intent();
                                        if (null != comboStoreModel) {
                                            // A feeling code of -1 means no evaluation yet, so the
                                            // user goes to ComboEvaluationActivity. Otherwise
                                            // CreateCardActivity opens, marked as coming from a
                                            // combo. A null model does nothing.
                                            if (-1 == comboStoreModel.getMFeelingCode()) {
                                                intent.setClass(mContext, ComboEvaluationActivity.class);
                                            } else {
                                                intent.putExtra("INTENT_FROM", Constants.FROM_COMBO);
                                                intent.setClass(mContext, CreateCardActivity.class);
                                            }
                                            mContext.startActivity(intent);
                                        }
                                    }
                                }).show();
                    }
                }

                if (tabId.equals(mTabTextArray[0])) {
                    mImageViewNotify.setVisibility(View.VISIBLE);
                } else {
                    mImageViewNotify.setVisibility(View.GONE);
                }
                // Every tab shows the header with its id as the title, except "个人", which hides
                // the header.
                mLLHeader.setVisibility(View.VISIBLE);
                mTVHeader.setText(tabId);

                if (tabId.equals("个人")) {
                    mLLHeader.setVisibility(View.GONE);
                    MobclickAgent.onEvent(MainSActivity.this, "Profile_Click");
                }
                checkNeedLoginAndNotify();
            }
        });
        mButtonAdd = (ImageButton) findViewById(R.id.tab_btn_add);
        mButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "Comment_Click");
                SelectSignTypeDialogFragment.newInstance().show(getSupportFragmentManager(), "SelectSignTypeDialogFragment");
                // The button hides while the dialog is open; showAddButton makes it visible again
                // through ShowAddButtonInterface.
                mButtonAdd.setVisibility(View.GONE);
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.eltevia.common.receiver.XMMessageReceiver.broadcast");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void initData() {
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        if (AutoUpgradeProvider.ifNeedCheckUpdata()) {
            AutoUpgradeProvider.checkIfNeedUpdata(AutoUpgradeProvider.ApkType.student, new SucceedAndFailedHandler() {
                @Override
                public void onSuccess(Object obj) {
                    ApkUpdata updata = (ApkUpdata) obj;
                    int serverVersion = updata.getRet().getCode();
                    int localVersion = DeviceInfoUtil.getVersionCode(Util.context());
                    // An update is offered only when the server version code is greater than the
                    // installed one. A force_update of 1 makes it mandatory.
                    if (serverVersion > localVersion) {
                        boolean forceUpdata = (1 == updata.getRet().getForce_update()) ? true : false;
                        AutoUpgradeProvider.askIfDownloadApk(MainSActivity.this, forceUpdata, serverVersion, updata.getRet().getUrl());
                    }
                    // The check time is recorded after every successful response, even when no
                    // newer version exists. A failure only logs.
                    AutoUpgradeProvider.setCheckUpdataTime();
                }

                @Override
                public void onFailure(int errorcode) {
                    Log.i("UpData", "check updata apk failure");
                }
            });
        }
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // checkFromOutSide runs first, so an extra that opens the notification center happens
        // before the icon refresh.
        checkFromOutSide();
        checkNeedLoginAndNotify();
        checkSubmitRecord();
    }

    private void checkSubmitRecord() {
        // Child 4 is the "个人" tab; its dot is hidden on every resume.
        View view = mTabHost.getTabWidget().getChildAt(4);
        ImageView iv = (ImageView) view.findViewById(R.id.tabview_dot);
        iv.setVisibility(View.GONE);
    }

    /**
     * Off the first tab, the icon is only hidden and hasNotification is ignored. On the first tab,
     * visibility is changed only when it differs, and the image shows whether there is a
     * notification.
     */
    private void updateNotify(boolean hasNotification) {
        if (!mCurrentTab.equals(mTabTextArray[0])) {
            if (mImageViewNotify.getVisibility() != View.GONE) {
                mImageViewNotify.setVisibility(View.GONE);
            }
        } else {
            if (mImageViewNotify.getVisibility() != View.VISIBLE) {
                mImageViewNotify.setVisibility(View.VISIBLE);
            }
            int resId = hasNotification ? R.mipmap.action_icon_notify : R.mipmap.action_icon_no_notify;
            mImageViewNotify.setImageResource(resId);
        }
    }

    private void checkNeedLoginAndNotify() {
        // A stored red-dot flag skips the network request. Otherwise the icon lights only when
        // likeCount or replyCount on the provider is above 0 after the request completes.
        if (UserSUtil.getDisplayRedDot()) {
            updateNotify(true);
        } else {
            SNotifyProvider.getInstance().RequestUnreadMessageCount(new SucceedAndFailedHandler() {
                @Override
                public void onSuccess(Object obj) {
                    boolean hasUnread = (Math.max(SNotifyProvider.getInstance().likeCount, SNotifyProvider.getInstance().replyCount) > 0);
                    updateNotify(hasUnread);
                }

                @Override
                public void onFailure(int code) {
                    updateNotify(false);
                    // Error -10005 makes verifyFailed force a logout.
                    if (-10005 == code) {
                        verifyFailed();
                    }
                }
            });
        }
    }

    /**
     * The non-null dialog field stops several failing requests from stacking dialogs. The dialog
     * cannot be cancelled, so its button, which logs out and restarts LoginSActivity in a cleared
     * task, is the only way out.
     */
    public void verifyFailed() {
        if (null == mVerifyFailedDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.focus_logout);
            builder.setPositiveButton(R.string.know, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    UserSUtil.logout();
                    Intent intent = new Intent(MainSActivity.this, LoginSActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MainSActivity.this.startActivity(intent);
                    mVerifyFailedDialog = null;
                }
            });
            builder.setCancelable(false);
            mVerifyFailedDialog = builder.create();
            mVerifyFailedDialog.show();
        }
    }

    private void checkFromOutSide() {
        Intent intent = getIntent();
        // A TURN_TO_PAGE extra is handled by simulating a click on the matching control. The extra
        // is removed afterwards, unknown values included, so later resumes don't repeat it.
        if (null != intent.getExtras()) {
            String target = intent.getStringExtra("TURN_TO_PAGE");
            if (!StringUtil.isEmpty(target)) {
                if (target.equals("TURN_TO_NOTIFY")) {
                    mImageViewNotify.performClick();
                } else if (target.equals("TURN_TO_SIGNIN")) {
                    mButtonAdd.performClick();
                }
                intent.removeExtra("TURN_TO_PAGE");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private View getTabItemView(int index) {
        View view = mLayoutInflater.inflate(R.layout.tab_item_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        return view;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.eltevia.common.receiver.XMMessageReceiver.broadcast".equals(intent.getAction())) {
                // The push broadcast marks the icon as having a notification. The update is posted
                // to the main thread with zero delay through RxUtil.
                RxUtil.delayRunMainThread(0L, new Func1() {
                    @Override
                    public Object call(Object o) {
                        updateNotify(true);
                        return null;
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void setTabFragment(@NotNull Fragment fragment, boolean onAttach) {
        this.mContentFragment = fragment;
        if (mClearComboData && mContentFragment instanceof ComboNestedFragment && !onAttach) {
            ((ComboNestedFragment) mContentFragment).setComboFragmentVisibility(View.GONE);
            ((ComboNestedFragment) mContentFragment).fetchAgendas(true);
            mClearComboData = false;
        }
    }

    @Override
    public void showAddButton() {
        mButtonAdd.setVisibility(View.VISIBLE);
    }
}
