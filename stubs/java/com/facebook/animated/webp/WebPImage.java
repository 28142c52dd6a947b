// Stand-in for Fresco's WebPImage (com.facebook.animated.webp): Fresco decodes through Android-only
// native libraries that can't load here. This one decodes the bytes with BitmapFactory as a single
// still frame shown for FRAME_DURATION_MS.
package com.facebook.animated.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

public class WebPImage implements AnimatedImage {
    public static final int FRAME_DURATION_MS = 100;

    private final Bitmap mBitmap;

    private WebPImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static WebPImage create(byte[] data) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a decodable image");
        }
        return new WebPImage(bitmap);
    }

    @Override
    public int getWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public int getFrameCount() {
        return 1;
    }

    @Override
    public int[] getFrameDurations() {
        return new int[] {FRAME_DURATION_MS};
    }

    @Override
    public AnimatedImageFrame getFrame(int frameNumber) {
        if (frameNumber != 0) {
            throw new IndexOutOfBoundsException("frame " + frameNumber);
        }
        return new AnimatedImageFrame() {
            @Override
            public void renderFrame(int width, int height, Bitmap bitmap) {
                new Canvas(bitmap).drawBitmap(mBitmap, null, new Rect(0, 0, width, height), null);
            }

            @Override
            public int getDurationMs() {
                return FRAME_DURATION_MS;
            }

            @Override
            public int getWidth() {
                return mBitmap.getWidth();
            }

            @Override
            public int getHeight() {
                return mBitmap.getHeight();
            }

            @Override
            public int getXOffset() {
                // Fixed at zero in this stub, while Fresco's WebP frames report their own offset
                // within the image canvas.
                return 0;
            }

            @Override
            public int getYOffset() {
                return 0;
            }

            // Empty in this stub, while Fresco's WebP frame dispose releases that frame's native
            // resources.
            @Override
            public void dispose() {
            }
        };
    }
}
