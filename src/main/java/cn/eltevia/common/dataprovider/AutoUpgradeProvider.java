/*
 * Checks a server endpoint for a newer app build, asks the user whether to download it, and
 * downloads the package into the external cache while a progress dialog is shown. It starts the
 * system installer only if the downloaded file's signing certificates match the installed app's;
 * otherwise it deletes the file. Callers can throttle checks with the last-check time kept in
 * private shared preferences: ifNeedCheckUpdata reads that time, and setCheckUpdataTime must be
 * called separately, because checkIfNeedUpdata never records it. The static askUpdataDialog field
 * holds the prompt currently shown, so its button listeners can dismiss it. askIfDownloadApk takes
 * a server version and URL and starts the download once the user confirms.
 */
package cn.eltevia.common.dataprovider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.JsonFactory;
import cn.eltevia.common.R;
import cn.eltevia.common.Util;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.ApkUpdata;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.utils.NetStatus;
import cn.eltevia.common.utils.RxUtil;
import cn.eltevia.common.utils.StringUtil;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import prompt.ledongli.cn.suggestive.dialogs.DialogOnClickListener;
import prompt.ledongli.cn.suggestive.dialogs.NormalAlertDialog;

import rx.functions.Func1;

public class AutoUpgradeProvider {

    /**
     * Shared by both prompt variants; each call to askIfDownloadApk replaces the reference, so
     * listeners always dismiss the most recently built dialog.
     */
    private static NormalAlertDialog askUpdataDialog;

