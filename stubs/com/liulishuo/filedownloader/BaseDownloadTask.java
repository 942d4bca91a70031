// Stand-in for liulishuo FileDownloader (com.liulishuo.filedownloader): see FileDownloader.
package com.liulishuo.filedownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** One download, made by FileDownloader.getImpl().create(url). */
public class BaseDownloadTask {

    static final byte INVALID = 0;
    static final byte PENDING = 1;
    static final byte COMPLETED = -3;
    static final byte PAUSED = -2;
    static final byte ERROR = -1;

    private final String url;
    private String path;
    private FileDownloadListener listener;
    private int callbackProgressTimes = 100;
    private int autoRetryTimes;
    private volatile byte status = INVALID;
    private volatile Call call;
    private volatile int soFarBytes;
    private volatile int totalBytes;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The path of the file itself: the app gives no folders. */
    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    /** The app passes false: path is the file's. */
    public BaseDownloadTask setPath(String path, boolean pathAsDirectory) {
        // The flag is ignored here, unlike the library, where true makes path a folder that the
        // file is saved into.
        return setPath(path);
    }

    String getTargetPath() {
        return path;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public FileDownloadListener getListener() {
        return listener;
    }

    /** How many progress callbacks a whole download gives; 0 gives none. */
    public BaseDownloadTask setCallbackProgressTimes(int callbackProgressTimes) {
        this.callbackProgressTimes = callbackProgressTimes;
        return this;
    }

    /** Accepted for the callers' sake: this downloader measures no speed. */
    public BaseDownloadTask setMinIntervalUpdateSpeed(int minIntervalUpdateSpeed) {
        return this;
    }

    /** How many times a failed transfer is tried again before error is called. */
    public BaseDownloadTask setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    public byte getStatus() {
        return status;
    }

    public void start() {
        if (!FileDownloader.getImpl().addRunning(this)) {
            FileDownloader.postToMain(() -> listener.warn(this));
            return;
        }
        // Status stays PENDING until the task ends, unlike the library, which also reports
        // connected and progress states through getStatus.
        status = PENDING;
        soFarBytes = 0;
        totalBytes = 0;
        FileDownloader.postToMain(() -> listener.pending(this, 0, 0));
        transfer(autoRetryTimes);
    }

    void pause() {
        if (finish(PAUSED)) {
            if (call != null) {
                call.cancel();
            }
            final int soFar = soFarBytes;
            final int total = totalBytes;
            FileDownloader.postToMain(() -> listener.paused(this, soFar, total));
        }
    }

    private void transfer(final int retriesLeft) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            fail(e, 0);
            return;
        }
        call = FileDownloader.getImpl().client().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e, retriesLeft);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response);
                } catch (IOException e) {
                    fail(e, retriesLeft);
                }
            }
        });
    }

    private void save(Response response) throws IOException {
        File target = new File(getTargetPath());
        File temp = new File(target.getPath() + ".temp");
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            final int total = (int) body.contentLength();
            final String etag = response.header("ETag");
            totalBytes = total;
            soFarBytes = 0;
            // isContinue is always false and soFarBytes restarts at 0, and fail deletes the
            // partial .temp file, so this stub downloads the whole file again each time. The
            // library instead resumes an interrupted download from the bytes already saved.
            FileDownloader.postToMain(() -> listener.connected(this, etag, false, 0, total));
            target.getAbsoluteFile().getParentFile().mkdirs();
            long step = callbackProgressTimes > 0 ? Math.max(1, total / callbackProgressTimes) : Long.MAX_VALUE;
            long nextProgress = step;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    soFarBytes += read;
                    if (soFarBytes >= nextProgress) {
                        nextProgress = soFarBytes + step;
                        final int soFar = soFarBytes;
                        FileDownloader.postToMain(() -> listener.progress(this, soFar, total));
                    }
                }
            }
        }
        if (!temp.renameTo(target) && !(target.delete() && temp.renameTo(target))) {
            throw new IOException("cannot move " + temp + " to " + target);
        }
        if (finish(COMPLETED)) {
            FileDownloader.postToMain(() -> listener.completed(this));
        }
    }

    private void fail(final Throwable e, int retriesLeft) {
        new File(getTargetPath() + ".temp").delete();
        if (status == PAUSED) {
            return;
        }
        if (retriesLeft > 0) {
            transfer(retriesLeft - 1);
        } else if (finish(ERROR)) {
            FileDownloader.postToMain(() -> listener.error(this, e));
        }
    }

    /** Moves a running task to its final state; false if it had already ended. */
    private synchronized boolean finish(byte finalStatus) {
        if (status == INVALID || status == COMPLETED || status == PAUSED || status == ERROR) {
            return false;
        }
        status = finalStatus;
        FileDownloader.getImpl().removeRunning(this);
        return true;
    }
}
