/*
 * Plays a training combo taken from the activity intent as a sequence of motions. If the combo's
 * files are not complete it downloads them first, then builds the motion list on a background
 * task. Once the list is loaded, curIndex points at the current motion, and refreshUI sets the
 * shared PlayerStatus and starts that motion's video. Bus events then update progress on screen
 * and in the motions: readiness, timer ticks, video repeats, rest completion and user clicks. The
 * cursor moves on when a timer tick passes the motion's duration, the video reports completion, a
 * rest finishes or the user skips. Past the last motion, or after a confirmed quit, the activity
 * is finished with the overall fraction completed, while the lifecycle and rotation handlers
 * pause, resume and rebuild the layout around the same state.
 */
package cn.eltevia.vplayer.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.eltevia.vplayer.IVPlayerDownloadCallback;
import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.VPlayer;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.util.CommonUtils;
import cn.eltevia.vplayer.common.util.DisplayUtils;
import cn.eltevia.vplayer.domain.MusicPlayer;
import cn.eltevia.vplayer.domain.PlayerReporter;
import cn.eltevia.vplayer.domain.ProgressReporter;
import cn.eltevia.vplayer.domain.TimerTickUtils;
import cn.eltevia.vplayer.domain.Utils;
import cn.eltevia.vplayer.domain.ViewModelGenerater;
import cn.eltevia.vplayer.event.ConfigChangeEvent;
import cn.eltevia.vplayer.event.PlayerClickEvent;
import cn.eltevia.vplayer.event.ReadyCompleteEvent;
import cn.eltevia.vplayer.event.RestCompleteEvent;
import cn.eltevia.vplayer.event.RestTimerTickEvent;
import cn.eltevia.vplayer.event.TimerTickEvent;
import cn.eltevia.vplayer.event.VideoPlayEvent;
import cn.eltevia.vplayer.model.player.BasePlayerMotion;
import cn.eltevia.vplayer.model.player.VideoMotion;
import cn.eltevia.vplayer.model.viewmodel.ComboViewModel;
import cn.eltevia.vplayer.ui.view.ILifecycleView;
import cn.eltevia.vplayer.ui.view.PlayerStatus;
import cn.eltevia.vplayer.ui.view.PlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The onEventMainThread methods below take the events posted on the bus this fragment registers
 * with in registerListeners.
 */
public class VPlayerFragment extends VBaseFragment {

    private static final String TAG = "VPlayerFragment";

    private FrameLayout playerRoot;

    private ProgressBar progressBar;

    private PlayerView playerView;

    /**
     * Null until loadPlayerList's task delivers a non-empty list; each motion's progress value in
     * it is written as playback advances and read back by getPlayerMotionsProgress.
     */
    private List<BasePlayerMotion> playerList;

    /**
     * Cursor into playerList; switchToNextMotion can push it to playerList.size(), which is why
     * the tick handlers compare it against the size before indexing.
     */
    private int curIndex;

    /**
     * Set when the UI is built, right after loading has been started; being public and static, it
     * is shared by every instance and readable from other classes.
     */
    public static long startComboStamp = 0;

    private PlayerReporter playerReporter = new PlayerReporter();

    private ProgressReporter progressReporter = new ProgressReporter();

    private ComboViewModel comboViewModel;

    /**
     * Becomes true only after the first refreshUI in loadPlayerList, so onResume and onStop do
     * nothing before a motion is playing.
     */
    private boolean isLoaded = false;

    /**
     * Start time of the current non-rest motion; analyticsPlayMotion subtracts it from the current
     * time to report how long the motion was played.
     */
    private long startMotionStamp = 0;

