// Stand-in for the garbeto SopCast SDK: size and bitrate of a video file.
package com.garbeto.sopcastsdk.media;

import android.media.MediaMetadataRetriever;

import com.garbeto.sopcastsdk.utils.MediaFiles;

public class MediaMetadata {
    private final int mWidth;
    private final int mHeight;
    private final int mBitrate;

    public MediaMetadata(String path) {
        mWidth = MediaFiles.metadataInt(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        mHeight = MediaFiles.metadataInt(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        mBitrate = MediaFiles.metadataInt(path, MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getBitrate() {
        return mBitrate;
    }
}
