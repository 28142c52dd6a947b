/*
 * Connects the audio and video encoders to an optional capture processor, and reports lifecycle
 * and first-buffer events to an optional listener. Encoded buffers arrive through onVideoEncode
 * and onAudioEncode, which update latency figures and forward each buffer only while a processor
 * is set and that track is enabled. start, stop, pause and resume are synchronized and guarded by
 * mStarted and mPaused, so repeated calls do nothing. Each of them passes the transition to the
 * controllers and the processor, then notifies the listener. The remaining getters read statistics
 * from the audio processor or the video encode end, and fall back to configured values or
 * sentinels when those are absent.
 */
package com.youku.laifeng.capture.controller;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.youku.laifeng.capture.ICaptureListener;
import com.youku.laifeng.capture.ICaptureProcessor;
import com.youku.laifeng.capture.audio.AudioProcessor;
import com.youku.laifeng.capture.audio.OnAECListener;
import com.youku.laifeng.capture.audio.OnAudioEncodeListener;
import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;
import com.youku.ykmediasdk.end.YKMVideoMediaCodecEnd;
import com.youku.ykmediasdk.listener.YKMVideoEncodeListener;
import com.youku.ykmediasdk.plugin.YKMPlugin;

import java.nio.ByteBuffer;

/**
 * Joins the audio and video encoders to the processor (the transport side) and reports capture
 * state to the capture listener.
 */
public class StreamController2 implements YKMVideoEncodeListener, OnAudioEncodeListener {
    private final VideoController2 mVideoController;
    private final AudioController mAudioController;
    private ICaptureProcessor mProcessor;
    private ICaptureListener mListener;
    /**
     * These hold defaults until the setters run. The video configuration feeds only the fps and
     * bitrate fallbacks of the getters, and the audio one feeds the audio target bitrate.
     */
    private VideoConfiguration mVideoConfiguration = VideoConfiguration.createDefault();
    private AudioConfiguration mAudioConfiguration = AudioConfiguration.createDefault();

    /**
     * Both tracks start enabled. The flags decide which controllers start and whether encoded
     * buffers reach the processor, and they are copied to every processor that is set.
     */
    private boolean mCaptureVideo = true;
    private boolean mCaptureAudio = true;
    private boolean mStarted;
    private boolean mPaused;
    /**
     * start clears these, so onFirstVideo and onFirstAudio fire once per started session.
     */
    private boolean mFirstVideo;
    private boolean mFirstAudio;
    /**
     * Field initializers run in textual order, so this reads the default configuration assigned
     * above. setVideoConfiguration and a successful setVideoBps later overwrite it.
     */
    private int mTargetBps = mVideoConfiguration.maxBps;

    /**
     * These keep the latest values from the encode callbacks, not averages. start does not reset
     * them, so they hold the previous session's values until new buffers arrive.
     */
    private long mVideoEncodeDelayMs;
    private long mVideoProcessDurationMs;
    private long mAudioEncodeDelayMs;

    public StreamController2(VideoController2 videoController, AudioController audioController) {
        mVideoController = videoController;
        mAudioController = audioController;
        // Registering here routes audio encode output and audio format changes into this object
        // from construction on.
        mAudioController.setAudioEncodeListener(this);
    }

    public void setProcessor(ICaptureProcessor processor) {
        mProcessor = processor;
        if (processor != null) {
            // Pushes the current track flags, so a processor set after captureVideoAudio still
            // matches them.
            processor.captureVideoAudio(mCaptureVideo, mCaptureAudio);
        }
    }

    public void setCaptureListener(ICaptureListener listener) {
        mListener = listener;
    }

    public void setEncodeEnd(YKMVideoMediaCodecEnd encodeEnd) {
        // VideoController2 clears its started flag for a new end, and start here returns early
        // while mStarted is set. An end set while streaming therefore encodes only after a stop
        // and a start.
        mVideoController.setEncodeEnd(encodeEnd);
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        // This is not passed to the video controller. Replacing it also resets mTargetBps to
        // maxBps, which discards a value from setVideoBps.
        mVideoConfiguration = configuration;
        mTargetBps = configuration.maxBps;
    }

    public void setAudioConfiguration(AudioConfiguration configuration) {
        mAudioConfiguration = configuration;
        mAudioController.setAudioConfiguration(configuration);
    }

    public void captureVideoAudio(boolean captureVideo, boolean captureAudio) {
        mCaptureVideo = captureVideo;
        mCaptureAudio = captureAudio;
        if (mProcessor != null) {
            mProcessor.captureVideoAudio(captureVideo, captureAudio);
        }
    }

