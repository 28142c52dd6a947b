/*
 * Runs gift zip downloads on a two-thread pool and tracks each in-flight url in mTasks, so a url
 * is queued at most once. addTask wraps download in a FutureTask, records it and then executes it.
 * download streams the response into the file named by id and reports progress and outcome to the
 * listener on the pool thread. It drops the url from mTasks on success or error. removeTask
 * removes and interrupts a task; the copy loop sees the interrupt, deletes the partial file and
 * calls onStop.
 */
package com.youku.laifeng.lib.gift.common.download;

import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.lib.gift.common.model.BeanDownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Downloads gift effect zips into the gift zip folder, one file per resource id, one task per url.
 */
public class MDownload {

    /**
     * Codes given to onError: ERROR_HTTP for any status other than 200, ERROR_IO for any exception
     * while connecting or copying.
     */
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;

    private static MDownload sDownload;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    /**
     * Keyed by url, from addTask until download completes or fails or removeTask takes it out;
     * isDownloading and the duplicate check read it.
     */
    private final Map<String, Future<?>> mTasks = new ConcurrentHashMap<>();

    public static synchronized MDownload getDownload() {
        if (sDownload == null) {
            sDownload = new MDownload();
        }
        return sDownload;
    }

    public boolean isDownloading(String url) {
        return url != null && mTasks.containsKey(url);
    }

    /** Cancels the task of url; its listener hears onStop. */
    public void removeTask(String url) {
        Future<?> f = url == null ? null : mTasks.remove(url);
        if (f != null) {
            f.cancel(true);
        }
    }

    /** Queues a download; false when url or id is empty or url is already downloading. */
    public boolean addTask(final String url, final MDownloadListener listener, final String id, final String time) {
        if (url == null || url.length() == 0 || id == null || id.length() == 0 || mTasks.containsKey(url)) {
            return false;
        }
        Runnable job = new Runnable() {
            @Override
            public void run() {
                download(url, listener, id, time);
            }
        };
        // The FutureTask itself is kept so removeTask can cancel it; the null result is unused.
        FutureTask<Void> task = new FutureTask<>(job, null);
        // Put before execute, so the entry exists before download can remove it; the reverse order
        // could leave a stale entry and block the url forever.
        mTasks.put(url, task);
        mExecutor.execute(task);
        return true;
    }

    private void download(String url, MDownloadListener listener, String id, String time) {
        File dir = new File(LFFilePathUtils.getInstance().getGiftZipResourcesDirPath());
        dir.mkdirs();
        File dest = new File(dir, id);
        listener.onStart(url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != 200) {
                mTasks.remove(url);
                listener.onError(url, ERROR_HTTP);
                return;
            }
            // getContentLength gives -1 when the length is unknown, and progress is then skipped.
            // Example: total 16384, two 8192-byte reads report 0.5 then 1.0.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            try {
                // read returns -1 at end of stream, which the > 0 test treats as done.
                while ((n = in.read(buf)) > 0) {
                    // isInterrupted does not clear the flag, so the check after the copy sees the
                    // same interrupt.
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        listener.onProgress(url, done * 1f / total);
                    }
                }
            } finally {
                // Closed even when write throws, and before dest is deleted or reported complete.
                out.close();
                in.close();
            }
            // A partial file is deleted here, and the map entry is left alone; removeTask, the
            // caller that cancels with interrupt, already took it out.
            if (Thread.currentThread().isInterrupted()) {
                dest.delete();
                listener.onStop(url);
                return;
            }
            mTasks.remove(url);
            listener.onCompletion(new BeanDownloadInfo(id, time));
        } catch (Exception e) {
            mTasks.remove(url);
            dest.delete();
            listener.onError(url, ERROR_IO);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
