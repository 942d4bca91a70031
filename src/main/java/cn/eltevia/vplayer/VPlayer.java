/*
 * Static entry point of the player module. init stores the config, base URL, gender and download
 * client. asyncFetchAgendas serves cached agendas or starts a VPlayerFetcher on a pool thread, and
 * the delete methods clear downloaded files and database tables. Download calls go through one
 * lazily created VPlayerDownloader, and the start methods launch VPlayerActivity with a combo in
 * Intent extras. The player reports back through finishPlayerForResult, which logs through the
 * analytics object, so setAnalytics must be called before a player finishes.
 */
package cn.eltevia.vplayer;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.debug.IVLogR;
import cn.eltevia.vplayer.common.debug.VLog;
import cn.eltevia.vplayer.common.thread.ThreadPool;
import cn.eltevia.vplayer.common.util.DownloadUtils;
import cn.eltevia.vplayer.common.util.PreferenceUtils;
import cn.eltevia.vplayer.db.DaoManager;
import cn.eltevia.vplayer.domain.AudioLoader;
import cn.eltevia.vplayer.domain.MusicPlayer;
import cn.eltevia.vplayer.domain.PresetUtils;
import cn.eltevia.vplayer.domain.Utils;
import cn.eltevia.vplayer.domain.VPlayerDownloader;
import cn.eltevia.vplayer.domain.VPlayerException;
import cn.eltevia.vplayer.domain.VPlayerFetcher;
import cn.eltevia.vplayer.domain.VUrlUtils;
import cn.eltevia.vplayer.domain.ViewModelGenerater;
import cn.eltevia.vplayer.model.viewmodel.AgendaViewModel;
import cn.eltevia.vplayer.model.viewmodel.ComboViewModel;
import cn.eltevia.vplayer.ui.activity.VPlayerActivity;
import cn.eltevia.vplayer.ui.fragment.VPlayerFragment;

import com.android.volley.RequestQueue;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * description 对外提供统一的服务
 */

public class VPlayer {

    public static final String TAG = "VPlayer";

    /**
     * Set by setAnalytics; while it is null, getAnalytics throws.
     */
    private static IPlayerAnalytics playerAnalytics;

    public static int QUIT_NORMAL = 0;

    public static int QUIT_BACK = 1;

    /**
     * Same as the five-argument init but with no custom OkHttpClient (null).
     */
    public static void init(Context context, String baseUrl, int gender, RequestQueue requestQueue) {
        init(context, baseUrl, gender, requestQueue, null);
    }

    /**
     * Call this before the fetch, download and start methods, which read
     * VPlayerConfig.getAppContext() and the URL and gender set here. FileDownloader receives a
     * maker whose customMake returns the supplied client.
     */
    public static void init(Context context, String baseUrl, int gender, RequestQueue requestQueue, OkHttpClient client) {
        VPlayerConfig.init(context, requestQueue);
        VUrlUtils.setBaseUrl(baseUrl);
        setGender(gender);
        MusicPlayer.copyRawBgMusicToFiles();
        FileDownloader.init(context, new FileDownloadHelper.OkHttpClientCustomMaker() { // 是否使用定制的OkHttpClient
            @Override
            public OkHttpClient customMake() {
                return client;
            }
        });
    }

    /**
     * Stores the level only when it differs from the saved one (-1 when none is stored); setting
     * the same level again does nothing.
     */
    public static void setLevel(int sportLevel) {
        int oldLevel = PreferenceUtils.getPrefInt(VPlayerParams.PREF_SPORT_LEVEL, -1);
        if (oldLevel != sportLevel) {
            PreferenceUtils.setPrefInt(VPlayerParams.PREF_SPORT_LEVEL, sportLevel);
            //删除原有的agenda相关缓存, 并强制下次调用asyncFetch后刷新
            DaoManager.runInTx(new Runnable() {
                @Override
                public void run() {
                    DaoManager.removeAllAgendaCombos();
                    DaoManager.removeAllAgendas();
                }
            });
        }
    }

