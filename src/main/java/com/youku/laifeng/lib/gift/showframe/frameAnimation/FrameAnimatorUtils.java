/*
 * Data holders for frame animations, plus static helpers that fill them. The holders are path
 * points, numbered image pieces, an animated-image actor with a gravity, and a bitmap-sequence
 * actor with layout and frame counters. Sprite sheets are cut into numbered pieces row by row, or
 * ready-made frame lists are wrapped as pieces. JSON path descriptions become container-space
 * points through a "base" block, whose "m" value maps design units onto the container width. The
 * width and scale helpers read that same block, and no state is shared between the methods.
 */
package com.youku.laifeng.lib.gift.showframe.frameAnimation;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.facebook.imagepipeline.animated.base.AnimatedImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameAnimatorUtils {
    /**
     * One path step: a position in container pixels plus scale, angle, alpha (0 to 255, where 255
     * is opaque) and the "n" value from JSON.
     */
    public static class PointInfo {
        public Point pt;
        public float scale = 1.0f;
        public float angle = 0;
        public int alpha = 255;
        public int frameRate;
    }

    public static class ImagePiece {
        public int index = 0;
        public Bitmap bitmap = null;
    }

    public static class WebPActor {
        public enum Gravity {
            TOP, BOTTOM, CENTER
        }

        public int width;
        public int height;
        public AnimatedImage animatedImage;
        public WebPActor.Gravity gravity;
    }

    /**
     * A bitmap-sequence actor: its path, its frames, its width and its source JSON, with an index
     * and an elapsed-time pair for the path and for the frame list, all starting at zero.
     */
    public static class Actor {
        public ArrayList<PointInfo> path = new ArrayList<PointInfo>();
        public ArrayList<Bitmap> frameBmps = new ArrayList<Bitmap>();
        public int width = 0;
        public JSONObject json = new JSONObject();
        public int indexLayout = 0;
        public int indexFrame = 0;
        public long stateTimeLayout = 0;
        public long stateTimeFrame = 0;
    }

    /**
     * Cuts xPiece by yPiece tiles from mBitmap left to right and top to bottom, TotalColumn per
     * row, and stops after TotalCount tiles. With TotalColumn 3 and TotalCount 5, row one gives
     * indexes 1, 2, 3 at x = 0, xPiece, 2*xPiece, and row two gives 4, 5 at y = yPiece. A
     * TotalCount of 0 returns an empty list, and a tile that falls outside the bitmap makes
     * createBitmap throw.
     */
    public static List<ImagePiece> splitImageToPiece(
            Bitmap mBitmap, int xPiece, int yPiece, int TotalColumn, int TotalCount) {
        int x, y, i, j;
        x = y = i = j = 0;

        List<ImagePiece> mItemBitmaps = new ArrayList<ImagePiece>(TotalCount);

        // Rows are walked until TotalCount pieces have been cut.
        for (i = 1; ; i++) {
            // This check is the only exit of the endless row loop; the inner check stops partway
            // through the last row.
            if (mItemBitmaps.size() >= TotalCount) {
                break;
            }
            for (j = 1; j <= TotalColumn; j++) {
                if (mItemBitmaps.size() >= TotalCount) {
                    break;
                }
                ImagePiece imagePiece = new ImagePiece();
                // Indexes are 1-based, unlike formatImageToPiece, which starts at 0.
                imagePiece.index = (i - 1) * TotalColumn + j;
                x = (j - 1) * xPiece;
                y = (i - 1) * yPiece;
                imagePiece.bitmap = Bitmap.createBitmap(mBitmap, x, y, xPiece, yPiece);
                mItemBitmaps.add(imagePiece);
            }

        }
        return mItemBitmaps;
    }

    /**
     * Each piece's index equals the frame's position in framesBmp, starting from position 0.
     */
    public static List<ImagePiece> formatImageToPiece(List<Bitmap> framesBmp) {
        List<ImagePiece> mItemBitmaps = new ArrayList<ImagePiece>();

        for (int i = 0; i < framesBmp.size(); i++) {
            ImagePiece imagePiece = new ImagePiece();
            imagePiece.index = i;
            imagePiece.bitmap = framesBmp.get(i);
            mItemBitmaps.add(imagePiece);
        }
        return mItemBitmaps;
    }

    /**
     * Maps each "points" entry into container pixels: coordinate * (ContainerWidth / m), plus an
     * offset of the container size times the split fraction. With ContainerWidth 720, m 360 and
     * xposSplit 0.5, the scale is 2 and xBase is 360, so x = 100 becomes 560. Without "base" the
     * scale stays 1, and entries that are not objects are skipped.
     */
    public static ArrayList<FrameAnimatorUtils.PointInfo> formatFromJson(
            JSONObject json, int ContainerWidth, int ContainerHeight, float xposSplit,  float yposSplit) {
        ArrayList<FrameAnimatorUtils.PointInfo> path
                = new ArrayList<FrameAnimatorUtils.PointInfo>();
        JSONObject baseJson = json.optJSONObject("base");
        float scale = 1;
        int xBase = (int) (ContainerWidth * xposSplit / 1);
        int yBase = (int) (ContainerHeight * yposSplit / 1);
        if (baseJson != null) {
            int m = baseJson.optInt("m", 1);
            scale = ContainerWidth / (float) m;
        }
        JSONArray json_array = json.optJSONArray("points");
        if (json_array != null && json_array.length() > 0) {
            JSONObject pointJson = null;
            for (int i = 0; i < json_array.length(); i++) {
                pointJson = json_array.optJSONObject(i);
                if (pointJson != null) {
                    FrameAnimatorUtils.PointInfo pointInfo
                            = new FrameAnimatorUtils.PointInfo();
                    pointInfo.pt = new Point();
                    // A missing "x" or "y" makes optDouble return NaN, which casts to 0, so the
                    // point sits at the base offset.
                    pointInfo.pt.x = (int) (pointJson.optDouble("x") * scale) + xBase;
                    pointInfo.pt.y = (int) (pointJson.optDouble("y") * scale) + yBase;
                    pointInfo.angle = pointJson.optInt("ag", 0);
                    // Defaults when a key is absent: angle 0, scale 1.1, alpha 255, "n" 100.
                    pointInfo.scale = (float) pointJson.optDouble("s", 1.1);
                    pointInfo.alpha = pointJson.optInt("al", 255);
                    pointInfo.frameRate = pointJson.optInt("n", 100);
                    path.add(pointInfo);
                }
            }
        }
        return path;
    }

    /**
     * Returns w * ContainerWidth / m, truncated. For example, w 180, m 360 and a container of 720
     * give 360. Without "base" it returns 100.
     */
    public static int calWidthFromJson(JSONObject json, int ContainerWidth) {
        JSONObject baseJson = json.optJSONObject("base");
        float scale = 1;
        int width = 100;
        if (baseJson != null) {
            width = baseJson.optInt("w", 1);
            int m = baseJson.optInt("m", 1);
            scale = ContainerWidth / (float) m;
        }
        return (int) (width * scale);
    }

    /**
     * Returns w / m; for example 180 / 360 gives 0.5. Without "base" it returns 1.
     */
    public static float calScaleFromJson(JSONObject json) {
        JSONObject baseJson = json.optJSONObject("base");
        float scale = 1;
        int width = 100;
        if (baseJson != null) {
            width = baseJson.optInt("w", 1);
            int m = baseJson.optInt("m", 1);
            scale = (float) width / (float) m;
        }
        return scale;
    }

    /**
     * Does the same arithmetic as calWidthFromJson with explicit values: (int)(720 * (180 / 360f))
     * = 360.
     */
    public static int calWidth(int w, int m, int ContainerWidth) {
        float scale;
        scale = (float) w / (float) m;
        return (int) (ContainerWidth * scale);
    }
}
