package com.youku.laifeng.ugcpub.musiclib.download;

import android.os.Handler;
import android.os.Looper;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads music files into the app's music folder, one task per track, reporting progress.
 */
public class DownLoadManager {
    private static DownLoadManager sInstance;

    public interface DownloadListener {
        void onProgress(MusicBean music, int percent);
        void onFinished(MusicBean music, String path);
        void onFailed(MusicBean music);
    }

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Map<Long, Future<?>> mTasks = new HashMap<Long, Future<?>>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownLoadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownLoadManager();
        }
        return sInstance;
    }

    private File musicDir() {
        File base = LFBaseWidget.getApplicationContext().getExternalFilesDir(null);
        if (base == null) {
            base = LFBaseWidget.getApplicationContext().getFilesDir();
        }
        File dir = new File(base, "ugc_music");
        dir.mkdirs();
        return dir;
    }

    public String getLocalPath(MusicBean music) {
        return new File(musicDir(), "music_" + music.id + ".mp3").getAbsolutePath();
    }

    public boolean isDownloaded(MusicBean music) {
        return new File(getLocalPath(music)).exists();
    }

    public synchronized void download(final MusicBean music, final DownloadListener listener) {
        if (mTasks.containsKey(music.id)) {
            return;
        }
        music.state = MusicBean.DOWNLOADING;
        mTasks.put(music.id, mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final File target = new File(getLocalPath(music));
                File tmp = new File(target.getPath() + ".tmp");
                boolean ok = false;
                HttpURLConnection con = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    con = (HttpURLConnection) new URL(music.url).openConnection();
                    long total = con.getContentLength();
                    in = con.getInputStream();
                    out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) > 0 && !Thread.currentThread().isInterrupted()) {
                        out.write(buf, 0, n);
                        done += n;
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        music.progress = percent;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onProgress(music, percent);
                            }
                        });
                    }
                    in.close();
                    out.close();
                    con.disconnect();
                    ok = !Thread.currentThread().isInterrupted() && tmp.renameTo(target);
                } catch (Exception e) {
                    ok = false;
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                    if (con != null) con.disconnect();
                }
                if (!ok) {
                    tmp.delete();
                }
                synchronized (DownLoadManager.this) {
                    mTasks.remove(music.id);
                }
                final boolean success = ok;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        music.state = MusicBean.READY;
                        music.isDownLoaded = success ? 1 : 0;
                        if (listener == null) return;
                        if (success) listener.onFinished(music, target.getAbsolutePath());
                        else listener.onFailed(music);
                    }
                });
            }
        }));
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /** Stops every running download. */
    public synchronized void clear() {
        for (Future<?> f : mTasks.values()) {
            f.cancel(true);
        }
        mTasks.clear();
    }
}
