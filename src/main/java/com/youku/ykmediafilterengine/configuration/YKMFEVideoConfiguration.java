/*
 * Immutable encoder settings built through a Builder that starts at the DEFAULT_ constants.
 * YKMFEVideoMediaCodec turns width, height, maxBps, fps, ifi and mime into a MediaFormat for an
 * encoder.
 */
package com.youku.ykmediafilterengine.configuration;

/**
 * Encoder settings handed to the filter engine's MediaCodec end.
 */
public final class YKMFEVideoConfiguration {
    public static final int DEFAULT_HEIGHT = 640;
    public static final int DEFAULT_WIDTH = 368;
    public static final int DEFAULT_FPS = 15;
    /**
     * YKMFEVideoMediaCodec multiplies maxBps by 1024: the default 1300 becomes a KEY_BIT_RATE of
     * 1,331,200.
     */
    public static final int DEFAULT_MAX_BPS = 1300;
    public static final int DEFAULT_MIN_BPS = 400;
    /**
     * Passed as KEY_I_FRAME_INTERVAL, which MediaFormat counts in seconds, so the default requests
     * a key frame every 2 seconds.
     */
    public static final int DEFAULT_IFI = 2;
    /**
     * The MIME type for H.264, used both to build the format and to pick the encoder.
     */
    public static final String DEFAULT_MIME = "video/avc";

    public final int height;
    public final int width;
    public final int minBps;
    public final int maxBps;
    public final int fps;
    public final int ifi;
    public final String mime;

    private YKMFEVideoConfiguration(Builder builder) {
        height = builder.height;
        width = builder.width;
        minBps = builder.minBps;
        maxBps = builder.maxBps;
        fps = builder.fps;
        ifi = builder.ifi;
        mime = builder.mime;
    }

    public static YKMFEVideoConfiguration createDefault() {
        return new Builder().build();
    }

    public static class Builder {
        private int height = DEFAULT_HEIGHT;
        private int width = DEFAULT_WIDTH;
        private int minBps = DEFAULT_MIN_BPS;
        private int maxBps = DEFAULT_MAX_BPS;
        private int fps = DEFAULT_FPS;
        private int ifi = DEFAULT_IFI;
        private String mime = DEFAULT_MIME;

        /**
         * Width comes first here, unlike the camera builder's setPreview.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Both values are stored as given, with no ordering or range check.
         */
        public Builder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setIfi(int ifi) {
            this.ifi = ifi;
            return this;
        }

        public Builder setMime(String mime) {
            this.mime = mime;
            return this;
        }

        public YKMFEVideoConfiguration build() {
            return new YKMFEVideoConfiguration(this);
        }
    }
}
