package com.youku.laifeng.playerwidget.view;

import android.view.Surface;

/**
 * Where a player controller renders.
 */
public interface IPlayerView {
    interface SurfaceListener {
        void onSurfaceAvailable(Surface surface);

        void onSurfaceDestroyed();
    }

    void setSurfaceListener(SurfaceListener listener);

    /**
     * The render surface, or null while the view has none.
     */
    Surface getSurface();

    /**
     * mode 1: width and height are kept as given; 2: the height follows the width at 16:9.
     */
    void setFrameSize(int width, int height, int mode);

    /**
     * Fits the picture to a video of this size, keeping its aspect ratio.
     */
    void setVideoSize(int width, int height);

    void setLandscapeScale(float scale);

    /**
     * Hides the last picture after a stop.
     */
    void clearScreen();
}
