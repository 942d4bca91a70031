/*
 * Builds a spoken announcement for an exercise as a list of MediaPlayers, one per clip, and plays
 * them in order. One shared completion listener releases the clip that just finished, advances
 * index and starts the next, posting AudioStartEvent after the first clip and CountDownEvent when
 * the last clip starts. reportPrepareAudios chooses the clips from the resource's header type,
 * group count, group index, repeat count and duration, and ends every chain except a rest with the
 * countdown clip. release() frees the players that have not been played yet and empties the list.
 */
package cn.eltevia.vplayer.domain;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.debug.VLog;
import cn.eltevia.vplayer.event.AudioStartEvent;
import cn.eltevia.vplayer.event.CountDownEvent;
import cn.eltevia.vplayer.model.player.AudioResource;

import java.io.File;
import java.util.ArrayList;

public class PlayerReporter {
    private static final String TAG = "PlayerReporter";
    /**
     * Clips in play order; index points at the clip now playing, and every entry before it has
     * already been released by the listener.
     */
    private ArrayList<MediaPlayer> mMediaPlayers = new ArrayList<>();
    /**
     * Position of the playing clip; the listener increments it and resets it to 0 when the chain
     * ends.
     */
    private int index;
    private boolean isPlaying = false;

    public void reportCompletion() {
        // No release() is called first, so the clip is added to whatever list is there; on an
        // empty list it is the clip that gets started.
        addMediaPlayerById(AudioLoader.getAudioId("congratulation"));
        mMediaPlayers.get(index).start();
    }

    public void reportPrepareAudios(AudioResource audioResource) {
        // Frees any chain still running, so the new announcement starts at index 0 on an empty
        // list.
        release();
        try {
            // Header type 4 is a rest: it speaks "rest", the duration number and "second", then
            // returns with no countdown, e.g. duration 30 gives rest, 30, second.
            if (audioResource.getAudioHeaderType() == 4) {
                VLog.i(TAG, "休息 " + audioResource.getDuration() + " 秒");
                addMediaPlayerById(AudioLoader.getAudioId("rest"));
                //休息 还是按照秒来
                addMediaPlayerById(AudioLoader.getAudioId(String.valueOf(audioResource.getDuration())));
                addMediaPlayerById(AudioLoader.getAudioId("second"));
                mMediaPlayers.get(index).start();
                return;
            } else {
                // Types 1, 2 and 3 add an opening clip; any other type starts straight with the
                // exercise clip.
                if (audioResource.getAudioHeaderType() == 1) {
                    VLog.i(TAG, "第一个动作");
                    addMediaPlayerById(AudioLoader.getAudioId("first_motion"));
                } else if (audioResource.getAudioHeaderType() == 2) {
                    VLog.i(TAG, "下一个动作");
                    addMediaPlayerById(AudioLoader.getAudioId("next_motion"));
                } else if (audioResource.getAudioHeaderType() == 3) {
                    VLog.i(TAG, "最后一个动作");
                    addMediaPlayerById(AudioLoader.getAudioId("last_motion"));
                }
                VLog.i(TAG, " name : " + audioResource.getAudioPath());
                // The clip for the exercise itself is added only if its file exists and can be
                // read. Otherwise the sequence goes on without it.
                addMediaPlayerByPath(audioResource.getAudioPath());
                // A single group speaks "1 set", then the repeat count only when it is above 1,
                // then the duration only when it is above 0; e.g. repeat 12 and duration 0 give 1,
                // set, 12, quantifier.
                if (audioResource.getGroupNumber() == 1) {
                    addMediaPlayerById(AudioLoader.getAudioId("1"));
                    addMediaPlayerById(AudioLoader.getAudioId("set"));
                    if (audioResource.getInnerRepeat() > 1) {
                        addMediaPlayerById(AudioLoader.getAudioId(String.valueOf(audioResource.getInnerRepeat())));
                        addMediaPlayerById(AudioLoader.getAudioId("quantifier"));
                    }

                    if (audioResource.getDuration() > 0) {
                        addMediaPlayerById(AudioLoader.getAudioId(String.valueOf(audioResource.getDuration())));
                        addMediaPlayerById(AudioLoader.getAudioId("second"));
                    }
                    VLog.i(TAG, " 1 组 " + audioResource.getInnerRepeat() + " 个 " + audioResource.getDuration() + " 秒");
                } else {
                    // Type 0 skips the total number of groups and speaks only the current one;
                    // e.g. type 2, 3 groups, index 2, repeat 10 gives next_motion, the exercise
                    // clip, total, 3, set, auxiliary, 2, set, 10, quantifier, countdown.
                    if (audioResource.getAudioHeaderType() != 0) {
                        addMediaPlayerById(AudioLoader.getAudioId("total"));
                        addMediaPlayerById(AudioLoader.getAudioId(String.valueOf(audioResource.getGroupNumber())));
                        addMediaPlayerById(AudioLoader.getAudioId("set"));
                        VLog.i(TAG, "共 " + audioResource.getGroupNumber() + "组");
                    }
                    addMediaPlayerById(AudioLoader.getAudioId("auxiliary"));
                    addMediaPlayerById(AudioLoader.getAudioId(String.valueOf(audioResource.getGroupIndex())));
                    addMediaPlayerById(AudioLoader.getAudioId("set"));
                    if (audioResource.getInnerRepeat() > 1) {
                        addMediaPlayerById(AudioLoader.getAudioId(String.valueOf(audioResource.getInnerRepeat())));
                        addMediaPlayerById(AudioLoader.getAudioId("quantifier"));
                    }
                    VLog.i(TAG, "第" + audioResource.getGroupIndex() + "组" + audioResource.getInnerRepeat() + " 个");
                }
            }
        } catch (VPlayerException e) {
            // Clips added before the exception stay in the list and still play, followed by the
            // countdown.
            e.printStackTrace();
        }
        VLog.i(TAG, " 3 2  1 GO");
        // The countdown is the last clip, and the listener posts CountDownEvent when it reaches
        // the last index.
        addMediaPlayerById(AudioLoader.getAudioId("countdown"));
        mMediaPlayers.get(index).start();
    }

