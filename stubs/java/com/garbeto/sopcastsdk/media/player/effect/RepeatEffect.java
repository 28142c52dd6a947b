// Stand-in for the garbeto SopCast SDK: replays a short window starting at the picked progress
// (thousandths of the video).
package com.garbeto.sopcastsdk.media.player.effect;

public class RepeatEffect {
    private long mDurationUs;
    private int mProgress;

    public void setDuration(long durationUs) {
        mDurationUs = durationUs;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(1000, progress));
    }

    public long getStartPts() {
        return mDurationUs * mProgress / 1000;
    }
}
