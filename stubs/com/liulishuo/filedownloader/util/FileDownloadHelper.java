// Stand-in for liulishuo FileDownloader (com.liulishuo.filedownloader), whose served versions lack
// OkHttpClientCustomMaker: a small downloader that hands the transfer on to okhttp3.
package com.liulishuo.filedownloader.util;

import okhttp3.OkHttpClient;

public class FileDownloadHelper {

    /** Hands the downloader the OkHttpClient to use; null means a default client. */
    public interface OkHttpClientCustomMaker {
        OkHttpClient customMake();
    }
}
