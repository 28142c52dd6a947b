package com.youku.laifeng.capture.video;

/**
 * Thins the camera frames down to the target encode rate. It also measures the rate at which
 * frames arrive, one-second windows.
 */
public class FrameDrop {
    private int mTargetFps = 0;
    private int mSourceFps = 0;
    private int mSourceCount = 0;
    private long mWindowStart = -1;
    private long mLastKeptMs = -1;

    /**
     * Sets the target encode rate (0 or less keeps every frame) and returns the measured source fps.
     */
    public synchronized int setVideoEncodeFps(int fps) {
        mTargetFps = fps;
        return mSourceFps;
    }

    public synchronized boolean needDrop() {
        long now = System.currentTimeMillis();
        if (mWindowStart < 0 || now - mWindowStart >= 1000) {
            mSourceFps = mSourceCount;
            mSourceCount = 0;
            mWindowStart = now;
        }
        mSourceCount++;
        if (mTargetFps <= 0) {
            mLastKeptMs = now;
            return false;
        }
        long interval = 1000L / mTargetFps;
        if (mLastKeptMs >= 0 && now - mLastKeptMs < interval) {
            return true;
        }
        mLastKeptMs = now;
        return false;
    }

    public synchronized void clear() {
        mTargetFps = 0;
        mSourceFps = 0;
        mSourceCount = 0;
        mWindowStart = -1;
        mLastKeptMs = -1;
    }
}
