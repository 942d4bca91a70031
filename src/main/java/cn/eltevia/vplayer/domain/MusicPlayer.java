/*
 * Plays one background track on a loop through a single static MediaPlayer and copies the bundled
 * background tracks from assets into the download directory. setBgMusicByPath replaces the shared
 * player, and play() rewinds it, starts it and attaches a completion listener that restarts it,
 * which makes the loop. downVolume and resetVolume lower and restore the volume, but only while
 * the track is playing. A preference, which defaults to on, records whether background music is
 * wanted.
 */
package cn.eltevia.vplayer.domain;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.thread.ThreadPool;
import cn.eltevia.vplayer.common.util.DownloadUtils;
import cn.eltevia.vplayer.common.util.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MusicPlayer {
    private static final String TAG = "MusicPlayer";
    private static MediaPlayer sMediaPlayer;
    /**
     * Restarting the player from its own completion callback is what makes the track loop; play()
     * attaches this listener each time it starts.
     */
    private static MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.start();
        }
    };

    public static void copyRawBgMusicToFiles() {

        // Listing and copying assets does disk I/O, so the work runs on a pool thread and the call
        // returns at once.
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                DownloadUtils.createDownloadDirIfNeed();
                String outDir = DownloadUtils.getBasicDownloadPath() + "/";
                try {
                    String dirName = "bgmusic";
                    AssetManager assets = VPlayerConfig.getAppContext().getAssets();
                    // Returns the names of the entries under the bgmusic asset folder; a null
                    // result ends the copy with nothing written.
                    String[] files = assets.list(dirName);
                    if (files == null) {
                        return;
                    }
                    for (String fileName : files) {
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            File outFile = new File(outDir, fileName);
                            // Files that already exist are skipped, so each track is copied only
                            // once; a track deleted from the download directory is copied again on
                            // the next call.
                            if (!outFile.exists()) {
                                in = assets.open(dirName + "/" + fileName);
                                out = new FileOutputStream(outFile);
                                copyFile(in, out);
                            }
                        } catch (IOException e) {
                            Log.e("tag", "Failed to copy asset file: " + fileName, e);
                            // A part copy would count as present on the next start.
                            new File(outDir, fileName).delete();
                        } finally {
                            // Each stream is closed in its own try, so a failure closing the input
                            // does not stop the output from being closed.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                }
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // Only a failure to list the asset folder reaches here; a failure on one file
                    // is handled inside the loop, and the other files are still copied.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count read, so a short
     * last chunk is not padded; the caller closes both streams.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static boolean needPlayBgMusic() {
        // Returns true when the preference has never been set.
        return PreferenceUtils.getPrefBoolean("pref_play_bg_music", true);
    }

    public static void enableBgMusic(boolean enable) {
        PreferenceUtils.setPrefBoolean("pref_play_bg_music", enable);
    }

    /**
     * 直接通过文件
     *
     * @param path 文件路径
     */
    public static void setBgMusicByPath(String path) {
        // A null or empty path does nothing, and the current player is kept.
        if (!TextUtils.isEmpty(path)) {
            // The given path goes through convertUrlToDownloadPath and only the resulting local
            // file is opened; when that file is missing the current player is left as it is.
            String localPath = DownloadUtils.convertUrlToDownloadPath(path);
            File audio = new File(localPath);
            if (TextUtils.isEmpty(localPath) || !audio.exists()) {
                Log.e(TAG, "audio file not exist : " + localPath);
            } else {
                if (sMediaPlayer != null) {
                    // The old player is reset and released before the new one is made, so only one
                    // player holds media resources at a time.
                    sMediaPlayer.reset();
                    sMediaPlayer.release();
                }
                // MediaPlayer.create returns null when the file cannot be prepared; play, pause
                // and the volume calls then do nothing.
                sMediaPlayer = MediaPlayer.create(VPlayerConfig.getAppContext(), Uri.fromFile(new File(localPath)));
            }
        }
    }

    public static void play() {
        if (sMediaPlayer != null) {
            sMediaPlayer.setOnCompletionListener(mCompletionListener);
            // Seeking to 0 makes every play() start the track from the beginning, even after
            // pause().
            sMediaPlayer.seekTo(0);
            sMediaPlayer.start();
            // Called after start() because resetVolume acts only while the player is playing; it
            // brings back full volume if the track was left lowered.
            resetVolume();
        }
    }

    public static void pause() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.pause();
        }
    }

    public static void downVolume() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            // Lowers the music to a fifth of full volume while a spoken clip plays;
            // ProgressReporter calls this and calls resetVolume when the clip ends.
            sMediaPlayer.setVolume(0.2f, 0.2f);
        }
    }

    public static void resetVolume() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.setVolume(1f, 1f);
        }
    }

}
