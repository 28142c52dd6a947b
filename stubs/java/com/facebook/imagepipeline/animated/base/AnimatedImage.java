// Stand-in for Fresco's AnimatedImage (com.facebook.imagepipeline.animated.base): Fresco decodes through
// Android-only native libraries that can't load here; only the members the gift effects call.
package com.facebook.imagepipeline.animated.base;

public interface AnimatedImage {
    int getWidth();

    int getHeight();

    int getFrameCount();

    int[] getFrameDurations();

    AnimatedImageFrame getFrame(int frameNumber);
}
