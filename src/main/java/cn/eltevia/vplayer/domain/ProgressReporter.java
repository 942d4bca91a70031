/*
 * Plays short, one-shot clips while an exercise runs: an accessory clip tied to a progress value,
 * and a countdown, beep or repeat count for each step of progress. Each clip gets its own
 * MediaPlayer, which releases itself in its completion listener, so this class keeps no references
 * to its players. Accessory clips lower the background music through MusicPlayer.downVolume while
 * they play, and their listener restores it.
 */
package cn.eltevia.vplayer.domain;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.util.DownloadUtils;
import cn.eltevia.vplayer.dao.AccessoryAudio;
import cn.eltevia.vplayer.model.player.BasePlayerMotion;

import java.io.File;

public class ProgressReporter {
    public static final String TAG = "ProgressReporter";

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player is used once, so it is reset and released here; no other code holds it.
            mp.reset();
            mp.release();
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListenerAccessory = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.reset();
            mp.release();
            // Accessory audio结束之后，通知恢复背景音乐的音量
            MusicPlayer.resetVolume();
        }
    };

    // 播放accessory audio
    public void reportAccessoryAudio(int progress, BasePlayerMotion playerMotion, boolean hasSecondsProgress) {
        SparseArray<AccessoryAudio> audioSparseArray = playerMotion.getAccessoryAudioMap();
        // The map keys are progress values; a motion with no accessory audio plays nothing.
        if (audioSparseArray != null && audioSparseArray.size() > 0) {
            // 在hasSecondsProgress的情况下，需要加1，progress才和accesoryAudioMap里的key相匹配
            AccessoryAudio accessoryAudio = audioSparseArray.get(hasSecondsProgress ? progress + 1 : progress);
            if (accessoryAudio != null) {
                String audioUrl = accessoryAudio.getDownloadAudioUrl();
                String localPath = DownloadUtils.convertUrlToDownloadPath(audioUrl);
                addMediaPlayerByPath(localPath);
            }
        }
    }

    private void addMediaPlayerByPath(String filePath) {
        File audio = new File(filePath);
        if (TextUtils.isEmpty(filePath) || !audio.exists()) {
            Log.e(TAG, "audio file not exist : " + filePath);
        } else {
            MediaPlayer mediaPlayer = MediaPlayer.create(VPlayerConfig.getAppContext(), Uri.fromFile(new File(filePath)));
            // A file no codec reads gives no player and plays nothing, as reportProgressAudio does.
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(onCompletionListenerAccessory);
                // 降低背景音乐的音量
                mediaPlayer.start();
                // Called after start(); MusicPlayer lowers the volume only if the background track
                // is playing.
                MusicPlayer.downVolume();
            }
        }
    }

    // 播放倒数音频
    public void reportProgressAudio(int progress, BasePlayerMotion playerMotion, boolean hasSecondsProgress) {
        // Rest motions get no progress audio at all.
        if (!Utils.isRestMotion(playerMotion.getCode())) {
            MediaPlayer mediaPlayer = null;

            if (hasSecondsProgress) {
                int totalProgress = playerMotion.getDuration();
                // In seconds mode the remaining time picks the clip: with duration 30, progress 23
                // leaves 7 and plays last_5_sec, progress 26 leaves 4 and plays "4", and progress
                // 10 leaves 20 and plays a beep. A remainder of exactly 6 plays nothing.
                int leftProgress = totalProgress - progress;
                if (leftProgress <= 0) {
                    return;
                } else if (leftProgress == 7) {
                    mediaPlayer = MediaPlayer.create(VPlayerConfig.getAppContext(), AudioLoader.getAudioId("last_5_sec"));
                } else if (leftProgress < 6) {
                    mediaPlayer = MediaPlayer.create(VPlayerConfig.getAppContext(), AudioLoader.getAudioId(String.valueOf(leftProgress)));
                } else if (leftProgress > 7) {
                    mediaPlayer = MediaPlayer.create(VPlayerConfig.getAppContext(), AudioLoader.getAudioId("beep"));
                }
            } else {
                // In repeat mode the current count is spoken, e.g. progress 3 of 10 plays "3"; a
                // count past the repeat total is silent.
                int totalProgress = playerMotion.getRepeat();
                if (progress > totalProgress) {
                    return;
                } else {
                    mediaPlayer = MediaPlayer.create(VPlayerConfig.getAppContext(), AudioLoader.getAudioId(String.valueOf(progress)));
                }
            }

            // Null when the remaining time is 6 or when MediaPlayer.create fails.
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer.start();
            }
        }
    }
}
