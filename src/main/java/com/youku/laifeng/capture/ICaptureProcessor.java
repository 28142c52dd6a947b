/*
 * Contract for the sink at the end of the capture pipeline. It covers lifecycle control, stream
 * format and configuration updates, and encoded audio and video buffers with their codec metadata.
 * It also takes raw byte packets tagged with a type and a timestamp.
 */
package com.youku.laifeng.capture;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;

import java.nio.ByteBuffer;

/**
 * Receives encoded audio and video from the capture pipeline and carries them to a transport.
 */
public interface ICaptureProcessor {
    void start();

    void stop();

    void pause();

    void resume();

    void release();

    void onAudioFormatChange(MediaFormat audioMediaFormat);

    void onVideoFormatChange(MediaFormat videoMediaFormat);

    /**
     * Video buffers carry an extra utcMs value that audio buffers lack.
     */
    void onVideoData(ByteBuffer outBuffer, MediaCodec.BufferInfo bufferInfo, long utcMs);

    void onAudioData(ByteBuffer outBuffer, MediaCodec.BufferInfo bufferInfo);

    void onVideoConfiguration(VideoConfiguration videoConfiguration);

    void onAudioConfiguration(AudioConfiguration audioConfiguration);

    void captureVideoAudio(boolean enableVideo, boolean enableAudio);

    void onPacket(byte[] data, int packetType, long ts);
}
