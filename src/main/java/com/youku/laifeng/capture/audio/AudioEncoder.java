/*
 * Drives a MediaCodec AAC encoder synchronously. prepareEncoder configures and starts the codec,
 * each offerEncoder call queues one PCM chunk and drains every ready output buffer to the
 * listener, and stop releases the codec. These three methods are synchronized on the encoder, so
 * their calls never interleave. offerEncoder also turns per-call counts into figures per window of
 * at least one second, which the getters expose.
 */
package com.youku.laifeng.capture.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.youku.laifeng.capture.configuration.AudioConfiguration;

import java.nio.ByteBuffer;

/**
 * AAC encoder fed with PCM by the capture thread; encoded frames go to the listener.
 * State: 0 created, 1 prepared, 2 encoding, 3 stopped, -1 failed.
 */
public class AudioEncoder {
    private final AudioConfiguration mConfiguration;
    private MediaCodec mMediaCodec;
    private OnAudioEncodeListener mListener;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    private int mState = 0;
    private long mLoopCount = 0;
    /**
     * The last dequeueInputBuffer result; it is negative when no input buffer freed up within the
     * timeout.
     */
    private int mLastDequeueIndex = -1000;
    private String mErrorMsg = "no error";

    private int mInputCount, mOutputCount, mInputBytes, mOutputBytes;
    private int mInputFps, mOutputFps, mInputBps, mOutputBps;
    /**
     * Negative until the first offerEncoder call opens the first counting window.
     */
    private long mWindowStart = -1;

    public AudioEncoder(AudioConfiguration configuration) {
        mConfiguration = configuration;
    }

    public void setOnAudioEncodeListener(OnAudioEncodeListener listener) {
        mListener = listener;
    }

    public synchronized void prepareEncoder() {
        MediaFormat format = MediaFormat.createAudioFormat(mConfiguration.mime, mConfiguration.frequency, mConfiguration.channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // maxBps is in kbit/s; for example, 64 × 1024 = 65536 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, mConfiguration.maxBps * 1024);
        // For example, mono gives 6144 bytes and stereo 12288.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 3 * 2 * mConfiguration.channelCount);
        try {
            mMediaCodec = MediaCodec.createEncoderByType(mConfiguration.mime);
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
            mState = 1;
        } catch (Exception e) {
            mErrorMsg = e.toString();
            mState = -1;
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
        }
    }

    public synchronized void offerEncoder(byte[] input, int offset, int length, long ptsUs) {
        if (mMediaCodec == null) {
            return;
        }
        mState = 2;
        try {
            // Waits up to 12 ms for an input buffer; if none frees up, the chunk is dropped and
            // not retried.
            int inIndex = mMediaCodec.dequeueInputBuffer(12000);
            mLastDequeueIndex = inIndex;
            if (inIndex >= 0) {
                ByteBuffer in = mMediaCodec.getInputBuffer(inIndex);
                in.clear();
                // Input larger than the buffer is cut to fit, and the rest is lost.
                int n = Math.min(length, in.remaining());
                in.put(input, offset, n);
                mMediaCodec.queueInputBuffer(inIndex, 0, n, ptsUs, 0);
                mInputCount++;
                mInputBytes += n;
            }
            // The zero timeout makes the loop drain until nothing is ready, so one call can
            // deliver several frames or none. A format change keeps the loop running, while any
            // other negative code ends it.
            int outIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            while (outIndex >= 0 || outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mLoopCount++;
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (mListener != null) {
                        mListener.onAudioFormatChange(mMediaCodec.getOutputFormat());
                    }
                } else {
                    ByteBuffer out = mMediaCodec.getOutputBuffer(outIndex);
                    // Empty buffers are not passed to the listener but are still counted and
                    // returned to the codec.
                    if (mListener != null && out != null && mBufferInfo.size > 0) {
                        mListener.onAudioEncode(out, mBufferInfo);
                    }
                    mOutputCount++;
                    mOutputBytes += mBufferInfo.size;
                    mMediaCodec.releaseOutputBuffer(outIndex, false);
                }
                outIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            }
        } catch (Exception e) {
            mErrorMsg = e.toString();
        }
        long now = System.currentTimeMillis();
        // The very first call opens the window at once, so its figures cover that call alone.
        // After that, for example, 43 chunks of 2048 bytes in one window give an input fps of 43
        // and an input bps of 704512.
        if (mWindowStart < 0 || now - mWindowStart >= 1000) {
            mWindowStart = now;
            mInputFps = mInputCount;
            mOutputFps = mOutputCount;
            mInputBps = mInputBytes * 8;
            mOutputBps = mOutputBytes * 8;
            mInputCount = mOutputCount = mInputBytes = mOutputBytes = 0;
        }
    }

    /**
     * Callable in any state; a failing codec stop is recorded and release still runs.
     */
    public synchronized void stop() {
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
            } catch (Exception e) {
                mErrorMsg = e.toString();
            }
            mMediaCodec.release();
            mMediaCodec = null;
        }
        mState = 3;
    }

    public int getAudioEncodeInputFps() {
        return mInputFps;
    }

    public int getAudioEncodeOutputFps() {
        return mOutputFps;
    }

    public int getAudioEncodeInputBps() {
        return mInputBps;
    }

    public int getAudioEncodeOutputBps() {
        return mOutputBps;
    }

    public int getAudioEncoderState() {
        return mState;
    }

    public long getEncoderLoopCount() {
        return mLoopCount;
    }

    public int getLastAudioEncodeDequeueIndex() {
        return mLastDequeueIndex;
    }

    public String getEncoderErrorMsg() {
        return mErrorMsg;
    }
}
