/*
 * Turns a YKMFEVideoConfiguration into a configured MediaCodec encoder that takes its input from a
 * Surface. On failure it returns null and leaves the exception text in the shared static message.
 */
package com.youku.ykmediafilterengine.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.youku.ykmediafilterengine.configuration.YKMFEVideoConfiguration;

public class YKMFEVideoMediaCodec {
    public static String VideoMediaCodecErrorMsg = "no error";

    /**
     * A configured surface-input encoder, or null (with the reason in VideoMediaCodecErrorMsg).
     * Bitrates are in kbps.
     */
    public static MediaCodec getVideoMediaCodec(YKMFEVideoConfiguration cfg) {
        MediaFormat format = MediaFormat.createVideoFormat(cfg.mime, cfg.width, cfg.height);
        // With COLOR_FormatSurface, frames arrive through the codec's input Surface, which the
        // caller takes after configure and before start.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, cfg.maxBps * 1024);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, cfg.fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, cfg.ifi);
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createEncoderByType(cfg.mime);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            VideoMediaCodecErrorMsg = e.toString();
            // Releases a codec that was created but failed to configure, so an unusable instance
            // doesn't keep holding its resources.
            if (codec != null) {
                codec.release();
            }
            codec = null;
        }
        return codec;
    }
}
