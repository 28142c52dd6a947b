/*
 * Wraps an Android MediaCodec video encoder behind a native filter-engine plugin. The constructor
 * creates the plugin. startEncode builds the codec from the configuration, hands its input Surface
 * and 16-aligned frame size to the plugin, and starts a drain thread. That thread pulls encoded
 * buffers, forwards each one with its BufferInfo to the plugin, and keeps per-second fps and
 * bitrate figures. stopEncode signals end of input, joins the thread, then stops and releases the
 * codec and the surface; failures are OR-ed into mErrorCode as bit flags.
 */
package com.youku.ykmediasdk.end;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.youku.ykmediafilterengine.YKMediaFilterEngineJNI;
import com.youku.ykmediafilterengine.configuration.YKMFEVideoConfiguration;
import com.youku.ykmediafilterengine.mediacodec.YKMFEVideoMediaCodec;
import com.youku.ykmediasdk.plugin.YKMPlugin;

import java.nio.ByteBuffer;

@TargetApi(18)
public class YKMVideoMediaCodecEnd {

    /**
     * Target of every nativeCallInternalMethod here; 0 means plugin creation failed, and
     * pauseEncode/resumeEncode then skip the native call.
     */
    private long mNativeMediaCodecHandle;

    private MediaCodec mMediaCodec;
    private Surface mCodecSurface;
    private EncodeThread mEncodeThread;
    private YKMFEVideoConfiguration mConfiguration;

    private int mVideoEncodeOutputFps;
    private int mVideoEncodeOutputCount;
    private long mLastCalcSysTime;
    private int mVideoEncodeOutputBps;
    private long mVideoEncodeOutputTotalBitrate;
    // 状态、错误码
    private int mState;
    /**
     * Bit flags, only ever set, never cleared: 2 plugin creation failed, 4 end of stream reached,
     * 8 codec creation failed, 0x10 exception in startEncode, 0x20 signalEndOfInputStream failed,
     * 0x40 stop failed, 0x80 bitrate change failed.
     */
    private int mErrorCode;
    /**
     * Counts output buffers and format changes handled by the drain loop; idle polls that only
     * sleep are not counted.
     */
    private long mLoopCount;
    /**
     * Last raw dequeueOutputBuffer result, including negative INFO_ codes; -1000 means nothing has
     * been dequeued yet.
     */
    private int mLastDequeueIndex;
    private String mEncoderErrorMsg;

    /**
     * One BufferInfo is reused for every dequeue, so the object passed to the plugin is
     * overwritten by the next dequeue.
     */
    private MediaCodec.BufferInfo mBufferInfo;

    public YKMVideoMediaCodecEnd() {
        mNativeMediaCodecHandle = 0;
        mConfiguration = YKMFEVideoConfiguration.createDefault();
        mVideoEncodeOutputFps = 0;
        mVideoEncodeOutputCount = 0;
        mLastCalcSysTime = -1;
        mVideoEncodeOutputBps = 0;
        mVideoEncodeOutputTotalBitrate = 0;
        // State codes used by this class: 1 created, 2 startEncode entered, 3 drain thread
        // running, 4 stopEncode entered, 5 paused, 6 resumed.
        mState = 1;
        mErrorCode = 0;
        mLoopCount = 0;
        mLastDequeueIndex = -1000;
        mEncoderErrorMsg = "no error";

        mBufferInfo = new MediaCodec.BufferInfo();
        mNativeMediaCodecHandle = YKMediaFilterEngineJNI.nativeCreatePlugin("YKMPluginVideoMediaCodecEnd");
        if (mNativeMediaCodecHandle == 0) {
            // native plugin创建失败
            mErrorCode |= 2;
        }
    }

    /**
     * 获取native plugin的句柄
     */
    public YKMPlugin getNativeMediaCodecPlugin() {
        // Wraps the handle as is, even when it is 0.
        return new YKMPlugin(mNativeMediaCodecHandle);
    }

    /**
     * 设置编码配置项
     *
     * @param cfg 编码配置项
     */
    public void setEncoderConfiguration(YKMFEVideoConfiguration cfg) {
        mConfiguration = cfg;
    }

