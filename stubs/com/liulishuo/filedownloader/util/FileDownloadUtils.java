// Stand-in for liulishuo FileDownloader (com.liulishuo.filedownloader): see FileDownloader.
package com.liulishuo.filedownloader.util;

import android.content.Context;

import java.io.File;

public class FileDownloadUtils {

    /** Accepted for the callers' sake: every task here is given its file's path. */
    public static void setDefaultSaveRootPath(String path) {
    }

    /** Written by FileDownloader.init: from then on a file at a task's path counts as completed. */
    public static File getConvertedMarkedFile(Context context) {
        return new File(context.getFilesDir(), "filedownloader" + File.separator + ".old_file_converted");
    }
}
