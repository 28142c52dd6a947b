/*
 * Checks paths with java.io.File and reads files as text. readFile first confirms through
 * isFileExist that the path is an existing regular file. It then hands an opened stream to
 * FileSteamUtils.convertToString, which reads it fully and closes it.
 */
package com.youku.laifeng.baseutil.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * File checks and reads.
 */
public class FileUtils {

    /**
     * False for null or empty paths, and for paths that exist but are directories.
     */
    public static boolean isFileExist(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public static boolean isFolderExist(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readFile(Context context, String path) {
        // Null, empty or directory paths return null here before any stream is opened.
        if (!isFileExist(path)) {
            return null;
        }
        try {
            // convertToString closes the stream and maps read errors to "". So null from this
            // method means only that the path check or the open failed.
            return FileSteamUtils.convertToString(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            MyLog.e("FileUtils", "readFile " + path + " failed: " + e.getMessage());
            return null;
        }
    }
}
