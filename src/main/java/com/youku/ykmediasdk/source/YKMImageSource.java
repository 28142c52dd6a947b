/*
 * Feeds a still image into a native raw-data source plugin, either once on the caller's thread or
 * repeatedly from a background thread about every 50 ms. The image arrives as a Bitmap. On the
 * first pass it is turned into a pixel byte array, which is kept until the image is replaced. The
 * setters and each loop pass hold the same lock while touching these fields. Each pass attaches
 * the engine to the current GL thread, gives the plugin pixels, size and a nanosecond timestamp,
 * calls "proceed", then detaches.
 */
package com.youku.ykmediasdk.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.youku.ykmediafilterengine.YKMediaFilterEngineJNI;
import com.youku.ykmediasdk.engine.YKMEngine;
import com.youku.ykmediasdk.plugin.YKMPlugin;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class YKMImageSource {
    private Context mContext;
    private YKMEngine mEngine;
    private long mNativeHandle = 0;

    private Bitmap mBitmap = null;
    private byte[] mRGBA = null;
    private ReentrantLock mLock = new ReentrantLock();
    private Condition mCond = mLock.newCondition();
    private processThread mThread = null;
    private boolean mRunning = true;
    private final int PROCESS_INTERVAL_MS = 50;
    // 1: idle, 2: started, 3: looping, 4: stopped
    private int mState = 1;
    // bit flags: 1 no bitmap, 2 no native plugin, 4 loop finished
    private int mErrorCode = 0;
    private long mLoopCount = 0;

    public YKMImageSource(Context context, YKMEngine engine) {
        mContext = context;
        mEngine = engine;
        // A handle of 0 marks a failed creation; processTask then sets error bit 2 and skips the
        // plugin.
        mNativeHandle = YKMediaFilterEngineJNI.nativeCreatePlugin("YKMPluginRawDataSource");
    }

    public YKMPlugin getImageSourcePlugin() {
        return new YKMPlugin(mNativeHandle);
    }

    public int getSourceState() {
        return mState;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getBitmapWidth() {
        return mBitmap != null ? mBitmap.getWidth() : -1;
    }

    public int getBitmapHeight() {
        return mBitmap != null ? mBitmap.getHeight() : -1;
    }

    public long getLoopCount() {
        return mLoopCount;
    }

    public void setImageInputStream(InputStream is) {
        // Decoding runs before the lock is taken, so a slow decode does not stall the loop thread.
        // A null decode result leaves no bitmap, which later sets error bit 1.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        mLock.lock();
        mBitmap = bitmap;
        // Dropping the cached bytes makes the next processTask convert the new bitmap.
        mRGBA = null;
        mLock.unlock();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mLock.lock();
        mBitmap = bitmap;
        mRGBA = null;
        mLock.unlock();
    }

    public void startProcessOnce() {
        mState = 2;

        processTask();
    }

    public void startProcessInLoop() {
        mState = 2;

        // Only one loop thread exists at a time; calling again while it runs only sets the state
        // back to 2 until the thread's next pass sets 3.
        if (mThread == null) {
            mRunning = true;

            if (mThread == null) {
                mThread = new processThread();
                mThread.start();
            }
        }
    }
    
    public void stopProcessInLoop() {
        if (mThread != null) {
            mLock.lock();
            // The flag is changed and signalled under the lock, so a thread waiting in await wakes
            // at once instead of finishing its interval.
            mRunning = false;
            mCond.signalAll();
            mLock.unlock();

            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
        }

        mState = 4;
    }

    private byte[] bitmap2RGBA() {
        if (mBitmap == null) {
            mErrorCode |= 1;
            return null;
        }

        // The buffer is sized from the bitmap's byte count, so a 100x50 ARGB_8888 bitmap gives
        // 20000 bytes. The heap buffer's backing array is returned directly.
        final int byte_cnt = mBitmap.getByteCount();
        ByteBuffer buffer = ByteBuffer.allocate(byte_cnt);
        mBitmap.copyPixelsToBuffer(buffer);
        byte[] ret = buffer.array();

        return ret;
    }

    private void processTask() {
        // While no bitmap is set, the cache stays null, so conversion is retried and bit 1 set
        // again on every pass.
        if (mRGBA == null) {
            mRGBA = bitmap2RGBA();
        }
        if (mNativeHandle == 0)
            mErrorCode |= 2;
        if (mNativeHandle == 0 || mBitmap == null || mRGBA == null) {
            return;
        }

        Object args[] = new Object[] { mRGBA, mBitmap.getWidth(), mBitmap.getHeight(), System.nanoTime() };
        mEngine.nativeAttachToCurrentGLThread();
        YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeHandle, "initWithPictureData", args);
        YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeHandle, "proceed", null);
        mEngine.nativeDetachFromCurrentGLThread();
        // Counts only passes that reached the plugin.
        ++mLoopCount;
    }

    private class processThread extends Thread {
        public processThread() {
        }

        @Override
        public void run() {
            // A negative anchor lets the first pass run without waiting.
            long anchorTimer = -1;

            while (true) {
                mState = 3;
                mLock.lock();
                if (!mRunning) {
                    mLock.unlock();
                    break;
                }

                if (anchorTimer >= 0) {
                    final long interval_ms = System.currentTimeMillis() - anchorTimer;
                    // Waits only the rest of the 50 ms since the last pass began: if a pass took
                    // 20 ms it waits 30. It skips the wait when 50 ms or more have passed or the
                    // clock went backwards.
                    if (interval_ms >= 0 && PROCESS_INTERVAL_MS - interval_ms > 0) {
                        try {
                            mCond.await(PROCESS_INTERVAL_MS - interval_ms, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                anchorTimer = System.currentTimeMillis();
                // Rechecked because a stop signal may be what ended the wait.
                if (!mRunning) {
                    mLock.unlock();
                    break;
                }

                processTask();
                mLock.unlock();
            }
            mErrorCode |= 4;
        }
    }
}
