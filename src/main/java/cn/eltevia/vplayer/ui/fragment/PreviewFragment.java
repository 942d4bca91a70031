/*
 * Plays the motions of one combo in sequence. The combo view model and the starting motion code
 * come from the activity's intent, a background task builds the motion list, and refreshUI plays
 * the current motion in videoPlayer and mirrors it in playerPreviewView, downloading the video
 * first when its file is missing. Click events posted on the VPlayerConfig bus step curIndex back
 * or forward or finish the activity, and the subscription lasts only from resume to pause.
 * Orientation changes move both views between the portrait and landscape roots and post a
 * ConfigChangeEvent, while analytics key-value events bracket each training session and download.
 */
package cn.eltevia.vplayer.ui.fragment;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.eltevia.vplayer.IVPlayerDownloadCallback;
import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.VPlayer;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.util.CommonUtils;
import cn.eltevia.vplayer.common.util.DisplayUtils;
import cn.eltevia.vplayer.domain.Utils;
import cn.eltevia.vplayer.domain.VPlayerDownloader;
import cn.eltevia.vplayer.domain.ViewModelGenerater;
import cn.eltevia.vplayer.event.ConfigChangeEvent;
import cn.eltevia.vplayer.event.PlayerClickEvent;
import cn.eltevia.vplayer.model.player.BasePlayerMotion;
import cn.eltevia.vplayer.model.viewmodel.ComboViewModel;
import cn.eltevia.vplayer.ui.view.ILifecycleView;
import cn.eltevia.vplayer.ui.view.MVideoPlayer;
import cn.eltevia.vplayer.ui.view.PlayerPreviewView;
import cn.eltevia.vplayer.ui.view.PlayerStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreviewFragment extends VBaseFragment {

    /**
     * Required intent extra; setupUI throws when it is absent.
     */
    private ComboViewModel comboViewModel;
    /**
     * Null until the background load finishes. onResume checks for null, but refreshUI and the
     * click handler assume the list is already set.
     */
    private List<BasePlayerMotion> playerList;
    /**
     * Position in playerList of the motion being shown; set from motionCode after loading, then
     * changed by one on each previous or next click.
     */
    private int curIndex;
    /**
     * Picks the starting index and serves as the key of every analytics begin and end call.
     */
    private String motionCode;

    MVideoPlayer videoPlayer;
    PlayerPreviewView playerPreviewView;
    /**
     * Assigned only when a download starts; onStop cancels its tasks if it is still downloading.
     */
    VPlayerDownloader downloader;

    RelativeLayout mPortraitRoot;
    FrameLayout mLandscapeRoot;
    ProgressBar mProgressbar;


    @Override
    public int getLayoutResId() {
        return R.layout.preview_layout;
    }

    @Override
    public void setupUI(View mediaRoot, Bundle savedInstanceState) {
        videoPlayer = (MVideoPlayer) mediaRoot.findViewById(R.id.video_view);
        playerPreviewView = (PlayerPreviewView) mediaRoot.findViewById(R.id.player_preview);
        mPortraitRoot = (RelativeLayout) mediaRoot.findViewById(R.id.portrait_root);
        mLandscapeRoot = (FrameLayout) mediaRoot.findViewById(R.id.landscape_root);

        mProgressbar = (ProgressBar) mediaRoot.findViewById(R.id.pb_loading);

        comboViewModel = getActivity().getIntent().getParcelableExtra("extra_combo");
        if (comboViewModel == null) {
            throw new IllegalArgumentException("combo view model is null!!!");
        }

        // If this extra is absent, no code matches it and findMotionIndex falls back to the first
        // motion.
        motionCode = getActivity().getIntent().getStringExtra("extra_motion_cod");

        // Loading is asynchronous, so the views found above show nothing until onPostExecute calls
        // refreshUI.
        loadPlayerList(comboViewModel.getCode());
    }

    @Override
    public void registerListeners() {
        VPlayerConfig.getBus().register(this);
    }

    @Override
    public void unregisterListeners() {
        VPlayerConfig.getBus().unregister(this);
    }

    @Override
    protected List<ILifecycleView> getLifecycleViews() {
        // List order sets the order of lifecycle dispatch in VBaseFragment, so the preview view
        // receives each callback before the video player.
        List<ILifecycleView> res = new ArrayList<>();
        res.add(playerPreviewView);
        res.add(videoPlayer);
        return res;
    }

    @Override
    protected void setupAfterRegisters() {
        // Runs during view creation, so a fragment created while the device is already in
        // landscape gets the same rearrangement that onConfigurationChanged applies.
        if(DisplayUtils.isDirectionLandscape()){
            DisplayUtils.hideStatusBar(getActivity());
            mPortraitRoot.removeAllViews();
            mLandscapeRoot.addView(videoPlayer);
            mLandscapeRoot.addView(playerPreviewView);
            mLandscapeRoot.requestLayout();
            VPlayerConfig.getBus().post(new ConfigChangeEvent(ConfigChangeEvent.LANDSCAPE, mLandscapeRoot));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list may still be loading on the first resume. Once it is loaded, the preview view
        // is brought back in step with the current motion before playback resumes.
        if(playerList != null && !playerList.isEmpty())
            playerPreviewView.updateUI(playerList.get(curIndex));
        videoPlayer.resumeVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the session event that onPostExecute opened. Pending downloads are cancelled so
        // they cannot finish after the fragment has stopped.
        VPlayer.getAnalytics().onKVEventEnd(
                getActivity(), "DemonstrationTraining", motionCode);
        if (downloader != null && downloader.isDownloading()) {
            downloader.cancelAllDownloadTask();
        }
    }

    private void loadPlayerList(final String comboCode) {
        // doInBackground builds the list off the main thread; onPostExecute runs on the main
        // thread, where it is allowed to touch the views.
        CommonUtils.executeAsyncTask(new AsyncTask<Void, Void, List<BasePlayerMotion>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<BasePlayerMotion> doInBackground(Void... params) {
                return ViewModelGenerater.generatePreviewPlayerList(comboCode);
            }

            @Override
            protected void onPostExecute(List<BasePlayerMotion> playerList) {
                super.onPostExecute(playerList);
                // A null or empty list is treated as a combo that has not been downloaded. The
                // exception is thrown on the main thread and is not caught here.
                if(playerList == null || playerList.isEmpty()){
                    throw new IllegalStateException("comboCode is wrong : " + comboCode + " has not downloaded!!");
                }
                // The field must be assigned before refreshUI runs, because refreshUI reads
                // playerList.size() for the progress counters.
                curIndex = findMotionIndex(playerList,motionCode);
                PreviewFragment.this.playerList = playerList;
                PlayerStatus.setStatus(PlayerStatus.STATUS_PREVIEW);//初始化播放状态
                refreshUI(playerList.get(curIndex));
                // The session event carries the combo, the starting motion and the app package,
                // and is keyed by motionCode so that onKVEventEnd with the same code closes it.
                Map<String, String> map = new ArrayMap<>();
                map.put("comboCode", comboCode);
                map.put("motionCode", motionCode);
                map.put("app", getActivity().getPackageName());
                VPlayer.getAnalytics().onKVEventBegin(
                        getActivity(), "DemonstrationTraining", map, motionCode);
            }
        }, new Void[]{});

    }

    /**
     * Linear search that returns the first matching code, or 0 when nothing matches. For example,
     * codes [a, b, c] give 1 for "b" and 0 for "x".
     */
    private int findMotionIndex(List<BasePlayerMotion> list,String motionCode){
        for(int i=0;i<list.size();i++){
            if(list.get(i).getCode().equals(motionCode)){
                return i;
            }
        }
        return 0;
    }

    protected void refreshUI(BasePlayerMotion motion) {
        PlayerStatus.setStatus(PlayerStatus.STATUS_PREVIEW);//初始化播放状态
        // Playback needs the local file. Otherwise the download is started, and onDownloadSuccess
        // calls refreshUI again, which then finds the file.
        if (new File(motion.getVideoPath()).exists()) {// 存在视频文件
            videoPlayer.playVideo(motion);
            playerPreviewView.updateUI(motion);
            videoPlayer.setStatus(PlayerStatus.getStatus());
            // Counters are one-based: curIndex 2 in a list of 5 motions shows 3 of 5.
            videoPlayer.setProgress(curIndex + 1, playerList.size());
            playerPreviewView.setTotalProgress(curIndex + 1, playerList.size());
        } else {
            // 下载视频文件
            downloadVideo(motion.getVideoUrl());
        }
    }


    /**
     * Receives PlayerClickEvent posts from the bus while the fragment is registered, which is only
     * between onResume and onPause.
     */
    public void onEventMainThread(PlayerClickEvent event) {
        switch (event.getType()) {
            // Type 3 steps to the previous motion and type 4 to the next, and both close the
            // current session event first; type 703 finishes the activity.
            case 3:
                VPlayer.getAnalytics().onKVEventEnd(
                        getActivity(), "DemonstrationTraining", motionCode);
                // The index changes before refreshUI so that both the motion played and the
                // progress counters reflect the new position.
                curIndex--;
                refreshUI(playerList.get(curIndex));
                break;
            case 4:
                VPlayer.getAnalytics().onKVEventEnd(
                        getActivity(), "DemonstrationTraining", motionCode);
                curIndex++;
                refreshUI(playerList.get(curIndex));
                break;
            case 703:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape: the status bar is hidden, and both player views move out of the portrait root
        // directly into the landscape root.
        if(DisplayUtils.isDirectionLandscape()){//横屏
            DisplayUtils.hideStatusBar(getActivity());
            // Children must leave their current parent first, because addView throws
            // IllegalStateException for a view that already has one.
            mPortraitRoot.removeAllViews();
            mLandscapeRoot.addView(videoPlayer);
            mLandscapeRoot.addView(playerPreviewView);
            mLandscapeRoot.requestLayout();
            VPlayerConfig.getBus().post(new ConfigChangeEvent(ConfigChangeEvent.LANDSCAPE, mLandscapeRoot));
        }else {//竖屏
            DisplayUtils.showStatusBar(getActivity());
            // Clearing the landscape root detaches the player views as well as the portrait root,
            // so all of them can be re-added below.
            mLandscapeRoot.removeAllViews();
            mLandscapeRoot.addView(mPortraitRoot);
            mPortraitRoot.addView(videoPlayer);
            RelativeLayout.LayoutParams portraitPreviewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // BELOW uses videoPlayer's id, and the MATCH_PARENT preview fills the space under the
            // player.
            portraitPreviewParams.addRule(RelativeLayout.BELOW, videoPlayer.getId());
            mPortraitRoot.addView(playerPreviewView, portraitPreviewParams);
            mPortraitRoot.requestLayout();
            VPlayerConfig.getBus().post(new ConfigChangeEvent(ConfigChangeEvent.PORTRAIT, mPortraitRoot));
        }
        // Playback resumes after the views have been moved to their new parents.
        videoPlayer.resumeVideo();
    }

    private void downloadVideo(String url) {
        // Without a network connection, a toast is shown and the activity closes at once.
        if (Utils.isNetworkAvailable(getActivity())) {
            downloader = VPlayer.getDownloader();
            downloader.singleDownload(url, new IVPlayerDownloadCallback() {

                @Override
                public void onDownloadStart() {
                    // Hides the player root while the progress bar shows download progress;
                    // onDownloadSuccess reverses both changes.
                    mLandscapeRoot.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.VISIBLE);
                    mProgressbar.setProgress(0);

                    Map<String, String> map = new ArrayMap<>();
                    map.put("status", String.valueOf(Utils.getNetWorkType(getActivity())));
                    map.put("motionCode", motionCode);
                    VPlayer.getAnalytics().onKVEventBegin(
                            getActivity(), "DownloadMotion", map, motionCode);
                }

                @Override
                public void onDownloadProgress(String url, float progress) {
                    // A fraction is scaled to the bar's default 0 to 100 range, so 0.42 becomes
                    // 42.
                    mProgressbar.setProgress((int) (100 * progress));
                }

                @Override
                public void onDownloadSuccess() {
                    mLandscapeRoot.setVisibility(View.VISIBLE);
                    mProgressbar.setVisibility(View.GONE);
                    // The callback may arrive after the user has left. Replay and the end of the
                    // download event happen only while the activity is alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        refreshUI(playerList.get(curIndex));
                        VPlayer.getAnalytics().onKVEventEnd(
                                getActivity(), "DownloadMotion", motionCode);
                    }
                }

                @Override
                public void onDownloadFailed(String url) {
                    // Remaining tasks are cancelled and the activity closes, since the motion
                    // cannot be shown without its video.
                    downloader.cancelAllDownloadTask();
                    Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            });
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }
}
