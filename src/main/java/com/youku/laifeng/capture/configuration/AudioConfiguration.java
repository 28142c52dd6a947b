/*
 * Immutable settings built through Builder, whose fields start at the DEFAULT_ constants. Only the
 * bit rates, frequency and channel count can be overridden, so encoding, adts and mime always keep
 * their defaults. build copies the builder's values, so later changes to a builder leave already
 * built objects untouched.
 */
package com.youku.laifeng.capture.configuration;

import android.media.AudioFormat;

/**
 * Microphone and AAC encoder settings. frequency 48000 means AEC capture: the microphone runs at
 * 16000 Hz and the samples are resampled to 48000.
 */
public final class AudioConfiguration {
    public static final int DEFAULT_FREQUENCY = 44100;
    /**
     * Bit rates are in kbit/s; AudioEncoder multiplies maxBps by 1024.
     */
    public static final int DEFAULT_MAX_BPS = 64;
    public static final int DEFAULT_MIN_BPS = 32;
    public static final int DEFAULT_ADTS = 0;
    /**
     * AAC, as MediaCodec names it.
     */
    public static final String DEFAULT_MIME = "audio/mp4a-latm";
    public static final int DEFAULT_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Mono; AudioUtils treats only a count of 2 as stereo.
     */
    public static final int DEFAULT_CHANNEL_COUNT = 1;

    public final int minBps;
    public final int maxBps;
    public final int frequency;
    public final int encoding;
    public final int channelCount;
    public final int adts;
    public final String mime;

    private AudioConfiguration(Builder builder) {
        minBps = builder.minBps;
        maxBps = builder.maxBps;
        frequency = builder.frequency;
        encoding = builder.encoding;
        channelCount = builder.channelCount;
        adts = builder.adts;
        mime = builder.mime;
    }

    public static AudioConfiguration createDefault() {
        return new Builder().build();
    }

    public static class Builder {
        private int minBps = DEFAULT_MIN_BPS;
        private int maxBps = DEFAULT_MAX_BPS;
        private int frequency = DEFAULT_FREQUENCY;
        private int encoding = DEFAULT_AUDIO_ENCODING;
        private int channelCount = DEFAULT_CHANNEL_COUNT;
        private int adts = DEFAULT_ADTS;
        private String mime = DEFAULT_MIME;

        /**
         * Values are stored as given, with no range or ordering check.
         */
        public Builder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        /**
         * Rates other than 48000 are recorded directly at that rate.
         */
        public Builder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public AudioConfiguration build() {
            return new AudioConfiguration(this);
        }
    }
}
