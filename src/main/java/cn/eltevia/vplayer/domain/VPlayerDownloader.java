/*
 * Gathers every remote file a combo needs: the audio and video of its motions other than rests,
 * its background music and its accessory audio. It then drops the URLs the download handler
 * already has and downloads the rest. downloadUrlSet is shared state: checkComboDownloadCompleted
 * fills it with the missing URLs and downloadComboByCode passes that same set to batchDownload, so
 * the check must run just before the download.
 */
package cn.eltevia.vplayer.domain;

import android.text.TextUtils;

import cn.eltevia.vplayer.IVPlayerDownloadCallback;
import cn.eltevia.vplayer.common.download.FDownloadHandler;
import cn.eltevia.vplayer.common.download.IDownloadHandler;
import cn.eltevia.vplayer.dao.AccessoryAudio;
import cn.eltevia.vplayer.dao.Combo;
import cn.eltevia.vplayer.dao.Motion;
import cn.eltevia.vplayer.db.DaoManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class VPlayerDownloader {

    public static final String TAG = "VPlayerDownloader";

    /**
     * A set, so a URL used by several motions is checked and downloaded only once.
     */
    private Collection<String> downloadUrlSet = new HashSet<>();
    private IDownloadHandler downloadHandler = new FDownloadHandler();

    public boolean checkComboDownloadCompleted(String downloadComboCode) {
        if (TextUtils.isEmpty(downloadComboCode)) {
            throw new IllegalArgumentException("downloadComboCode is null");
        }
        downloadUrlSet.clear();
        // 遍历此次下载、combo code对应的所有url，并从db中获取
        List<Motion> motions = DaoManager.getMotionsByComboCodeWithoutRest(downloadComboCode);
        if (motions == null || motions.isEmpty()) {
            // A combo with no motions other than rests is treated as an error rather than as
            // already downloaded.
            throw new IllegalStateException("checkComboDownloadCompleted comboCode not exist : " + downloadComboCode);
        }
        for (Motion motion : motions) {
            if (!TextUtils.isEmpty(motion.getDownloadAudioUrl())) {
                downloadUrlSet.add(motion.getDownloadAudioUrl());
            }
            if (!TextUtils.isEmpty(motion.getDownloadVideoUrl())) {
                downloadUrlSet.add(motion.getDownloadVideoUrl());
            }
        }

        Combo combo = DaoManager.getCombo(downloadComboCode);
        if (!TextUtils.isEmpty(combo.getBackground_music())) {
            downloadUrlSet.add(combo.getBackground_music());
        }
        List<AccessoryAudio> audios = DaoManager.getAccessoryAudioByComboCode(downloadComboCode);
        if (audios != null) {
            for (AccessoryAudio audio : audios) {
                if (!TextUtils.isEmpty(audio.getDownloadAudioUrl())) {
                    downloadUrlSet.add(audio.getDownloadAudioUrl());
                }
            }
        }

        // The loop runs over a copy because removing from the set while iterating the set itself
        // would throw ConcurrentModificationException.
        List<String> cloneUrls = new ArrayList<String>(downloadUrlSet);
        for (String downloadUrl : cloneUrls) {
            // 遍历此list，逐个比对
            if (downloadHandler.hasUrlDownloaded(downloadUrl)) {
                downloadUrlSet.remove(downloadUrl);
            }
        }
        // True only when every URL has been downloaded; after the call the set holds just the
        // missing ones.
        return downloadUrlSet.isEmpty();
    }

    public void downloadComboByCode(String downloadComboCode, IVPlayerDownloadCallback downloadCallback) {
        if (TextUtils.isEmpty(downloadComboCode)) {
            throw new IllegalArgumentException("downloadComboCode is null");
        }
        boolean isCompleted = checkComboDownloadCompleted(downloadComboCode);
        if (isCompleted) {
            downloadCallback.onDownloadSuccess();
        } else {
            // Passes only the URLs the check found missing, not the combo's full list.
            batchDownload(downloadUrlSet, downloadCallback);
        }
    }

    public void batchDownload(Collection<String> downloadUrls, IVPlayerDownloadCallback downloadCallback) {
        downloadHandler.startDownloader(downloadUrls, downloadCallback);
    }

    public void singleDownload(String downloadUrl, IVPlayerDownloadCallback downloadCallback) {
        downloadHandler.startDownloader(downloadUrl, downloadCallback);
    }

    public void cancelAllDownloadTask() {
        downloadHandler.cancelAll();
    }

    public boolean isDownloading() {
        return downloadHandler.isDownloading();
    }
}