    /**
     * Ascending start indexes of each run of one motion code, filled by buildMotionsetPositons and
     * searched by findMotionsetPos and findPre.
     */
    private List<Integer> motionSetPositions = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.player_layout;
    }

    @Override
    public void setupUI(View rootView, Bundle savedInstanceState) {
        playerRoot = (FrameLayout) rootView.findViewById(R.id.player_root);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        playerView = (PlayerView) rootView.findViewById(R.id.player_view);

        // The combo to play comes only from the hosting activity's intent; without it nothing can
        // be loaded, so setup throws at once.
        comboViewModel = getActivity().getIntent().getParcelableExtra("extra_combo");
        if (comboViewModel == null) {
            throw new IllegalArgumentException("comboCode is null!!!");
        }
        loadDataWithCheckDownload();
        startComboStamp = System.currentTimeMillis();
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
        return playerView.getLifecycleViews();
    }

    @Override
    protected void setupAfterRegisters() {
        // Does the same landscape rebuild as onConfigurationChanged, so a screen that opens
        // already in landscape gets the landscape layout without waiting for a configuration
        // change.
        if (DisplayUtils.isDirectionLandscape()) {
            DisplayUtils.hideStatusBar(getActivity());
            playerRoot.removeAllViews();
            playerRoot.addView(playerView.rebuildLandscapeLayout());
            // The progress bar is added after the player view so the FrameLayout draws it on top;
            // the new orientation and root are then announced on the bus.
            playerRoot.addView(progressBar);
            playerRoot.requestLayout();
            VPlayerConfig.getBus().post(new ConfigChangeEvent(ConfigChangeEvent.LANDSCAPE, playerRoot));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the video and the music icon and redraws the pause UI for the current motion;
        // onStop will have set the status to paused unless a rest was running.
        if (isLoaded) {
            playerView.resumeVideo();
            playerView.updateMusicState();
            playerView.updatePauseUI(playerList.get(curIndex));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isLoaded) {
            // Releases the announcement audio; a rest keeps its rest status, any other motion is
            // turned into a pause with its tick timer halted.
            playerReporter.release();
            // 2 = rest, 1 = paused
            if (PlayerStatus.getStatus() != PlayerStatus.STATUS_REST) {
                PlayerStatus.setStatus(PlayerStatus.STATUS_PAUSE);
                TimerTickUtils.pauseTimer();
            }
            MusicPlayer.pause();
        }
    }

    /**
     * Starts the given motion, which should be playerList.get(curIndex) because the progress label
     * is computed from curIndex; rest motions get the rest status, all others the start status.
     */
    protected void refreshUI(BasePlayerMotion current) {
        // 2 = rest, 0 = normal
        PlayerStatus.setStatus(Utils.isRestMotion(current.getCode()) ? PlayerStatus.STATUS_REST : PlayerStatus.STATUS_START);
        playerView.resetReady();
        playerView.playVideo(current);

        // Queues the motion's announcement audio; resumePlayer later asks isAudioReporting to
        // learn whether it is still under way.
        playerReporter.reportPrepareAudios(current.getAudioResource());

        // The 1-based ordinal of the current motion among VideoMotion entries, shown as the step
        // label and passed as the total progress.
        final int progress = getProgressInPlayerList(playerList, curIndex);
        playerView.setProgress(progress);
        playerView.setTotalProgress(progress, getTotalCount(), comboViewModel.getDuration());

        // Only non-rest motions restart the timing stamp used by analyticsPlayMotion.
        if (PlayerStatus.getStatus() == PlayerStatus.STATUS_START) {
            startMotionStamp = System.currentTimeMillis();
        }
    }


    public void onEventMainThread(ReadyCompleteEvent readyEvent) {
        // Timing starts only in the start state, not during rest or pause; the old timer is
        // cancelled first so ticks from the previous motion cannot carry over, and count-mode
        // motions get no timer here.
        if (PlayerStatus.getStatus() == PlayerStatus.STATUS_START) {
            TimerTickUtils.cancelTimer();
            // play mode 2 is timed by the clock
            if (playerList.get(curIndex).getPlayMode() == BasePlayerMotion.MODE_PLAY_BY_DURATION) {
                TimerTickUtils.startTimer();
                playerView.updateCircleProgress(0, playerList.get(curIndex).getDuration(), true);
                progressReporter.reportAccessoryAudio(0, playerList.get(curIndex), true);
            }
        }
    }

    public void onEventMainThread(RestCompleteEvent restCompleteEvent) {
        // A finished rest advances the cursor just like a finished motion.
        switchToNextMotion();
    }

    public void onEventMainThread(RestTimerTickEvent restTimerTickEvent) {
        // A tick can arrive after the cursor has run past the last motion, hence the guard; only
        // rest motions report accessory audio from rest ticks.
        if (playerList != null && curIndex < playerList.size()) {
            BasePlayerMotion curMotion = playerList.get(curIndex);

            if (Utils.isRestMotion(curMotion.getCode())) {
                progressReporter.reportAccessoryAudio((int) restTimerTickEvent.getProgress(), playerList.get(curIndex), true);
            }
        }
    }

    public void onEventMainThread(TimerTickEvent timerTickEvent) {
        // Ticks count only once PlayerStatus reports the countdown finished.
        if (PlayerStatus.isCountdownFinished()) {
            final int duration = TimerTickUtils.getCurrentDuration();
            // While the elapsed time stays within the motion's duration, a non-rest motion stores
            // it as progress and updates the ring and audio cues; with duration 30, ticks 1 to 30
            // update and tick 31 cancels the timer and advances.
            if (curIndex < playerList.size() && duration <= playerList.get(curIndex).getDuration()) {
                BasePlayerMotion curMotion = playerList.get(curIndex);
                if (!Utils.isRestMotion(curMotion.getCode())) {
                    playerList.get(curIndex).setProgress(duration);
                    playerView.updateCircleProgress(duration, playerList.get(curIndex).getDuration(), true);
                    progressReporter.reportAccessoryAudio(duration, playerList.get(curIndex), true);
                    progressReporter.reportProgressAudio(duration, playerList.get(curIndex), true);
                }
            } else {
                TimerTickUtils.cancelTimer();
                switchToNextMotion();
            }
        }
    }

    public void onEventMainThread(VideoPlayEvent videoPlayEvent) {
        // play status 0 means the video has completed
        if (videoPlayEvent.getPlayStatus() == 0) {
            switchToNextMotion();
        } else {
            // Any other status carries the repeats played so far, used only while in 0 through the
            // repeat total: 3 of 10 sets the ring to 3/10, while 11 of 10 is ignored.
            final int progress = videoPlayEvent.getAlreadyRepeatCount();
            final int totalCount = playerList.get(curIndex).getRepeat();
            if (progress >= 0 && progress <= totalCount) {
                playerView.updateCircleProgress(progress, totalCount, false);
                playerList.get(curIndex).setProgress(progress);

                progressReporter.reportAccessoryAudio(progress, playerList.get(curIndex), false);
                progressReporter.reportProgressAudio(progress, playerList.get(curIndex), false);
            }
        }
    }

    /**
     * Logs the motion being left before the cursor moves, since analyticsPlayMotion reads
     * curIndex; past the last motion the activity finishes with the fraction completed, the
     * elapsed total time and a normal quit code.
     */
    private void switchToNextMotion() {
        analyticsPlayMotion();
        curIndex++;
        if (curIndex < playerList.size()) {
            refreshUI(playerList.get(curIndex));
        } else {
            VPlayer.finishPlayerForResult(getActivity(), getPlayerMotionsProgress(), playerView.getCurrentDuration(), VPlayer.QUIT_NORMAL);
        }
    }

    /**
     * Confirming logs the current motion and finishes with QUIT_BACK and the progress so far;
     * cancelling only closes the dialog and leaves playback as it is.
     */
    private void ensureFinish() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage("确认退出训练？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        analyticsPlayMotion();
                        VPlayer.finishPlayerForResult(getActivity(), getPlayerMotionsProgress(), playerView.getCurrentDuration(), VPlayer.QUIT_BACK);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        alertDialog.show();
    }


    public void onEventMainThread(PlayerClickEvent clickEvent) {
        switch (clickEvent.getType()) {
            case 1: {
                // toggle background music
                final boolean enable = !MusicPlayer.needPlayBgMusic();
                MusicPlayer.enableBgMusic(enable);
                // The event value is 1 when music is being turned on and 0 when it is being turned
                // off.
                VPlayer.getAnalytics().onEvent(getActivity(),"MuteBGM", String.valueOf(enable ? 1 : 0));

                playerView.updateMusicState();
                break;
            }
            case 3: {
                // previous motion
                analyticsLastMotion();
                analyticsPlayMotion();

                int preIndex = findPre();
                if (preIndex != -1) {
                    curIndex = preIndex;
                    refreshUI(playerList.get(curIndex));
                }
                break;
            }
            case 4:
                // next motion
                analyticsNextMotion();
                analyticsPlayMotion();

                int nextIndex = findNext();
                if (nextIndex != -1) {
                    curIndex = nextIndex;
                    refreshUI(playerList.get(curIndex));
                }
                break;
            case 2:
                // pause training
                analyticsPauseTraining();

                // Same pause as onStop does for a non-rest motion: shared status set and tick
                // timer halted.
                PlayerStatus.setStatus(PlayerStatus.STATUS_PAUSE);
                TimerTickUtils.pauseTimer();

                playerView.updatePauseUI(playerList.get(curIndex));
                break;
            case 5:
                // resume training
                playerView.updateMusicState();
                // updateMusicState runs before resumePlayer so the music icon is current when
                // playback restarts.
                resumePlayer();
                break;
            // Both type numbers lead to the same quit confirmation.
            case 6:
            case 347: {
                // back / finish training
                ensureFinish();
                break;
            }
            case 8: {
                // skip rest
                analyticsSkipRest();
                PlayerStatus.setStatus(PlayerStatus.STATUS_START);
                switchToNextMotion();
                break;
            }
            default:
                break;
        }
    }

    /**
     * One plus the number of VideoMotion entries before pos; with VideoMotion at indexes 0 and 2
     * and another kind at 1, pos 3 gives 3. A pos at or past the end is rejected.
     */
    private int getProgressInPlayerList(List<BasePlayerMotion> playerList, int pos) {
        if (pos >= playerList.size()) throw new IllegalArgumentException("getProgressInPlayerList pos  " + pos);
        int count = 1;
        for (int i = 0; i < pos; i++) {
            if (playerList.get(i) instanceof VideoMotion) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first VideoMotion after curIndex whose code differs from the current one, or -1;
     * for codes A, A, B, all VideoMotion, curIndex 0 gives 2.
     */
    private int findNext() {
        if (curIndex >= playerList.size()) throw new IllegalStateException("findNext cur index : " + curIndex + " list size ; " + playerList.size());
        int index = -1;
        for (int i = curIndex + 1; i < playerList.size(); i++) {
            if (playerList.get(i) instanceof VideoMotion && !playerList.get(curIndex).getCode().equals(playerList.get(i).getCode())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the start of the set before the current one, or the current set's own start if it is
     * the first set. With set starts [0, 4], curIndex 6 gives 0, and so do curIndex 2 and 0.
     */
    private int findPre() {
        if (curIndex < 0) throw new IllegalStateException("findPre cur index : " + curIndex + " list size ; " + playerList.size());
        // curSet is the start of the set holding curIndex; because motionSetPositions is
        // ascending, the loop keeps the last start that lies below it.
        int curSet = findMotionsetPos(curIndex);
        int preIndex = curSet;
        for (Integer setPos : motionSetPositions) {
            if (setPos >= curSet) {
                break;
            } else {
                preIndex = setPos;
            }
        }

        return preIndex;
    }

    private void loadPlayerList(final String comboCode) {
        // The list is built off the main thread and applied in onPostExecute on the main thread,
        // so the fields below are written only there; a null or empty result throws there.
        CommonUtils.executeAsyncTask(new AsyncTask<Void, Void, List<BasePlayerMotion>>() {
            @Override
            protected List<BasePlayerMotion> doInBackground(Void... params) {
                return ViewModelGenerater.generatePlayerList(comboCode);
            }

            @Override
            protected void onPostExecute(List<BasePlayerMotion> playerViewModels) {
                super.onPostExecute(playerViewModels);

                if (playerViewModels != null && !playerViewModels.isEmpty()) {
                    curIndex = 0;
                    playerList = playerViewModels;
                    // Set positions are built before any click can reach findPre or findNext.
                    buildMotionsetPositons(playerViewModels);

                    int totalCount = 0;
                    for (BasePlayerMotion viewModel : playerViewModels) {
                        if (viewModel instanceof VideoMotion) {
                            totalCount += 1;
                        }
                    }
                    // The bar's maximum is the number of VideoMotion entries, the same count
                    // getTotalCount gives.
                    playerView.setMax(totalCount);

                    PlayerStatus.setStatus(PlayerStatus.STATUS_START);
                    MusicPlayer.setBgMusicByPath(comboViewModel.getBgMusic());
                    playerView.startTotalProgressTimer();

                    refreshUI(playerViewModels.get(curIndex));
                    // Set only after the first motion has started, so onResume and onStop skip
                    // their work until then.
                    isLoaded = true;
                    playerView.updateMusicState();
                } else {
                    throw new IllegalStateException("comboCode is wrong : " + comboCode + " has not downloaded!!");
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape uses the view returned by rebuildLandscapeLayout, portrait re-adds playerView
        // itself before rebuilding it; either way the progress bar goes back on top, the change is
        // posted, and the video resumes once the views are re-attached.
        if (DisplayUtils.isDirectionLandscape()) {
            DisplayUtils.hideStatusBar(getActivity());
            playerRoot.removeAllViews();
            playerRoot.addView(playerView.rebuildLandscapeLayout());
            playerRoot.addView(progressBar);
            playerRoot.requestLayout();
            VPlayerConfig.getBus().post(new ConfigChangeEvent(ConfigChangeEvent.LANDSCAPE, playerRoot));
        } else {
            DisplayUtils.showStatusBar(getActivity());
            playerRoot.removeAllViews();
            playerRoot.addView(playerView);
            playerView.rebuildPortraitLayout();
            playerRoot.addView(progressBar);
            playerRoot.requestLayout();
            VPlayerConfig.getBus().post(new ConfigChangeEvent(ConfigChangeEvent.PORTRAIT, playerRoot));
        }
        playerView.resumeVideo();
    }

    @Override
    public boolean onBackPressed() {
        ensureFinish();
        return false;
    }

    /**
     * Sum of progress over VideoMotion entries divided by the sum of their targets, repeats for
     * count mode and duration otherwise: a count motion at 5 of 10 and a timed one at 15 of 30
     * give 20 / 40 = 0.5, and a missing list gives 0.
     */
    private float getPlayerMotionsProgress() {
        float totalProgress;
        if (playerList != null && !playerList.isEmpty()) {
            int progressCount = 0, totalCount = 0;
            for (BasePlayerMotion playerViewModel : playerList) {
                if (playerViewModel instanceof VideoMotion) {
                    progressCount += playerViewModel.getProgress();
                    totalCount += playerViewModel.getPlayMode() == BasePlayerMotion.MODE_PLAY_BY_COUNT ? playerViewModel.getRepeat() : playerViewModel.getDuration();
                }
            }
            totalProgress = (float) progressCount / totalCount;
        } else {
            totalProgress = 0;
        }
        return totalProgress;
    }

    private int getTotalCount() {
        int totalCount = 0;
        for (BasePlayerMotion viewModel : playerList) {
            if (viewModel instanceof VideoMotion) {
                totalCount = totalCount + 1;
            }
        }
        return totalCount;
    }

    private void resumePlayer() {
        // If the announcement audio was still running, the motion restarts from scratch through
        // refreshUI; otherwise play continues where it stopped, resuming the tick timer only for
        // duration-mode motions.
        if (playerReporter.isAudioReporting()) {
            refreshUI(playerList.get(curIndex));
        } else {
            PlayerStatus.setStatus(PlayerStatus.STATUS_START);
            if (playerList.get(curIndex).getPlayMode() == BasePlayerMotion.MODE_PLAY_BY_DURATION) {
                TimerTickUtils.resumeTimer();
            }
            playerView.resumeTotalProgressTimer();
        }
    }

    private void loadDataWithCheckDownload() {
        // Loads at once when the combo's files are complete; otherwise the progress bar replaces
        // the player during the download, and loading waits for success.
        if (!VPlayer.checkComboDownloadCompleted(comboViewModel.getCode())) {
            VPlayer.downloadComboByCode(comboViewModel.getCode(), new IVPlayerDownloadCallback() {
                @Override
                public void onDownloadStart() {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    playerView.setVisibility(View.GONE);
                    VPlayer.getAnalytics().onKVEventBegin(getActivity(),"DownloadComboEvent", Utils.statusMap(), comboViewModel.getCode());
                }

                @Override
                public void onDownloadProgress(String completedUrl, float percent) {
                    // percent is scaled by 100 for the bar, so 0.42 shows 42.
                    progressBar.setProgress((int) (percent * 100));
                }

                @Override
                public void onDownloadSuccess() {
                    progressBar.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    // The download can end after the user has left, so loading and the analytics
                    // end event are skipped when the activity is gone or finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        loadPlayerList(comboViewModel.getCode());
                        VPlayer.getAnalytics().onKVEventEnd(getActivity(),"DownloadComboEvent", comboViewModel.getCode());
                    }
                }

                @Override
                public void onDownloadFailed(String completedUrl) {
                    // A file that cannot be had closes the screen, as in the preview.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                }
            });
        } else {
            loadPlayerList(comboViewModel.getCode());
        }
    }

    private void analyticsPlayMotion() {
        // Reports the motion at curIndex with the overall fraction done, the orientation as 1 for
        // landscape and 0 otherwise, and the time since startMotionStamp; callers invoke it before
        // moving the cursor.
        if (playerList != null && !playerList.isEmpty()) {
            if (curIndex >= 0 && curIndex < playerList.size()) {
                Map<String, String> finishParam = new ArrayMap<>();
                finishParam.put("fractionCompleted", "" + getPlayerMotionsProgress());
                finishParam.put("orientation", String.valueOf(DisplayUtils.isDirectionLandscape() ? 1 : 0));
                finishParam.put("motionCode", playerList.get(curIndex).getCode());
                VPlayer.getAnalytics().onEventDuration(getActivity(), "PlayMotion", finishParam, System.currentTimeMillis() - startMotionStamp);
            }
        }
    }

    private void analyticsNextMotion() {
        Map<String, String> nextMap = new ArrayMap<>();
        nextMap.put("currentMotion", playerList.get(curIndex).getCode());
        VPlayer.getAnalytics().onEvent(getActivity(), "AdvanceToNextMotion", nextMap);
    }

    private void analyticsLastMotion() {
        // Uses findPre with the current cursor, naming the motion the back click is about to jump
        // to.
        int pre = findPre();
        Map<String, String> map = new ArrayMap<>();
        map.put("currentMotion", playerList.get(curIndex).getCode());
        map.put("previousMotion", playerList.get(pre).getCode());
        map.put("app", getActivity().getPackageName());
        VPlayer.getAnalytics().onEvent(getActivity(),"SkipToPreviousMotion", map);
    }

    private void analyticsPauseTraining() {
        Map<String, String> pauseParam = new ArrayMap<>();
        // The motionCode key carries the combo's code here, not the current motion's.
        pauseParam.put("motionCode", comboViewModel.getCode());
        pauseParam.put("app", getActivity().getPackageName());
        VPlayer.getAnalytics().onEvent(getActivity(),"PauseTraining", pauseParam);
    }

    private void analyticsSkipRest() {
        // Pairs the motions found by findPre and findNext around the rest and reports the rest's
        // configured duration rather than the time spent in it.
        int pre = findPre();
        int next = findNext();
        Map<String, String> param = new ArrayMap<>();
        param.put("previousMotion", playerList.get(pre).getCode());
        param.put("nextMotion", playerList.get(next).getCode());
        param.put("app", getActivity().getPackageName());
        VPlayer.getAnalytics().onEventDuration(getActivity(),"SkipRest", param, playerList.get(curIndex).getDuration());
    }

    private void buildMotionsetPositons(List<BasePlayerMotion> list) {
        // record the start index of each run of the same motion, ignoring rests
        motionSetPositions.add(0);
        int lastPos = 0;
        for (int i = 0; i < list.size(); i++) {
            if (! list.get(i).getCode().equals("REST")) {
                if (! list.get(lastPos).getCode().equals(list.get(i).getCode())) {
                    motionSetPositions.add(i);
                }
                lastPos = i;
            }
        }

    }

    /**
     * Walks down from pos to the nearest recorded set start, so pos 6 with starts [0, 4] gives 4;
     * -1 only when nothing at or below pos is recorded.
     */
    private int findMotionsetPos(int pos) {
        for (int i = pos; i >= 0; i--) {
            if (motionSetPositions.contains(i)) {
                return i;
            }
        }
        return -1;
    }

}
