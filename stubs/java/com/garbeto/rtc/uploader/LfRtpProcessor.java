// Stand-in for the garbeto RTP engine SDK: hands the capture pipeline's encoded media to the RTP
// upload engine.
package com.garbeto.rtc.uploader;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.youku.laifeng.capture.ICaptureProcessor;
import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;

import java.nio.ByteBuffer;

public class LfRtpProcessor implements ICaptureProcessor {
    private final LFLiveEngineAdapter mEngine;
    private boolean mVideo = true;
    private boolean mAudio = true;
    private boolean mRunning;

    public LfRtpProcessor(LFLiveEngineAdapter engine) {
        mEngine = engine;
    }

    @Override
    public void start() {
        mRunning = true;
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public void pause() {
        mRunning = false;
    }

    @Override
    public void resume() {
        mRunning = true;
    }

    @Override
    public void release() {
        mRunning = false;
    }

    @Override
    public void onAudioFormatChange(MediaFormat audioMediaFormat) {
    }

    @Override
    public void onVideoFormatChange(MediaFormat videoMediaFormat) {
    }

    @Override
    public void onVideoData(ByteBuffer outBuffer, MediaCodec.BufferInfo bufferInfo, long utcMs) {
        if (mRunning && mVideo) {
            mEngine.sendData(true, bufferInfo.size);
        }
    }

    @Override
    public void onAudioData(ByteBuffer outBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mRunning && mAudio) {
            mEngine.sendData(false, bufferInfo.size);
        }
    }

    @Override
    public void onVideoConfiguration(VideoConfiguration videoConfiguration) {
    }

    @Override
    public void onAudioConfiguration(AudioConfiguration audioConfiguration) {
        mEngine.setAudioParam(audioConfiguration.frequency, 1024);
    }

    @Override
    public void captureVideoAudio(boolean enableVideo, boolean enableAudio) {
        mVideo = enableVideo;
        mAudio = enableAudio;
    }

    @Override
    public void onPacket(byte[] data, int packetType, long ts) {
    }
}
