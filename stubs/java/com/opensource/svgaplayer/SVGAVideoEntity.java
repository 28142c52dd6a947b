// Stand-in for SVGA player (com.opensource.svgaplayer): a loaded movie. The plain stand-in keeps the file's bytes but
// does not decode the vector frames; it plays a fixed timeline of FPS x 3 s so callbacks fire as for a short clip.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public static final int DEFAULT_FPS = 20;
    public static final int DEFAULT_FRAMES = DEFAULT_FPS * 3;

    private final byte[] mData;
    private final int mFps;
    private final int mFrames;

    public SVGAVideoEntity(byte[] data) {
        mData = data;
        mFps = DEFAULT_FPS;
        mFrames = DEFAULT_FRAMES;
    }

    public byte[] getData() {
        return mData;
    }

    public int getFPS() {
        return mFps;
    }

    public int getFrames() {
        return mFrames;
    }
}