    /**
     * Stores the current time in milliseconds under the key that getLastCheckUpdataTime reads.
     */
    public static void setCheckUpdataTime() {
        SharedPreferences sPreferences = Util.context().getSharedPreferences("sp_updata", Context.MODE_PRIVATE);
        sPreferences.edit().putLong(BaseConstants.UPDATA_CHECK_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Returns 0 when no check was ever recorded, which makes ifNeedCheckUpdata answer true on
     * first use.
     */
    public static long getLastCheckUpdataTime() {
        SharedPreferences sPreferences = Util.context().getSharedPreferences("sp_updata", Context.MODE_PRIVATE);
        return sPreferences.getLong(BaseConstants.UPDATA_CHECK_TIME, 0);
    }

    /**
     * A check is due if the clock is earlier than the stored time or if strictly more than the
     * interval has passed. Example: with the stored time at 1,000,000, the answer is false at
     * 44,200,000 and true at 44,200,001.
     */
    public static boolean ifNeedCheckUpdata() {
        long currentTime = System.currentTimeMillis();
        long lastCheckTime = getLastCheckUpdataTime();
        // 12 hours between checks
        return (currentTime < lastCheckTime || (currentTime - lastCheckTime > 43200000L));
    }

    /**
     * @param type      请求类型:学员App、教练App
     * @param handler   请求结果回调
     */
    public static void checkIfNeedUpdata(final ApkType type, final SucceedAndFailedHandler handler) {
        // Without a network, no request is sent and the handler gets NETWORK_ERROR at once.
        if (!NetStatus.isNetworkEnable()) {
            if (handler != null) {
                handler.onFailure(BaseConstants.NETWORK_ERROR);
            }
            return;
        }

        String url = BaseConstants.BASE_URL + "mobileapp/version";
        Map<String, String> para = new HashMap<>();
        para.put("uid", String.valueOf(BaseUserUtil.userId()));
        para.put("pc", BaseUserUtil.deviceId());
        // Any value other than student, null included, is sent as the coach type.
        if (type == ApkType.student) {
            para.put("type", "android_student");
        }
        else {
            para.put("type", "android_coach");
        }
        VolleyManager.getInstance().requestStringPost(url, para, new VolleyHandler<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    final ApkUpdata apkUpdata = JsonFactory.fromJson(response, ApkUpdata.class);
                    // The block is entered only for a null parse result or an error_code of 0. A
                    // null result fails with -2, and a valid one is delivered after a 1200 ms
                    // delay through RxUtil.
                    if ((apkUpdata == null || apkUpdata.getError_code() == 0 )){
                        if (handler != null) {
                            if (apkUpdata == null) {
                                handler.onFailure(-2);
                            } else {
                                RxUtil.delayRunMainThread(1200, new Func1() {
                                    @Override
                                    public Object call(Object o) {
                                        handler.onSuccess(apkUpdata);
                                        return null;
                                    }
                                });
                            }
                        }
                        // Returning here keeps the success path from falling through to the -2
                        // failure below.
                        return;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached for a non-zero error_code or for any exception during parsing, and both
                // are reported as -2.
                if (handler != null) {
                    handler.onFailure(-2);
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                if (handler != null) {
                    handler.onFailure(errorCode);
                }
            }
        });
    }

    /**
     * 下载最新版的Apk
     *
     */
    private static void downLoadLatesApk(final Activity activity, final int serverVersion, String downLoadUrl) {
        // Both guards report to the user with a toast and return without creating the dialog or a
        // task.
        if (!NetStatus.isNetworkEnable()) {
            Toast.makeText(activity, R.string.net_failure, Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtil.isEmpty(downLoadUrl)) {
            Toast.makeText(activity, R.string.download_address_failure, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog cannot be cancelled, so it stays until the listener dismisses it on error or
        // completion.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(activity.getString(R.string.connect_to_server));
        dialog.setCancelable(false);
        dialog.setProgress(0);
        dialog.setProgressNumberFormat("%1d kb / %2d kb");
        dialog.show();

        // The target is a file path, not a directory, and is named by the server version, so each
        // version gets its own file.
        FileDownloader.getImpl().create(downLoadUrl)
                .setPath(getApkFilePath(serverVersion), false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        dialog.setMessage(activity.getString(R.string.apk_downloading));
                        // The maximum is in kilobytes, using integer division: 5,000,000 bytes
                        // gives 4882. The progress value below uses the same unit so the two match
                        // the kb format.
                        dialog.setMax(totalBytes / 1024);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        dialog.setProgress(soFarBytes / 1024);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Errors only close the dialog; the user sees no message and the handler
                        // is not involved.
                        dialog.dismiss();
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        dialog.dismiss();
                        String apkPath = getApkFilePath(serverVersion);
                        // The package is installed only when its certificates match the running
                        // app's; otherwise the downloaded file is removed.
                        if (isSignedLikeCurrentApp(Util.context(), apkPath)) {
                            installApk(apkPath);
                        } else {
                            new File(apkPath).delete();
                        }
                    }
                }).start();
    }

    /**
     * Compares certificates as sets, so order and duplicates do not matter. It returns false if
     * the archive cannot be read, if either side has no signatures, or if the app's own package is
     * not found.
     */
    private static boolean isSignedLikeCurrentApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * For example, version 37 resolves to <cache dir>/apk/SProgram37.apk.
     */
    private static String getApkFilePath(int version) {
        return getExternalCacheDirString(Util.context()) + File.separator + "apk" + File.separator + "SProgram" + version + ".apk";
    }

    /**
     * Uses a file Uri, and the NEW_TASK flag is needed because the activity is started from
     * Util.context() rather than from an Activity.
     */
    public static void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Util.context().startActivity(intent);
    }

    /**
     * Falls back to the system download cache directory when external storage offers no cache
     * directory.
     */
    private static String getExternalCacheDirString(Context context) {
        return (context.getExternalCacheDir() == null)
                ? Environment.getDownloadCacheDirectory().getAbsolutePath()
                : context.getExternalCacheDir().getAbsolutePath();
    }

    /**
     * 提醒用户下载新版本的应用
     */
    public static void askIfDownloadApk(final Activity activity, boolean isForceUpdata, final int serverVersion, final String downLoadUrl) {
        // Forced mode shows one confirm button and no way to decline, and touching outside does
        // not close it.
        if (isForceUpdata) { //强制升级
            askUpdataDialog = new NormalAlertDialog.Builder(activity)
                    .setHeight(0.23f)
                    .setWidth(0.65f)
                    .setTitleVisible(true)
                    .setTitleText(activity.getString(R.string.updata_tips))
                    .setTitleTextColor(R.color.colorPrimary)
                    .setContentText(activity.getString(R.string.had_new_verrsion_apk))
                    .setContentTextColor(R.color.colorPrimaryDark)
                    .setSingleMode(true)
                    .setSingleButtonText(activity.getString(R.string.sure))
                    .setSingleButtonTextColor(R.color.colorAccent)
                    .setCanceledOnTouchOutside(false)
                    .setSingleListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The download is started before the prompt is dismissed, and the
                            // progress dialog takes its place.
                            downLoadLatesApk(activity, serverVersion, downLoadUrl);
                            askUpdataDialog.dismiss();
                        }
                    })
                    .build();
            askUpdataDialog.show();
        } else {
            //非强制升级则弹出提示框
            askUpdataDialog = new NormalAlertDialog.Builder(activity)
                    .setHeight(0.23f)
                    .setWidth(0.65f)
                    .setTitleVisible(true)
                    .setTitleText(activity.getString(R.string.updata_tips))
                    .setTitleTextColor(R.color.black_light)
                    .setContentText(activity.getString(R.string.had_new_verrsion_apk))
                    .setContentTextColor(R.color.black_light)
                    .setLeftButtonText(activity.getString(R.string.later))
                    .setLeftButtonTextColor(R.color.gray)
                    .setRightButtonText(activity.getString(R.string.sure))
                    .setRightButtonTextColor(R.color.black_light)
                    .setCanceledOnTouchOutside(false)
                    .setOnclickListener(new DialogOnClickListener() {
                        @Override
                        public void clickLeftButton(View view) {
                            // "Later" only closes the prompt; nothing is recorded, so the next
                            // prompt depends on the caller.
                            askUpdataDialog.dismiss();
                        }

                        @Override
                        public void clickRightButton(View view) {
                            downLoadLatesApk(activity, serverVersion, downLoadUrl);
                            askUpdataDialog.dismiss();
                        }
                    })
                    .build();
            askUpdataDialog.show();
        }
    }

    /**
     * Chooses which app type checkIfNeedUpdata sends to the server.
     */
    public enum ApkType {
        student, coach
    }
}
