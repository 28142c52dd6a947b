package com.youku.laifeng.playerwidget.helper;

/**
 * Fits a video into the area a short-video screen gives it.
 */
public class ShortVideoTransHelper {

    public enum Type {
        /** The whole video shows, scaled to fit inside the area, keeping its aspect ratio. */
        WRAP,
        /** The video covers the whole area, keeping its aspect ratio; the overflow is cut. */
        FILL
    }

    /**
     * {width, height} of the view for a video of videoWidth x videoHeight; the area itself when
     * the video size is not known yet.
     */
    public static int[] transSize(Type type, int videoWidth, int videoHeight, int maxWidth, int maxHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        float scaleW = (float) maxWidth / videoWidth;
        float scaleH = (float) maxHeight / videoHeight;
        float scale = type == Type.FILL ? Math.max(scaleW, scaleH) : Math.min(scaleW, scaleH);
        return new int[]{Math.round(videoWidth * scale), Math.round(videoHeight * scale)};
    }
}
