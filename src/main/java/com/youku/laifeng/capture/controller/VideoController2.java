/*
 * Guards one encode end with a started flag, so startEncode runs once per end, pause and resume
 * reach the end only while it is started, and stopEncode runs only after a start. All methods
 * except getEncodeEnd are synchronized on this object.
 */
package com.youku.laifeng.capture.controller;

import com.youku.ykmediasdk.end.YKMVideoMediaCodecEnd;

/**
 * Starts and steers the pipeline's MediaCodec end, which encodes what the filter engine renders.
 */
public class VideoController2 {
    private YKMVideoMediaCodecEnd mEncodeEnd;
    private boolean mStarted;

    public synchronized void setEncodeEnd(YKMVideoMediaCodecEnd encodeEnd) {
        mEncodeEnd = encodeEnd;
        mStarted = false;
    }

    public synchronized void start() {
        if (mEncodeEnd != null && !mStarted) {
            mEncodeEnd.startEncode();
            mStarted = true;
        }
    }

    public synchronized void stop() {
        if (mEncodeEnd != null && mStarted) {
            mEncodeEnd.stopEncode();
        }
        mStarted = false;
    }

    public synchronized void pause() {
        if (mEncodeEnd != null && mStarted) {
            mEncodeEnd.pauseEncode();
        }
    }

    public synchronized void resume() {
        if (mEncodeEnd != null && mStarted) {
            mEncodeEnd.resumeEncode();
        }
    }

    public synchronized boolean setVideoBps(int kbps) {
        // Returns false when no end is set; otherwise it returns whatever the end reports.
        return mEncodeEnd != null && mEncodeEnd.setEncoderBps(kbps);
    }

    public YKMVideoMediaCodecEnd getEncodeEnd() {
        return mEncodeEnd;
    }
}
