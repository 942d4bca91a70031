/*
 * Progress and outcome callbacks for a download; progress and failure name the url they concern.
 */
package cn.eltevia.vplayer;

/**
 * description 下载回调
 */
public interface IVPlayerDownloadCallback {

    void onDownloadStart();

    /**
     * @param progress 0 到 1
     */
    void onDownloadProgress(String url, float progress);

    void onDownloadSuccess();

    void onDownloadFailed(String url);
}
