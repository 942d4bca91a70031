// Stand-in for liulishuo FileDownloader (com.liulishuo.filedownloader): see FileDownloader.
package com.liulishuo.filedownloader.util;

import android.content.Context;

import java.io.File;

public class FileDownloadUtils {

    private static String defaultSaveRootPath;

    /** Folder for tasks that are given no path. */
    public static void setDefaultSaveRootPath(String path) {
        defaultSaveRootPath = path;
    }

    public static String getDefaultSaveRootPath() {
        return defaultSaveRootPath;
    }

    /** Written by FileDownloader.init: from then on a file at a task's path counts as completed. */
    public static File getConvertedMarkedFile(Context context) {
        return new File(context.getFilesDir(), "filedownloader" + File.separator + ".old_file_converted");
    }
}
