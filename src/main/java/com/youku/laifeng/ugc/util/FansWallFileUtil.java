package com.youku.laifeng.ugc.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FansWallFileUtil {
    /** Writes the bitmap as JPEG into dir under name, a picture's URL with its separators made '_'; true on success. */
    public static boolean saveBitmapToSd(File dir, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return false;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name.replaceAll("[^\\w.-]", "_")));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
