// Stand-in for the garbeto SopCast SDK: recording video settings (size, bitrate kbps, key-frame
// interval s).
package com.garbeto.sopcastsdk.configuration;

public final class VideoConfiguration {
    public final int width;
    public final int height;
    public final int minBps;
    public final int maxBps;
    public final int ifi;

    private VideoConfiguration(Builder b) {
        width = b.width;
        height = b.height;
        minBps = b.minBps;
        maxBps = b.maxBps;
        ifi = b.ifi;
    }

    public static class Builder {
        private int width = 368;
        private int height = 640;
        private int minBps = 400;
        private int maxBps = 1300;
        private int ifi = 2;

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        public Builder setIfi(int ifi) {
            this.ifi = ifi;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
