package cn.eltevia.sp.activity;

import android.os.Bundle;

import cn.eltevia.common.Util;
import cn.eltevia.common.utils.RxUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.dataprovider.CardNotification;
import cn.eltevia.sp.util.UserSUtil;

import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Launch screen that moves to the main activity 800 ms after each resume, unless it pauses first.
 */
public class SplashScreenActivity extends BaseActivity {
    private Subscription mMove;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The notification check only runs when userId() is non-zero. It runs on a new thread with
        // no delay.
        if (UserSUtil.userId() != 0) {
            RxUtil.doInNewThreadWithDelay(new Action1() {
                @Override
                public void call(Object o) {
                    CardNotification.setNotifyChecked(Util.context());
                }
            }, 0);
        }

        // This is scheduled on every onResume and cancelled on pause, so coming back to this
        // screen schedules the move again.
        mMove = RxUtil.delayRunMainThread(800, new Func1<Long, Object>() {
            @Override
            public Object call(Long aLong) {
                moveToMainActivity();
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mMove.unsubscribe();
    }

    @Override
    public int getId() {
        return R.layout.activity_splashscreen;
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {
        // Automatic activity duration tracking is turned off. The onResume/onPause calls are still
        // made.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setEnableEventBuffer(true);
        MobclickAgent.updateOnlineConfig(this);

    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
