/*
 * Drives a phone-number login screen where one button requests a verification code and then locks
 * itself behind a 60-second countdown, and another button checks the number and the six-digit code
 * before passing them to the subclass's loginByPhone. The subclass supplies both network calls
 * through the two abstract methods. initUI looks up the views and then attaches the click
 * listeners, in that order. The fields phoneNumber and verifyCode are refilled from the inputs on
 * each click and shared with the login callback, while static regex checks decide which input is
 * accepted.
 */
package cn.eltevia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.eltevia.common.R;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.utils.BaseUserUtil;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

public abstract class LoginActivity extends CommonBaseActivity {

    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Refilled from the phone input on every click of either button; the login success callback
     * reads this field, not a local copy, when it stores the phone with BaseUserUtil.
     */
    public String phoneNumber;
    public String verifyCode;

    Button mGetCode;
    EditText mMobileNumber;
    EditText mVerifyCode;
    Button mLogin;
    private View mLogo;

    /**
     * Implementations must eventually call the handler's onSuccess or onFailure, because mLogin is
     * made unclickable just before this call and only those callbacks make it clickable again.
     */
    public abstract void loginByPhone(String phoneNumber, String verifyCode, Activity activity, SucceedAndFailedHandler handler);

    /**
     * Called only after isMobileNum accepts the number; the countdown starts as soon as this
     * returns, whatever the request's outcome, since nothing here waits for a result.
     */
    public abstract void getVerifyCode(String phoneNumber, Activity activity);

    @Override
    public int getId() {
        return R.layout.activity_login;
    }


    @Override
    public void initUI() {
        mGetCode = (Button) findViewById(R.id.bt_login_get_code_number);
        mMobileNumber = (EditText) findViewById(R.id.ed_login_tel_number);
        mVerifyCode = (EditText) findViewById(R.id.ed_login_verify_code);
        mLogin = (Button) findViewById(R.id.bt_login_by_phone);
        mLogo = findViewById(R.id.iv_login_logo);
        // Listeners are attached after the lookups because every listener dereferences these view
        // fields.
        initListener();
    }

    private void initListener() {
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = mMobileNumber.getText().toString();
                // Locked before validation so a second tap can't fire while the first is handled;
                // the invalid branch unlocks it, while the valid branch leaves unlocking to the
                // countdown.
                mGetCode.setClickable(false);
                if (LoginActivity.isMobileNum(phoneNumber)) {
                    showMsg(getString(R.string.login_get_verify_code));
                    getVerifyCode(phoneNumber, LoginActivity.this);
                    //设置get code按钮等待60s
                    setGetCodeEnable();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.login_phone_not_right, Toast.LENGTH_SHORT).show();
                    mGetCode.setClickable(true);
                }
            }
        });

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = mMobileNumber.getText().toString();
                verifyCode = mVerifyCode.getText().toString();
                if (!LoginActivity.isMobileNum(phoneNumber)) {
                    Toast.makeText(LoginActivity.this, R.string.login_phone_not_right, Toast.LENGTH_SHORT).show();
                    mGetCode.setClickable(true);
                } else if (!LoginActivity.isVerifyCode(verifyCode)) {
                    Toast.makeText(LoginActivity.this, R.string.login_verify_code_need_6, Toast.LENGTH_SHORT).show();
                } else {
                    mLogin.setClickable(false);
                    loginByPhone(phoneNumber, verifyCode, LoginActivity.this, new SucceedAndFailedHandler() {
                        @Override
                        public void onSuccess(Object obj) {
                            mLogin.setClickable(true);//登录成功，登录按钮可以点击了。
                            BaseUserUtil.setPhone(phoneNumber);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            mLogin.setClickable(true);//登录失败，登录按钮可以点击了。
                        }
                    });
                }
            }
        });
        mLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the logo passes the tapped view to hideKeyBoard, giving a way to dismiss
                // the soft keyboard without touching an input field.
                hideKeyBoard(v);

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void handleKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view holds focus, and hideSoftInputFromWindow needs a
        // window token, so both are checked before hiding; HIDE_NOT_ALWAYS leaves a keyboard that
        // was shown with SHOW_FORCED open.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setGetCodeEnable() {

        mGetCode.setBackgroundResource(R.drawable.btn_corners_down_bg);
        // zip pairs each one-second interval tick with the next value of range(0, 61), so the
        // values 0 through 60 arrive one per second, the first after one second, and the stream
        // completes when the range runs out. onNext shows 60 minus the value, for example 15
        // becomes "45", so the label counts 60 down to 0, and at 0 the label, background and
        // clickability are restored.
        Observable
                .zip(Observable.interval(1, TimeUnit.SECONDS), Observable.range(0, 61), new Func2<Long, Integer, Integer>() {
                    @Override
                    public Integer call(Long aLong, Integer integer) {
                        return integer;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer timeCount) {
                Integer integer = 60 - timeCount;
                mGetCode.setText("" + integer);
                if (integer <= 0) {
                    mGetCode.setText(getString(R.string.get));
                    mGetCode.setBackgroundResource(R.drawable.btn_corners_orange_bg);
                    mGetCode.setClickable(true);
                }
            }
        });

    }

    public static boolean isVerifyCode(String verifyCode) {
        String regExp = "^[0-9]{6}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(verifyCode);
        // The pattern is anchored at both ends, so find accepts only a string of exactly six ASCII
        // digits: "123456" passes, while "12345" and "1234567" fail.
        return m.find();
    }

    public static boolean isMobileNum(String mobiles) {
        String regExp = "^[1][0-9]{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(mobiles);
        // Accepts exactly eleven digits whose first digit is 1: a 1 followed by ten zeros passes,
        // while a ten-digit string or one starting with 2 fails.
        return m.find();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registers a listener that runs on every global layout pass of root for as long as root's
     * tree observer lives; nothing here removes it.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    // For example, a root view 1920 high with a visible bottom of 1200 hides 720,
                    // which counts as the keyboard being shown; a target at y 1100 that is 100
                    // high then scrolls root by 1100 + 100 - 1200 + 30 = 30.
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域的底部
                    int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom+30; //这里+30与scrollToView下方距离相关
                    root.scrollTo(0, srollHeight);
                } else {
                    //键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });
    }
}
