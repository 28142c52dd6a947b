/*
 * Prefetches videos over HTTP into a cache directory and maps a URL to its local file once the
 * download has finished. Callers add URLs through preDownLoad or dealUpDownUrls. Both go through
 * queue, which skips URLs that are already cached or already queued, sorts by descending type and
 * starts the single worker thread. The worker polls mQueue under its lock until the queue is
 * empty, then ends, and the next queue call starts a new one. download writes to a .part file and
 * renames it, so getProxyUrl's isFile check sees only complete files.
 */
package com.youku.laifeng.videocache.session;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Downloads short videos ahead of playback into the app's cache directory and hands out the local
 * file for a video once it is complete.
 */
public class LFVideoCacheServer {
    private static final String TAG = "LFVideoCacheServer";
    /**
     * Created lazily by getInstanceProxy, since the constructor is private.
     */
    private static LFVideoCacheServer sInstance;

    private final File mCacheDir;
    /**
     * Pending downloads, highest type first, and every access holds its monitor. The entry being
     * downloaded has already been polled off it.
     */
    private final LinkedList<CacheVideo> mQueue = new LinkedList<CacheVideo>();
    /**
     * Read and replaced only inside startWorker under the instance lock, and replaced only after
     * the previous thread has ended.
     */
    private Thread mWorker;

    private LFVideoCacheServer() {
        mCacheDir = new File(System.getProperty("java.io.tmpdir"), "lf_video_cache");
    }

    public static synchronized LFVideoCacheServer getInstanceProxy() {
        if (sInstance == null) {
            sInstance = new LFVideoCacheServer();
        }
        return sInstance;
    }

    File cacheFile(String url) {
        return new File(mCacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length() + ".mp4");
    }

    /**
     * The local file of a fully cached video, otherwise the url itself.
     */
    public String getProxyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File file = cacheFile(url);
        return file.isFile() ? "file://" + file.getAbsolutePath() : url;
    }

    public void preDownLoad(ArrayList<String> urls) {
        // Every video from here keeps the default type 0, so it sorts after any typed entry
        // already queued.
        List<CacheVideo> videos = new ArrayList<CacheVideo>();
        for (String url : urls) {
            CacheVideo video = new CacheVideo();
            video.url = url;
            videos.add(video);
        }
        queue(videos);
    }

    private void queue(List<CacheVideo> videos) {
        synchronized (mQueue) {
            for (CacheVideo video : videos) {
                // A null or empty URL, one already on disk or one already waiting is dropped. A
                // duplicate keeps the type it was first queued with.
                if (video != null && !TextUtils.isEmpty(video.url) && !cacheFile(video.url).isFile()
                        && !contains(video.url)) {
                    mQueue.add(video);
                }
            }
            // Collections.sort is stable, so equal types keep their arrival order; for example,
            // types 0, 4, 2 end up as 4, 2, 0.
            sortQueue();
        }
        // Called outside the mQueue lock, because startWorker takes the instance lock instead.
        startWorker();
    }

    /**
     * Keeps only the given videos waiting for download (the ones next to the current page) and
     * queues those not cached yet.
     */
    public void dealUpDownUrls(ArrayList<CacheVideo> videos) {
        Set<String> wanted = new HashSet<String>();
        for (CacheVideo video : videos) {
            if (video != null && video.url != null) {
                wanted.add(video.url);
            }
        }
        // Entries whose URL is not in the new list are dropped, and survivors keep their place and
        // type. A download that is already running has left the queue and is not affected.
        synchronized (mQueue) {
            List<CacheVideo> keep = new ArrayList<CacheVideo>();
            for (CacheVideo video : mQueue) {
                if (wanted.contains(video.url)) {
                    keep.add(video);
                }
            }
            mQueue.clear();
            mQueue.addAll(keep);
        }
        // Adds the listed videos that are neither cached nor kept, then re-sorts and makes sure a
        // worker runs.
        queue(videos);
    }

    /**
     * Linear scan; callers must hold the mQueue lock.
     */
    private boolean contains(String url) {
        for (CacheVideo video : mQueue) {
            if (url.equals(video.url)) {
                return true;
            }
        }
        return false;
    }

    private void sortQueue() {
        Collections.sort(mQueue, new Comparator<CacheVideo>() {
            @Override
            public int compare(CacheVideo a, CacheVideo b) {
                // A larger type compares first.
                return b.type - a.type;
            }
        });
    }

    private synchronized void startWorker() {
        // At most one worker runs at a time, and a live worker picks up newly queued entries.
        if (mWorker != null && mWorker.isAlive()) {
            return;
        }
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    CacheVideo next;
                    synchronized (mQueue) {
                        // The entry is polled under the lock but downloaded outside it, so queue
                        // and dealUpDownUrls are not blocked by a transfer.
                        next = mQueue.poll();
                    }
                    if (next == null) {
                        // An empty queue ends the thread.
                        return;
                    }
                    download(next.url);
                }
            }
        }, TAG);
        mWorker.start();
    }

    private void download(String url) {
        File target = cacheFile(url);
        File part = new File(target.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            // Creates the cache directory on first use; if it already exists, nothing happens.
            mCacheDir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The download gets up to 10 seconds to connect and 10 seconds between reads before an
            // exception ends it.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 leaves nothing on disk, and the video is not re-queued.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // The rename publishes the file in one step. If it fails, the partial copy is removed
            // and the URL stays uncached.
            if (!part.renameTo(target)) {
                part.delete();
            }
        } catch (Exception e) {
            Log.w(TAG, "cache failed for " + url + ": " + e);
            // Any failure, including a timeout, removes the partial file so a later queue call can
            // try the URL again.
            part.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
