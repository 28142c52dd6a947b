/*
 * Samples evenly spaced frames from one video on its own thread, shrinks each to a fixed size,
 * writes it as a JPEG through PictureUtils.saveImageToSD and posts its path and time to the
 * handler given at construction. Frames that decode to null or fail to save are skipped without a
 * message, so a receiver can get fewer messages than thumbnailsCount. stopExtract may be called
 * from any thread; the loop checks the flag before each frame and again before posting.
 */
package com.youku.laifeng.ugcpub.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.youku.laifeng.ugcpub.model.VideoEditInfo;

import java.io.IOException;

/**
 * Takes thumbnailsCount frames evenly between startPosition and endPosition (ms), scales them to
 * extractW x extractH, saves them in outPutFileDirPath and posts each one to the handler as
 * message 0 carrying a VideoEditInfo.
 */
public class ExtractFrameWorkThread extends Thread {
    public static final int MSG_SAVE_SUCCESS = 0;

    private final int extractW;
    private final int extractH;
    private final Handler mHandler;
    private final String videoPath;
    private final String outPutFileDirPath;
    private final long startPosition;
    private final long endPosition;
    private final int thumbnailsCount;
    /**
     * Volatile so that a stopExtract call from another thread is seen by the running loop.
     */
    private volatile boolean stop;

    public ExtractFrameWorkThread(int extractW, int extractH, Handler mHandler, String videoPath,
                                  String outPutFileDirPath, long startPosition, long endPosition,
                                  int thumbnailsCount) {
        this.extractW = extractW;
        this.extractH = extractH;
        this.mHandler = mHandler;
        this.videoPath = videoPath;
        this.outPutFileDirPath = outPutFileDirPath;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void run() {
        // Returning here keeps a zero count out of the division below.
        if (thumbnailsCount <= 0) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Integer division that spaces the frames from startPosition, so endPosition itself is
            // never sampled; for example, 0 to 10000 ms with 10 thumbnails gives 1000, and the
            // times are 0, 1000 and so on up to 9000.
            long interval = (endPosition - startPosition) / thumbnailsCount;
            for (int i = 0; i < thumbnailsCount && !stop; i++) {
                long time = startPosition + interval * i;
                // Times are in ms here but the retriever takes microseconds, hence the factor of
                // 1000; OPTION_CLOSEST_SYNC returns the key frame nearest the time, which can lie
                // off the requested time.
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                // Math.max keeps a zero or negative target size from reaching createScaledBitmap,
                // which rejects sizes below 1.
                Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, extractW), Math.max(1, extractH), false);
                String path = PictureUtils.saveImageToSD(scaled, outPutFileDirPath, time);
                // Checking stop again drops a frame that finished after stopExtract instead of
                // posting it.
                if (path != null && !stop) {
                    VideoEditInfo info = new VideoEditInfo();
                    info.path = path;
                    info.time = time;
                    Message msg = mHandler.obtainMessage(MSG_SAVE_SUCCESS, info);
                    mHandler.sendMessage(msg);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs on every exit path, including a failing setDataSource, so the native
                // retriever is always freed.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    public void stopExtract() {
        stop = true;
    }
}
