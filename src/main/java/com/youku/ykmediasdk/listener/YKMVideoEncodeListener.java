/*
 * Receives a plugin's encoded video buffers with timing data, and the encoder's output format each
 * time it changes.
 */
package com.youku.ykmediasdk.listener;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.youku.ykmediasdk.plugin.YKMPlugin;

import java.nio.ByteBuffer;

public interface YKMVideoEncodeListener {
    void onVideoEncode(YKMPlugin plugin, ByteBuffer buffer, MediaCodec.BufferInfo info, long UTCMs, long processDurationMs);

    void onVideoFormatChange(YKMPlugin plugin, MediaFormat format);
}
