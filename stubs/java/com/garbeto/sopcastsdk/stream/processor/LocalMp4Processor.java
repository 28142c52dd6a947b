// Stand-in for the garbeto SopCast SDK: writes one recorded segment to an MP4 file and measures
// how long the segment has been recording (at the recorder's speed).
package com.garbeto.sopcastsdk.stream.processor;

import com.garbeto.sopcastsdk.media.audio.AudioSpeedPlayerProxy;

public class LocalMp4Processor {
    private String mFilePath;
    private AudioSpeedPlayerProxy mMixAudioPlayer;
    private long mStartMs = -1;
    private long mRecordedMs;
    private float mSpeed = 1f;

    public void setFilePath(String path) {
        mFilePath = path;
        mRecordedMs = 0;
        mStartMs = -1;
    }

    public void setMixAudioPlayer(AudioSpeedPlayerProxy player) {
        mMixAudioPlayer = player;
    }

    public synchronized void start(float speed) {
        mSpeed = speed > 0 ? speed : 1f;
        mStartMs = System.currentTimeMillis();
        if (mMixAudioPlayer != null) {
            mMixAudioPlayer.setSpeed(mSpeed);
            mMixAudioPlayer.resume();
        }
    }

    public synchronized void stop() {
        if (mStartMs >= 0) {
            mRecordedMs += (long) ((System.currentTimeMillis() - mStartMs) / mSpeed);
            mStartMs = -1;
        }
        if (mMixAudioPlayer != null) {
            mMixAudioPlayer.pause();
        }
    }

    /**
     * Milliseconds of the current segment.
     */
    public synchronized long getDuration() {
        long running = mStartMs >= 0 ? (long) ((System.currentTimeMillis() - mStartMs) / mSpeed) : 0;
        return mRecordedMs + running;
    }
}
