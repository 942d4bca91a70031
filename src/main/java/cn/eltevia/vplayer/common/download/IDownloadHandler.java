/*
 * Starts one url or a collection against one callback, reports whether downloading is under way,
 * cancels everything, and tells whether a url is already downloaded.
 */
package cn.eltevia.vplayer.common.download;

import cn.eltevia.vplayer.IVPlayerDownloadCallback;

import java.util.Collection;

/**
 * A way of downloading the player's files into DownloadUtils.getBasicDownloadPath().
 */
public interface IDownloadHandler {

    void startDownloader(String url, IVPlayerDownloadCallback callback);

    void startDownloader(Collection<String> urls, IVPlayerDownloadCallback callback);

    boolean isDownloading();

    void cancelAll();

    boolean hasUrlDownloaded(String url);
}
