// Stand-in for Fresco's AnimatedImageFrame (com.facebook.imagepipeline.animated.base): Fresco decodes
// through Android-only native libraries that can't load here; only the members the gift effects call.
package com.facebook.imagepipeline.animated.base;

import android.graphics.Bitmap;

public interface AnimatedImageFrame {
    void renderFrame(int width, int height, Bitmap bitmap);

    int getDurationMs();

    int getWidth();

    int getHeight();

    int getXOffset();

    int getYOffset();

    void dispose();
}