    /**
     * Gender is kept in a static field of VPlayerParams, so it applies to every later call in the
     * process.
     */
    public static void setGender(int gender) {
        VPlayerParams.setGender(gender);
        AudioLoader.loadAudios(VPlayerParams.FEMALE);
    }

    /**
     * description 异步获取 agenda 数据
     */
    public static void asyncFetchAgendas(final VPlayerParams params, final IVPlayerCallback callback) {
        // No flags: cached agendas are returned while they are fresh, and a fetch happens only
        // once they have expired.
        asyncFetchAgendas(params, callback, false, false);
    }

    /**
     * Both arguments are required. The work runs on a pool thread and this returns at once.
     * Results arrive as onResult(0, agendas), or onFailed(-1) when there is no cache and no
     * network, or onFailed(-2) when a VPlayerException is thrown.
     */
    public static void asyncFetchAgendas(final VPlayerParams params, final IVPlayerCallback callback, final boolean ignoreCache, final boolean ignoreExpired) {
        if (params == null || callback == null)
            throw new IllegalArgumentException("asyncFetchAgendas params cannot be null!!");
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty list means nothing is cached, so a network fetch is the only
                    // source.
                    List<AgendaViewModel> agendaViewModels = ViewModelGenerater.getAgendas(callback);
                    if (agendaViewModels == null || agendaViewModels.isEmpty()) {
                        if (Utils.isNetworkAvailable(VPlayerConfig.getAppContext())) {
                            VPlayerFetcher fetcher = new VPlayerFetcher(callback, params);
                            fetcher.check();
                        } else {
                            if (callback != null) {
                                callback.onFailed(-1);
                            }
                        }
                    } else { //有缓存
                        if (!Utils.isNetworkAvailable(VPlayerConfig.getAppContext())) {
                            //没有网络
                            if (callback != null) {
                                callback.onResult(0, agendaViewModels);
                            }
                        } else {
                            //有网络
                            if ((!params.isCacheExpired() && !ignoreCache) || ignoreExpired) { //缓存未过期 or 忽略过期, 先返回缓存
                                if (callback != null) {
                                    callback.onResult(0, agendaViewModels);
                                }
                            }
                            if ((params.isCacheExpired() || ignoreCache) && Utils.isNetworkAvailable(VPlayerConfig.getAppContext())) {
                                VPlayerFetcher fetcher = new VPlayerFetcher(callback, params);
                                fetcher.check();
                            }
                        }
                    }
                } catch (VPlayerException e) {
                    // Wipes agendas and agenda combos so the next call finds no cache and
                    // refetches, then reports -2.
                    e.printStackTrace();
                    //删除原有的agenda相关缓存, 并强制下次调用asyncFetch后刷新
                    DaoManager.removeAllAgendaCombos();
                    DaoManager.removeAllAgendas();
                    if (callback != null) {
                        callback.onFailed(-2);
                    }
                }
            }
        });
    }

    /**
     * description 清空所有数据
     */
    public static boolean deleteAlldata() {
        // Files are deleted first and table rows only if that succeeded, so a failed file deletion
        // leaves the database untouched and returns false.
        boolean state = false;
        state = deleteMaterial();
        if (state) {
            deleteTableData();
        }
        return state;

    }

    /**
     * description 清空所有的 table 数据
     */
    private static void deleteTableData() {
        // Clears six tables in one DaoManager.runInTx call: agendas, agenda combos, combos, combo
        // motions, motions and accessory audio.
        DaoManager.runInTx(new Runnable() {
            @Override
            public void run() {
                DaoManager.removeAllAgendas();
                DaoManager.removeAllAgendaCombos();
                DaoManager.removeAllCombo();
                DaoManager.removeAllComboMotion();
                DaoManager.removeAllMotion();
                DaoManager.removeAllAccessoryAudio();
            }
        });
    }

    /**
     * description 清空已下载所有的文件
     */
    public static boolean deleteMaterial() {
        // Returns false when the base download path is empty or a child fails to delete; a missing
        // path, or one that is not a directory, counts as success.
        boolean state = false;
        String path = DownloadUtils.getBasicDownloadPath();
        if (TextUtils.isEmpty(path)) {
            VLog.e(TAG, "getBasicDownloadPath is NULL");
            return state;
        }
        File dir = new File(path);
        // 如果存在,并且是个文件夹
        if (dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            // Stops at the first failure, and files deleted before it stay deleted. File.delete
            // also fails on a non-empty subdirectory, which makes the whole call return false.
            for (int i = 0; i < children.length; i++) { //逐个删除目录下的文件
                if (!new File(dir, children[i]).delete()) {
                    return state;
                }
            }
        }
        return true;
    }

    /**
     * Single shared downloader, created on first use by getDownloader.
     */
    private static VPlayerDownloader sDownloader = null;

    /**
     * description 返回下载工具类
     */
    public static synchronized VPlayerDownloader getDownloader() {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // instance.
        if (sDownloader == null) {
            sDownloader = new VPlayerDownloader();
        }
        return sDownloader;
    }

    /**
     * description 检查 combo 是否下载完成
     */
    public static boolean checkComboDownloadCompleted(String comboCode) {
        return getDownloader().checkComboDownloadCompleted(comboCode);
    }

    /**
     * description 下载一个 combo
     */
    public static void downloadComboByCode(final String comboCode, final IVPlayerDownloadCallback callback) {
        // Posted to the UI thread through ThreadPool.runOnUi, so this returns before the download
        // starts, and progress reaches the caller only through callback.
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                getDownloader().downloadComboByCode(comboCode, callback);
            }
        });
    }

    /**
     * description 通过 comboCode 获取 ComboViewModel
     */
    public static ComboViewModel getComboViewModelByComboCode(final String code) {
        return ViewModelGenerater.getComboViewModel(code);
    }

    /**
     * description 通过 comboCode 获取 AgendaViewModel
     */
    public static AgendaViewModel getAgendaViewModel(final String code) {
        return ViewModelGenerater.getAgendaViewMode(code);
    }

    /**
     * description 是否下载任务正在进行中
     */
    public static boolean isDownloading() {
        return getDownloader().isDownloading();
    }

    /**
     * description 取消所有下载任务
     */
    public static void cancelAllDownloadTask() {
        getDownloader().cancelAllDownloadTask();
    }

    /**
     * description 播放 combo
     */
    public static void startPlayerActivity(Activity activity, ComboViewModel comboViewModel) {
        // Player mode: the preview flag is false. The activity is started for result with
        // EXTRA_REQUEST_CODE (10001) and a fade-in, and the result extras are the ones set in
        // finishPlayerForResult.
        Intent intent = new Intent(VPlayerConfig.getAppContext(), VPlayerActivity.class);
        intent.putExtra(VPlayerParams.EXTRA_COMBO, comboViewModel);
        intent.putExtra(VPlayerParams.EXTRA_IS_PREVIEWMODE, false);
        launchIntentWithAnimForResult(activity, intent, VPlayerParams.EXTRA_REQUEST_CODE, android.R.anim.fade_in);
    }

    public static void startPlayerActivity(Fragment fragment, ComboViewModel comboViewModel) {
        // Same extras as the Activity variant, but with no custom animation, and the result goes
        // to the fragment's onActivityResult.
        Intent intent = new Intent(VPlayerConfig.getAppContext(), VPlayerActivity.class);
        intent.putExtra(VPlayerParams.EXTRA_COMBO, comboViewModel);
        intent.putExtra(VPlayerParams.EXTRA_IS_PREVIEWMODE, false);
        fragment.startActivityForResult(intent, VPlayerParams.EXTRA_REQUEST_CODE);
    }

    /**
     * description 查看动作
     */
    public static void startPreviewActivity(Activity activity, ComboViewModel comboViewModel, String motionCode) {
        // Preview mode: the preview flag is true and the motion code is added. It is started with
        // startActivity, not for result, so nothing is returned to the caller.
        Intent intent = new Intent(VPlayerConfig.getAppContext(), VPlayerActivity.class);
        intent.putExtra(VPlayerParams.EXTRA_COMBO, comboViewModel);
        intent.putExtra(VPlayerParams.EXTRA_IS_PREVIEWMODE, true);
        intent.putExtra(VPlayerParams.EXTRA_MOTION_CODE, motionCode);
        launchIntentWithAnimation(activity, intent, android.R.anim.fade_in);
    }


    /**
     * description APP 对于该模块的打点的接口
     */
    public static IPlayerAnalytics getAnalytics() {
        // VPlayerException is thrown with no throws clause, so it is unchecked, and any caller
        // fails at runtime if setAnalytics was never called.
        if (playerAnalytics == null) {
            throw new VPlayerException("analytics should be setted");
        }
        return playerAnalytics;
    }

    public static void setAnalytics(IPlayerAnalytics analytics) {
        playerAnalytics = analytics;
    }

    /**
     * description 对 vplayer 内部日志输出的封装
     */
    public static void setVLogR(IVLogR iVLogR) {
        VLog.setVLogR(iVLogR);
    }

    /**
     * description 将训练进度与时长传递回去
     */
    public static void finishPlayerForResult(Activity activity, float progress, int duration, int finishType) {
        // The extras and RESULT_OK are set before finish so that the caller's onActivityResult
        // receives progress and duration. The analytics event is sent after finish, so a missing
        // analytics object throws only once the activity is already finishing.
        Intent intent = new Intent();
        intent.putExtra(VPlayerParams.EXTRA_COMBO_PROGRESS, progress);
        intent.putExtra(VPlayerParams.EXTRA_COMBO_DURATION, duration);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        Map<String, String> attributes = new ArrayMap<>();
        attributes.put("finishType", String.valueOf(finishType));
        attributes.put("fractionCompleted", String.valueOf(progress));
        // Duration is in whole seconds since VPlayerFragment.startComboStamp, truncated by integer
        // division: a start at 1,000,000 ms and a finish at 1,095,500 ms give 95.
        long finishTime = System.currentTimeMillis();
        long startTime = VPlayerFragment.startComboStamp;
        getAnalytics().onEventDuration(activity, "FinishTraining", attributes, (finishTime - startTime) / 1000);
    }

    private static void launchIntentWithAnimation(Context context, Intent intent, int animId) {
        // 动画效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(context, // 当前activity
                    animId, // 进入效果
                    android.R.anim.fade_out);// 退出效果
            Bundle bundle = activityOptions.toBundle();
            context.startActivity(intent, bundle);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as launchIntentWithAnimation, but it starts for result, so it needs an Activity rather
     * than any Context.
     */
    private static void launchIntentWithAnimForResult(Activity context, Intent intent, int requestCode, int animId) {
        // 动画效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(context, // 当前activity
                    animId, // 进入效果
                    android.R.anim.fade_out);// 退出效果
            Bundle bundle = activityOptions.toBundle();
            context.startActivityForResult(intent, requestCode, bundle);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    public static void presetAgenda() {
        PresetUtils.insertPresetDatas();
    }

    /**
     * description 直接启动指定 combo 的播放界面
     */
    public static void directStartRunnerCombo(Activity activity, String comboCode) {
        // Looks up the combo by code and opens the player for result, the same way
        // startPlayerActivity does with an Activity.
        ComboViewModel viewModel = ViewModelGenerater.getComboViewModel(comboCode);
        startPlayerActivity(activity, viewModel);
    }
}
