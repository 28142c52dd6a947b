/*
 * Wraps one MediaMetadataRetriever opened on a video path and answers metadata and frame queries
 * from it until release is called. Numeric keys go through intValue, which turns missing or
 * non-numeric text into 0.
 */
package com.youku.laifeng.ugcpub.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Reads a video file's size, rotation, length and bitrate, and single frames, through
 * MediaMetadataRetriever.
 */
public class ExtractVideoInfoUtil {
    private MediaMetadataRetriever mRetriever;

    /**
     * Rejects null or empty paths; if the retriever cannot open the file, it is freed before the
     * exception is rethrown.
     */
    public ExtractVideoInfoUtil(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is empty");
        }
        mRetriever = new MediaMetadataRetriever();
        try {
            mRetriever.setDataSource(path);
        } catch (RuntimeException e) {
            release();
            throw e;
        }
    }

    /**
     * 0 stands for both absent and unparsable values, so a missing rotation reads as 0 degrees.
     */
    private int intValue(int key) {
        String v = mRetriever.extractMetadata(key);
        if (TextUtils.isEmpty(v)) {
            return 0;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getVideoWidth() {
        return intValue(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return intValue(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getVideoDegree() {
        return intValue(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    public int getBitrate() {
        return intValue(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    /** Length in ms, as text. */
    public String getVideoLength() {
        return mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /** The frame at timeMs. */
    public Bitmap extractFrame(long timeMs) {
        // Converts ms to the retriever's microseconds and returns the nearest sync frame, or null
        // if none decodes.
        return mRetriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /**
     * Nulls the field after freeing it, so a second call does nothing; the getters all use the
     * retriever and cannot be called after this.
     */
    public void release() {
        if (mRetriever != null) {
            try {
                mRetriever.release();
            } catch (IOException ignored) {
            }
            mRetriever = null;
        }
    }
}