    /**
     * 启动SDK视频编码
     */
    public synchronized void startEncode() {
        mState = 2;
        try {
            // If this returns null, the error text comes from a static field and startEncode
            // returns with mState still 2 and no thread started.
            mMediaCodec = YKMFEVideoMediaCodec.getVideoMediaCodec(mConfiguration);
            if (mMediaCodec == null) {
                mErrorCode |= 8;
                mEncoderErrorMsg = YKMFEVideoMediaCodec.VideoMediaCodecErrorMsg;
                return;
            }

            Log.i("xxx", "create mediacodec, maxbps:" + mConfiguration.maxBps + ", fps:" + mConfiguration.fps);

            // 创建Encoder编码上下文，并启动Encode
            mCodecSurface = mMediaCodec.createInputSurface();
            YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeMediaCodecHandle, "setDisplay",
                    new Object[]{mCodecSurface});
            YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeMediaCodecHandle, "onSizeChanged",
                    new Object[]{getVideoSize(mConfiguration.width), getVideoSize(mConfiguration.height)});
            mMediaCodec.start();
            mEncodeThread = new EncodeThread();
            // The thread starts only after start(), because its first step reads the codec's
            // output buffers.
            mEncodeThread.start();
        } catch (Exception ex) {
            // The codec is released and nulled so a later startEncode builds a fresh one; the
            // exception then propagates to the caller.
            mErrorCode |= 0x10;
            mEncoderErrorMsg = ex.toString();
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
            throw (RuntimeException) ex;
        }
    }

    /**
     * 停止SDK视频编码
     */
    public synchronized void stopEncode() {
        mState = 4;
        if (mMediaCodec != null) {
            // The plugin is detached from the surface before the codec is torn down.
            YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeMediaCodecHandle, "setDisplay", null);

            try {
                // The end-of-stream signal makes the drain thread receive a buffer flagged
                // END_OF_STREAM and leave its loop, which is what join waits for.
                mMediaCodec.signalEndOfInputStream();
            } catch (IllegalStateException e) {
                mErrorCode |= 0x20;
                mEncoderErrorMsg = e.toString();
                e.printStackTrace();
            }
            try {
                mEncodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                // stop runs only after join, so the drain thread is no longer dequeuing from the
                // codec.
                mMediaCodec.stop();
            } catch (IllegalStateException e) {
                mErrorCode |= 0x40;
                mEncoderErrorMsg = e.toString();
                e.printStackTrace();
            }

            mMediaCodec.release();
            mMediaCodec = null;
        }

        if (mCodecSurface != null) {
            mCodecSurface.release();
            mCodecSurface = null;
        }
    }

    /**
     * Only toggles native rendering through pauseRender; the codec and drain thread keep running,
     * and this method is not synchronized.
     */
    public void pauseEncode() {
        mState = 5;
        if (mNativeMediaCodecHandle != 0) {
            YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeMediaCodecHandle, "pauseRender", new Object[]{true});
        }
    }

    public void resumeEncode() {
        mState = 6;
        if (mNativeMediaCodecHandle != 0) {
            YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeMediaCodecHandle, "pauseRender", new Object[]{false});
        }
    }

    @TargetApi(19)
    public boolean setEncoderBps(int kbps) {
        boolean ret = false;
        if (mMediaCodec != null) {
            Bundle bitrate = new Bundle();
            bitrate.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, kbps * 1000);
            try {
                mMediaCodec.setParameters(bitrate);
                ret = true;
            } catch (Exception e) {
                mErrorCode |= 0x80;
                e.printStackTrace();
            }
        }
        return ret;
    }

    public int getVideoEncodeOutputFps() {
        return mVideoEncodeOutputFps;
    }

    public int getVideoEncodeOutputBps() {
        return mVideoEncodeOutputBps;
    }

    public int getVideoTargetBitPerSecond() {
        // Scaled by 1000, the same factor setEncoderBps applies to its kbps argument.
        return mConfiguration.maxBps * 1000;
    }

    public int getVideoTargetFps() {
        return mConfiguration.fps;
    }

    public int getVideoEncodeWidth() {
        return mConfiguration.width;
    }

    public int getVideoEncodeHeight() {
        return mConfiguration.height;
    }

    public int getVideoEncodeIFI() {
        return mConfiguration.ifi;
    }

    public int getVideoEncodeState() {
        return mState;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public long getLoopCount() {
        return mLoopCount;
    }

    public int getLastVideoEncodeDequeueIndex() {
        return mLastDequeueIndex;
    }

    public String getEncoderErrorMsg() {
        return mEncoderErrorMsg;
    }

    private static int getVideoSize(int size) { // 16对齐
        // Rounds up to a multiple of 16, e.g. 1080 / 16.0 = 67.5, ceil gives 68, times 16 gives
        // 1088; 720 stays 720.
        return (int) Math.ceil(size / 16.0) * 16;
    }

    private class EncodeThread extends Thread {
        @Override
        public void run() {
            // Indexes returned by dequeueOutputBuffer point into this array, which is refetched on
            // INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] mOutputBuffers = mMediaCodec.getOutputBuffers();
            mState = 3;
            while (true) {

                // The timeout is in microseconds: 12 * 1000 is 12 ms.
                int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 12 * 1000);
                mLastDequeueIndex = outputBufferIndex;
                if (outputBufferIndex >= 0) {
                    ByteBuffer bb = mOutputBuffers[outputBufferIndex];
                    YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeMediaCodecHandle, "onVideoEncodeBuffer",
                            new Object[]{bb, mBufferInfo, mBufferInfo.presentationTimeUs});
                    mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);

                    // Because mLastCalcSysTime starts at -1, the first buffer always trips this
                    // check and publishes 0 fps and 0 bps, starting the first window. The check
                    // runs before the current buffer is counted, so that buffer goes into the next
                    // window.
                    if (System.currentTimeMillis() - mLastCalcSysTime >= 1000) {
                        mVideoEncodeOutputFps = mVideoEncodeOutputCount;
                        Log.i("xxx", "mediacodec output fps:" + mVideoEncodeOutputFps);
                        // The accumulated value is a byte count, hence the factor 8. Example:
                        // 250000 bytes over 1000 ms gives 8 * 250000 * 1000 / 1000 = 2000000 bps.
                        mVideoEncodeOutputBps = (int) (8 * mVideoEncodeOutputTotalBitrate * 1000 / (System.currentTimeMillis() - mLastCalcSysTime));
                        mLastCalcSysTime = System.currentTimeMillis();
                        mVideoEncodeOutputCount = 0;
                        mVideoEncodeOutputTotalBitrate = 0;
                    }

                    ++mVideoEncodeOutputCount;
                    ++mLoopCount;
                    mVideoEncodeOutputTotalBitrate += mBufferInfo.size;

                    // The end-of-stream buffer has already been forwarded and counted before the
                    // loop exits.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // 结束编码了
                        mErrorCode |= 4;
                        break;
                    }
                    continue;
                }

                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    mOutputBuffers = mMediaCodec.getOutputBuffers();
                    continue;
                }

                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newformat = mMediaCodec.getOutputFormat();
                    YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeMediaCodecHandle, "onVideoFormatChange", new Object[]{newformat});
                    ++mLoopCount;
                    continue;
                }

                // Any other negative result, such as a timeout with no output, falls through to a
                // 1 ms sleep before polling again.
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
