/*
 * Receives each encoded video buffer with its MediaCodec.BufferInfo and timing values, and any
 * encoder output format change, per plugin address.
 */
package com.youku.ykmediafilterengine.listener;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface YKMFEVideoEncodeListener {
    void onVideoEncode(long pluginAddress, ByteBuffer buffer, MediaCodec.BufferInfo info, long UTCMs, long processDurationMs);

    void onVideoFormatChange(long pluginAddress, MediaFormat format);
}
