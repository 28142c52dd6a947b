/*
 * Builds and cleans up the media files the publish flow writes. Every folder is a named subfolder
 * of baseDir, created on demand by dir, and file names carry a millisecond timestamp from stamp.
 * The create methods only return File objects and do not create the files themselves. The rest are
 * plain file helpers: recursive delete, byte copy and JPEG saving of frames.
 */
package com.youku.laifeng.ugcpub.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the publish screens: camera shots, recorded segments, finished videos and frames, all
 * under the app's external files folder (or its files folder when there is none).
 */
public class PictureUtils {
    private static final String TEMP_VIDEO_DIR = "ugc_temp_video";
    private static final String LITE_VIDEO_DIR = "ugc_video";
    private static final String CAMERA_DIR = "ugc_camera";
    private static final String EDIT_THUMB_DIR = "ugc_edit_thumb";

    /**
     * Falls back to internal storage when external storage is unavailable, so callers get a folder
     * even without it.
     */
    private static File baseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    private static File dir(Context context, String name) {
        File d = new File(baseDir(context), name);
        // mkdirs creates the whole path, base folder included, on first use.
        if (!d.exists()) {
            d.mkdirs();
        }
        return d;
    }

    private static String stamp() {
        // Has millisecond resolution, so two files made in the same millisecond with the same
        // prefix get the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
    }

    /** type 1: a picture (.jpg), else a video (.mp4). */
    public static File createCameraFile(Context context, int type) {
        // Type 1 gives IMG_<stamp>.jpg, and any other value gives VID_<stamp>.mp4.
        return new File(dir(context, CAMERA_DIR), (type == 1 ? "IMG_" : "VID_") + stamp()
                + (type == 1 ? ".jpg" : ".mp4"));
    }

    public static File createTempVideoFile(Context context, int type) {
        return new File(dir(context, TEMP_VIDEO_DIR), "temp_" + stamp() + ".mp4");
    }

    public static File createLiteVideoFile(Context context, int type) {
        // Type 1 gives a .jpg name and any other value gives .mp4, both with the prefix video_.
        return new File(dir(context, LITE_VIDEO_DIR), "video_" + stamp() + (type == 1 ? ".jpg" : ".mp4"));
    }

    public static String getSaveEditThumbnailDir(Context context) {
        return dir(context, EDIT_THUMB_DIR).getAbsolutePath();
    }

    public static void deleteAllTempVideos(Context context) {
        // Deletes only the direct entries; File.delete fails on a non-empty subfolder, which is
        // then left in place.
        File[] files = dir(context, TEMP_VIDEO_DIR).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete removes a directory only once it is
        // empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // Opening dst creates or truncates it, so a copy that fails partway can leave a
            // partial file.
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            // Stops when read returns -1 at end of stream; the 8 KB buffer bounds memory whatever
            // the file size.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            // Any IOException, including a missing src, yields false instead of propagating.
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Saves a frame as JPEG in dir, named after its time; returns the file path or null. */
    public static String saveImageToSD(Bitmap bitmap, String dir, long time) {
        if (bitmap == null) {
            return null;
        }
        File d = new File(dir);
        if (!d.exists()) {
            d.mkdirs();
        }
        // nanoTime keeps names unique when the same time is saved twice, such as two extractions
        // of one clip into the same folder.
        File f = new File(d, "frame_" + time + "_" + System.nanoTime() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // The JPEG quality is 90 on a scale of 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return f.getAbsolutePath();
        } catch (IOException e) {
            return null;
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
