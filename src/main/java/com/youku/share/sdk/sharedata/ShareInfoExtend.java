/*
 * Holds a share's thumbnail as JPEG bytes, made by setThumb from a bitmap or left null.
 */
package com.youku.share.sdk.sharedata;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享时附带的缩略图。各渠道要求缩略图不超过 32KB，过大时逐步降低质量压缩。
 */
public class ShareInfoExtend {
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    private byte[] thumbByte;

    /**
     * Leaves thumbByte null until setThumb is called.
     */
    public ShareInfoExtend() {
    }

    public ShareInfoExtend(Bitmap thumb) {
        setThumb(thumb);
    }

    public void setThumb(Bitmap thumb) {
        // A null bitmap clears any earlier thumbnail.
        if (thumb == null) {
            thumbByte = null;
            return;
        }
        // Quality goes 90, 80, down to 10, and compression stops at the first size of 32768 bytes
        // or less. If the image is still larger at quality 10, that last result is kept whatever
        // its size.
        int quality = 90;
        byte[] data;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 10;
        } while (data.length > MAX_THUMB_BYTES && quality > 0);
        thumbByte = data;
    }

    public byte[] getThumbByte() {
        return thumbByte;
    }
}
