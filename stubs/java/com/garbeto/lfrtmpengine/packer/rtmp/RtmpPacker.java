// Stand-in for the garbeto RTMP engine SDK: wraps encoded audio and video buffers into packets
// (plain copies with the packet type; the first packet of each track is its header).
package com.garbeto.lfrtmpengine.packer.rtmp;

import android.media.MediaCodec;

import com.garbeto.lfrtmpengine.packer.OnPacketListener;

import java.nio.ByteBuffer;

public class RtmpPacker {
    private OnPacketListener mListener;
    private boolean mStarted;
    private boolean mAudioHeaderSent;
    private boolean mVideoHeaderSent;
    private boolean mEnableSei;
    private int mSampleRate;
    private int mDepth;
    private boolean mStereo;

    public void setPacketListener(OnPacketListener listener) {
        mListener = listener;
    }

    public void initAudioParams(int sampleRate, int depth, boolean stereo) {
        mSampleRate = sampleRate;
        mDepth = depth;
        mStereo = stereo;
    }

    public void setEnableSei(boolean enable) {
        mEnableSei = enable;
    }

    public void start() {
        mStarted = true;
        mAudioHeaderSent = false;
        mVideoHeaderSent = false;
    }

    public void stop() {
        mStarted = false;
    }

    public void onAudioData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (!mStarted || mListener == null) {
            return;
        }
        int type = mAudioHeaderSent ? 3 : 2;
        mAudioHeaderSent = true;
        mListener.onPacket(copy(buffer, info), type, info.presentationTimeUs / 1000);
    }

    public void onVideoData(ByteBuffer buffer, MediaCodec.BufferInfo info, long utcMs) {
        if (!mStarted || mListener == null) {
            return;
        }
        int type;
        if (!mVideoHeaderSent) {
            type = 1;
            mVideoHeaderSent = true;
        } else if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
            type = 4;
        } else {
            type = 5;
        }
        mListener.onPacket(copy(buffer, info), type, info.presentationTimeUs / 1000);
    }

    private static byte[] copy(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        byte[] data = new byte[Math.max(0, info.size)];
        ByteBuffer dup = buffer.duplicate();
        dup.position(info.offset);
        dup.get(data, 0, Math.min(data.length, dup.remaining()));
        return data;
    }
}