    private void addMediaPlayerById(int id) {
        MediaPlayer mediaPlayer = MediaPlayer.create(VPlayerConfig.getAppContext(), id);
        mediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayers.add(mediaPlayer);
    }

    private void addMediaPlayerByPath(String filePath) {
        File audio = new File(filePath);
        if (TextUtils.isEmpty(filePath) || !audio.exists()) {
            Log.e(TAG, "audio file not exist : " + filePath);
        } else {
            MediaPlayer mediaPlayer = MediaPlayer.create(VPlayerConfig.getAppContext(), Uri.fromFile(new File(filePath)));
            // A file no codec reads gives no player and is left out like a missing one.
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(mCompletionListener);
                mMediaPlayers.add(mediaPlayer);
            }
        }
    }

    public void release() {
        if (mMediaPlayers.size() > 0) {
            for (int i = index; i < mMediaPlayers.size(); i++) {
                // Starts at index because the listener has already released every earlier player,
                // so none is released twice.
                mMediaPlayers.get(i).release();
            }
        }
        index = 0;
        mMediaPlayers.clear();
    }

    public boolean isAudioReporting() {
        // True from the end of the first clip until the last clip starts.
        return isPlaying;
    }

    /**
     * isPlaying turns true when the first clip finishes and false when the last clip starts, with
     * AudioStartEvent and CountDownEvent posted at those points. After the last clip the list is
     * cleared and index reset, as release() does.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                // Every clip except the last releases itself and starts the next one. With three
                // clips, the end of clip 0 posts AudioStartEvent, and the end of clip 1 moves to
                // index 2, the last, and posts CountDownEvent. With two clips both events are
                // posted in the same callback.
                if (index + 1 < mMediaPlayers.size()) {
                    mMediaPlayers.get(index).release();
                    if (index == 0) {
                        isPlaying = true;
                        VPlayerConfig.getBus().post(new AudioStartEvent());
                    }
                    index++;
                    mMediaPlayers.get(index).start();
                    if (index == mMediaPlayers.size() - 1) {
                        isPlaying = false;
                        VPlayerConfig.getBus().post(new CountDownEvent());
                    }
                } else {
                    // The last clip has finished, so the chain is torn down the same way release()
                    // does it.
                    mMediaPlayers.get(index).release();
                    mMediaPlayers.clear();
                    index = 0;
                }
            } catch (Exception e) {
                // Exceptions are printed rather than thrown out of the player's completion
                // callback.
                e.printStackTrace();
            }
        }
    };
}
