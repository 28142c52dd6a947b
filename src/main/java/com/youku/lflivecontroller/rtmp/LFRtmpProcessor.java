/*
 * Bridges capture output to an RTMP upload. Encoded video and audio buffers arrive through the
 * ICaptureProcessor callbacks and go to an RtmpPacker. The packer hands each finished packet back
 * through onPacket, which forwards it to the RtmpSender and adds its size to per-kind byte
 * counters. getAndUpdateBitrate turns those counters into rates and clears them, so each call
 * covers the span since the previous one. Audio parameters reach the packer only through
 * onAudioConfiguration, and several lifecycle and format callbacks do nothing here.
 */
package com.youku.lflivecontroller.rtmp;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.garbeto.lfrtmpengine.packer.OnPacketListener;
import com.garbeto.lfrtmpengine.packer.rtmp.RtmpPacker;
import com.garbeto.lfrtmpengine.uploader.RtmpSender;
import com.youku.laifeng.capture.ICaptureProcessor;
import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;

import java.nio.ByteBuffer;

public class LFRtmpProcessor implements ICaptureProcessor, OnPacketListener {

    private int mSentVideoByte = 0;
    private int mSentAudioByte = 0;
    /**
     * Start of the current bitrate window; set at construction and reset by each
     * getAndUpdateBitrate call.
     */
    private long mBitrateCheckTime = System.currentTimeMillis();

    /**
     * mLastTs and mFps form a frame counter: mLastTs stays 0 until the first video frame, then
     * holds the wall-clock start of the current counting window.
     */
    private long mLastTs = 0;
    private int mFps = 0;

    private RtmpSender mSender;
    private RtmpPacker mPacker = new RtmpPacker();

    public LFRtmpProcessor(RtmpSender sender) {
        mSender = sender;
        // Registering this object routes packer output into onPacket and from there to whichever
        // sender mSender currently holds.
        mPacker.setPacketListener(this);
    }

    public void resetPackerSender(RtmpSender sender) {
        // Only swaps the reference: the new sender is not started here, and packets go to it from
        // the next onPacket call on.
        mSender = sender;
    }

    @Override
    public void start() {
        mPacker.start();
        mSender.start();
    }

    @Override
    public void stop() {
        mSender.stop();
        mPacker.stop();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
    }

    @Override
    public void onAudioFormatChange(MediaFormat audioMediaFormat) {
    }

    @Override
    public void onVideoFormatChange(MediaFormat videoMediaFormat) {
    }

    @Override
    public void onVideoData(ByteBuffer outBuffer, MediaCodec.BufferInfo bufferInfo, long utcMs/*UTC时间*/) {
        if (mLastTs == 0) {
            mLastTs = System.currentTimeMillis();
        } else if ((System.currentTimeMillis() - mLastTs) > 1000) {
            mLastTs = System.currentTimeMillis();
            mFps = 0;
        }
        mFps++;
        mPacker.onVideoData(outBuffer, bufferInfo, utcMs);
    }

    @Override
    public void onAudioData(ByteBuffer outBuffer, MediaCodec.BufferInfo bufferInfo) {
        mPacker.onAudioData(outBuffer, bufferInfo);
    }

    @Override
    public void onVideoConfiguration(VideoConfiguration videoConfigration) {
    }

    @Override
    public void onAudioConfiguration(AudioConfiguration audioConfiguration) {
        // Depth is 16 for every encoding other than 8-bit PCM, and stereo is set only for exactly
        // 2 channels, so a 1-channel or 6-channel configuration is passed to the packer as not
        // stereo.
        int depth = 16;
        if (audioConfiguration.encoding == AudioFormat.ENCODING_PCM_8BIT) {
            depth = 8;
        }
        boolean isStereo = false;
        if (audioConfiguration.channelCount == 2) {
            isStereo = true;
        }
        mPacker.initAudioParams(audioConfiguration.frequency, depth, isStereo);
    }

    @Override
    public void captureVideoAudio(boolean enableVideo, boolean enableAudio) {
    }

    @Override
    public void onPacket(byte[] data, int packetType, long ts) {
        //发送数据
        mSender.onData(data, packetType, ts);

        // packet types 2 and 3 carry audio; 1, 4 and 5 carry video
        if (packetType == 2 || packetType == 3) {
            mSentAudioByte += data.length;
        } else if (packetType == 1 || packetType == 5 || packetType == 4) {
            mSentVideoByte += data.length;
        }
    }

    public int[] getAndUpdateBitrate() {

        int[] xArray = new int[2];
        // Bytes times 8 over milliseconds gives bits per millisecond, which equals kilobits per
        // second: 125000 video bytes over 1000 ms gives 125000*8/1000 = 1000; integer division
        // drops any remainder.
        int videoMessageDurMs = (int) (System.currentTimeMillis() - mBitrateCheckTime);
        int videoBitrate = mSentVideoByte * 8 / videoMessageDurMs;
        int audioBitrate = mSentAudioByte * 8 / videoMessageDurMs;


        xArray[0] = videoBitrate;
        xArray[1] = audioBitrate;

        // Resetting the start time and both counters makes the next call count only bytes sent
        // after this one.
        mBitrateCheckTime = System.currentTimeMillis();
        mSentVideoByte = 0;
        mSentAudioByte = 0;
        return xArray;
    }

    public void setSEIEnable(boolean isEnable) {
        mPacker.setEnableSei(isEnable);
    }
}
