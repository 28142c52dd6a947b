package com.youku.laifeng.playerwidget.helper;

/**
 * Retry counts of the mic-info request and of reopening a stream; each failure doubles the delay
 * before the next try, from 1 s up to 16 s.
 */
public class PlayerRetryHelper {
    public static final int MAX_STREAM_RETRY = 3;
    private static final int BASE_DELAY_MS = 1000;
    private static final int MAX_DELAY_MS = 16000;

    private int mMicInfoRetryCount;
    private int mStreamRetryCount;

    public void setMicInfoRetryCount(int count) {
        mMicInfoRetryCount = count;
    }

    public void setMicInfoRetryIncrease() {
        mMicInfoRetryCount++;
    }

    public void clearMicInfoRetryCount() {
        mMicInfoRetryCount = 0;
    }

    public int getMicInfoDelayTime() {
        return delayFor(mMicInfoRetryCount);
    }

    public void setStreamRetryIncrease() {
        mStreamRetryCount++;
    }

    public void clearStreamRetryCount() {
        mStreamRetryCount = 0;
    }

    public boolean canRetryStream() {
        return mStreamRetryCount < MAX_STREAM_RETRY;
    }

    public int getStreamDelayTime() {
        return delayFor(mStreamRetryCount);
    }

    private static int delayFor(int count) {
        if (count <= 0) {
            return 0;
        }
        long delay = (long) BASE_DELAY_MS << Math.min(count - 1, 10);
        return (int) Math.min(delay, MAX_DELAY_MS);
    }
}