    /**
     * The processor starts before the encoders, so it is ready for their first buffers. A failed
     * audio start reports onError(2) and a RuntimeException from the video start reports
     * onError(1). Neither stops the sequence: mStarted stays true and onStart still fires.
     */
    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mPaused = false;
        mFirstVideo = false;
        mFirstAudio = false;
        if (mProcessor != null) {
            mProcessor.start();
        }
        if (mCaptureAudio && !mAudioController.start()) {
            if (mListener != null) {
                mListener.onError(2);
            }
        }
        if (mCaptureVideo) {
            try {
                // Only RuntimeException is caught. Any other error leaves mStarted true and
                // onStart unsent.
                mVideoController.start();
            } catch (RuntimeException e) {
                if (mListener != null) {
                    mListener.onError(1);
                }
            }
        }
        if (mListener != null) {
            mListener.onStart();
        }
    }

    public synchronized void stop() {
        if (!mStarted) {
            return;
        }
        // Both controllers are stopped whatever the track flags say; VideoController2.stop does
        // nothing to an end it never started. mPaused is left as it is, and the next start clears
        // it.
        mStarted = false;
        mAudioController.stop();
        mVideoController.stop();
        if (mProcessor != null) {
            mProcessor.stop();
        }
        if (mListener != null) {
            mListener.onStop();
        }
    }

    public synchronized void pause() {
        if (!mStarted || mPaused) {
            return;
        }
        mPaused = true;
        mAudioController.pause();
        mVideoController.pause();
        if (mProcessor != null) {
            mProcessor.pause();
        }
        if (mListener != null) {
            mListener.onPause();
        }
    }

    public synchronized void resume() {
        if (!mStarted || !mPaused) {
            return;
        }
        mPaused = false;
        mAudioController.resume();
        mVideoController.resume();
        if (mProcessor != null) {
            mProcessor.resume();
        }
        if (mListener != null) {
            mListener.onResume();
        }
    }

    public void release() {
        // release takes no lock itself, but stop does. Afterwards nothing is forwarded or reported
        // until a new processor and listener are set, while the controllers stay usable.
        stop();
        if (mProcessor != null) {
            mProcessor.release();
            mProcessor = null;
        }
        mListener = null;
    }

    public void mute(boolean mute) {
        mAudioController.mute(mute);
    }

    public int getSessionId() {
        return mAudioController.getSessionId();
    }

    public boolean setVideoBps(int bps) {
        // The value is passed on as kilo units, since VideoController2 names it kbps. The call
        // returns false when no end is set, and mTargetBps changes only when the encode end
        // accepts the value.
        boolean ok = mVideoController.setVideoBps(bps);
        if (ok) {
            mTargetBps = bps;
        }
        return ok;
    }

    public void setAECListener(OnAECListener listener) {
        mAudioController.setAECListener(listener);
    }

    public void setAudioAec(boolean aec) {
        mAudioController.setAudioAec(aec);
    }

    public void setSpeakerAmplifyFactor(float factor) {
        mAudioController.setAmplifyFactor(factor);
    }

    /**
     * The delay is wall-clock now minus the frame's UTC stamp, clamped at 0 so a stamp ahead of
     * the local clock gives 0. For example, UTCMs 1000 with now 1040 gives 40. The statistics
     * update even when video is disabled; only forwarding depends on mCaptureVideo.
     */
    @Override
    public void onVideoEncode(YKMPlugin plugin, ByteBuffer buffer, MediaCodec.BufferInfo info, long UTCMs, long processDurationMs) {
        if (!mFirstVideo) {
            mFirstVideo = true;
            if (mListener != null) {
                mListener.onFirstVideo();
            }
        }
        mVideoProcessDurationMs = processDurationMs;
        mVideoEncodeDelayMs = Math.max(0, System.currentTimeMillis() - UTCMs);
        if (mProcessor != null && mCaptureVideo) {
            mProcessor.onVideoData(buffer, info, UTCMs);
        }
    }

    /**
     * Formats reach the processor and the listener whatever mCaptureVideo is, so the processor
     * learns the format even while video is disabled.
     */
    @Override
    public void onVideoFormatChange(YKMPlugin plugin, MediaFormat format) {
        if (mProcessor != null) {
            mProcessor.onVideoFormatChange(format);
        }
        if (mListener != null) {
            mListener.onVideoFormat();
        }
    }

    @Override
    public void onAudioEncode(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (!mFirstAudio) {
            mFirstAudio = true;
            if (mListener != null) {
                mListener.onFirstAudio();
            }
        }
        // Both sides are in microseconds, so the delay is meaningful only if presentationTimeUs is
        // stamped from System.nanoTime. For example, now 5,000,000 µs and a stamp of 4,970,000 µs
        // give 30,000 µs, which divides to 30 ms. Integer division turns anything under 1,000 µs
        // into 0.
        mAudioEncodeDelayMs = Math.max(0, System.nanoTime() / 1000 - info.presentationTimeUs) / 1000;
        if (mProcessor != null && mCaptureAudio) {
            mProcessor.onAudioData(buffer, info);
        }
    }

    @Override
    public void onAudioFormatChange(MediaFormat format) {
        if (mProcessor != null) {
            mProcessor.onAudioFormatChange(format);
        }
        if (mListener != null) {
            mListener.onAudioFormat();
        }
    }

    /**
     * This may be null when the audio controller holds no processor. Each getter reads it once
     * into a local, so the null check and the call see the same object. When it is null the getter
     * returns a sentinel: 0 for rates and durations, -1 for state, loop count and AEC cost, -1000
     * for the dequeue index, and a fixed message for the error text.
     */
    private AudioProcessor audio() {
        return mAudioController.getProcessor();
    }

    public int getAudioEncodeInputFps() {
        AudioProcessor p = audio();
        return p != null ? p.getAudioEncodeInputFps() : 0;
    }

    public int getAudioEncodeOutputFps() {
        AudioProcessor p = audio();
        return p != null ? p.getAudioEncodeOutputFps() : 0;
    }

    public int getAudioEncodeInputBps() {
        AudioProcessor p = audio();
        return p != null ? p.getAudioEncodeInputBps() : 0;
    }

    public int getAudioEncodeOutputBps() {
        AudioProcessor p = audio();
        return p != null ? p.getAudioEncodeOutputBps() : 0;
    }

    public int getAudioRecorderSamplesPerSecond() {
        AudioProcessor p = audio();
        return p != null ? p.getAudioRecordSamplesPerSecond() : 0;
    }

    public int getAudioRecorderSamplesPerFrame() {
        AudioProcessor p = audio();
        return p != null ? p.getAudioRecordSamplesPerFrame() : 0;
    }

    public int getAudioRecorderFps() {
        AudioProcessor p = audio();
        return p != null ? p.getAudioRecordFps() : 0;
    }

    /**
     * AAC frames carry 1024 samples per channel.
     */
    public int getAudioEncoderSamplesPerFrame() {
        return 1024;
    }

    public int getAudioEncoderTargetBitPerSecond() {
        // Treats maxBps as kilo units and multiplies by 1024, not 1000, so maxBps 64 gives 65536.
        return mAudioConfiguration.maxBps * 1024;
    }

    public int getAudioEncoderState() {
        AudioProcessor p = audio();
        return p != null ? p.getAudioEncoderState() : -1;
    }

    public long getEncoderLoopCount() {
        AudioProcessor p = audio();
        return p != null ? p.getEncoderLoopCount() : -1;
    }

    public int getLastAudioEncodeDequeueIndex() {
        AudioProcessor p = audio();
        return p != null ? p.getLastAudioEncodeDequeueIndex() : -1000;
    }

    public String getEncoderErrorMsg() {
        AudioProcessor p = audio();
        return p != null ? p.getEncoderErrorMsg() : "audio encoder is invalid";
    }

    public int getAECProcessTimeCostMs() {
        AudioProcessor p = audio();
        return p != null ? p.getAECProcessTimeCostMs() : -1;
    }

    public long getAudioProcessDurationMs() {
        AudioProcessor p = audio();
        return p != null ? p.getSampleProcessDurationMs() : 0;
    }

    /**
     * Stays 0 until the first audio buffer this object receives.
     */
    public long getAudioEncodeDelayMs() {
        return mAudioEncodeDelayMs;
    }

    public int getVideoEncodeOutputFps() {
        // The video getters ask the encode end held by VideoController2, and give 0 when none is
        // set.
        YKMVideoMediaCodecEnd end = mVideoController.getEncodeEnd();
        return end != null ? end.getVideoEncodeOutputFps() : 0;
    }

    public int getVideoEncodeOutputBps() {
        YKMVideoMediaCodecEnd end = mVideoController.getEncodeEnd();
        return end != null ? end.getVideoEncodeOutputBps() : 0;
    }

    public int getVideoTargetBitPerSecond() {
        YKMVideoMediaCodecEnd end = mVideoController.getEncodeEnd();
        // Without an end, this returns the last accepted target times 1024, so an earlier
        // setVideoBps(800) gives 819200.
        return end != null ? end.getVideoTargetBitPerSecond() : mTargetBps * 1024;
    }

    public int getVideoTargetFps() {
        YKMVideoMediaCodecEnd end = mVideoController.getEncodeEnd();
        // Without an end, this falls back to the configured fps.
        return end != null ? end.getVideoTargetFps() : mVideoConfiguration.fps;
    }

    public long getVideoEncodeDelayMs() {
        return mVideoEncodeDelayMs;
    }

    public long getVideoProcessDurationMs() {
        return mVideoProcessDurationMs;
    }
}
