/*
 * Receives AudioEncoder's encoded AAC buffers with their BufferInfo, and its output format
 * changes.
 */
package com.youku.laifeng.capture.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface OnAudioEncodeListener {
    void onAudioEncode(ByteBuffer buffer, MediaCodec.BufferInfo info);

    void onAudioFormatChange(MediaFormat format);
}
