/*
 * Refreshes user data from the server whenever the app comes to the foreground, but only for a
 * logged-in WeChat user. registeListener builds an AppLifecycle listener that checks the stored
 * refresh time, asks ForegroundDataProvider for the changed user info, saves it and updates the
 * player level. It clears the stored training completion rows when the sport level changes.
 * removeLifecycleListener detaches the stored listener.
 */
package cn.eltevia.sp.lifecycle;

import cn.eltevia.common.AppLifecycle;
import cn.eltevia.common.Util;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.UserChangedInfoModel;
import cn.eltevia.sp.dataprovider.ForegroundDataProvider;
import cn.eltevia.sp.greendao.DBDaoHelper;
import cn.eltevia.sp.util.ComboUtil;
import cn.eltevia.sp.util.UserSUtil;
import cn.eltevia.vplayer.VPlayer;

import com.google.gson.Gson;

public class ForegroundDataManager {
    private static AppLifecycle.AppLifecycleListener mLifecycleListener;

    //刷新间隔，这里设置为0
    private static final long REFRESH_INTERVAL = 0 * 45 * 60 * 1000L;

    public static void registeListener() {
        // No listener is added for a user id of 0 or a WeChat flag other than 1, so foreground
        // changes are then ignored.
        if (UserSUtil.userId() != 0 && UserSUtil.getWechatFlag() == 1) { //用户登录 且是微信用户
            mLifecycleListener = new AppLifecycle.AppLifecycleListener() {
                @Override
                public void onBecameForeground() {
                    long currentTime = System.currentTimeMillis();
                    long setTime = UserSUtil.getDealForeAndBackGroundTime();
                    // With REFRESH_INTERVAL at 0, a current time that is not later than the stored
                    // time passes the first test and any later time passes the second, so every
                    // foreground transition requests data.
                    if (currentTime <= setTime || currentTime - setTime > REFRESH_INTERVAL) { //当前时间不晚于设置时间，或时间间隔大于刷新间隔
                        ForegroundDataProvider.getBecomeFregroundData(new SucceedAndFailedHandler() {
                            @Override
                            public void onSuccess(Object result) {
                                // The time is stamped only on success; a failed request leaves the
                                // old time in place.
                                UserSUtil.setDealForeAndBackGroundTime(System.currentTimeMillis());
                                UserChangedInfoModel userChangedInfoModel = new Gson().fromJson(result.toString(), UserChangedInfoModel.class);
                                UserSUtil.saveUserChangedInfo(userChangedInfoModel);
                                // The level is read back through UserSUtil after the save, not
                                // taken from the parsed model directly.
                                VPlayer.setLevel(UserSUtil.getSportInfo().latest_sport_level);
                                if (UserSUtil.checkSportLevelChanged()) {
                                    // Completion markers recorded under the previous level are
                                    // dropped so combos at the new level start uncompleted.
                                    DBDaoHelper.getInstance(Util.context()).deleteAllTrainningStateInfo();
                                }
                            }

                            @Override
                            public void onFailure(int result) {

                            }
                        });
                    }

                    // Runs on every foreground transition, whether or not a refresh was requested.
                    ComboUtil.Companion.checkIfClearComboCompleteState();
                }

                @Override
                public void onBecameBackground() {

                }
            };
            AppLifecycle.addListener(mLifecycleListener);
        }
    }

    public static void removeLifecycleListener() {
        // Removes only the listener stored by the latest registration; if none was ever
        // registered, it does nothing.
        if (mLifecycleListener != null) {
            AppLifecycle.removeListener(mLifecycleListener);
        }
    }
}
