/*
 * Gives absolute paths of named folders under LFBaseWidget.mSDParentPath, creating each folder
 * when it is missing. It also saves and loads one enter-effects JSON file in UTF-8 inside the
 * "EnterEffects" folder. Every path goes through dir, which refreshes the application context
 * first, so the root reflects the current application.
 */
package com.youku.laifeng.baselib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders the app keeps files in, under {@link LFBaseWidget#mSDParentPath}; made on first ask.
 */
public class LFFilePathUtils {
    private static final String ENTER_EFFECTS_FILE = "enter_effects.json";
    private static LFFilePathUtils sInstance;

    public static synchronized LFFilePathUtils getInstance() {
        if (sInstance == null) {
            sInstance = new LFFilePathUtils();
        }
        return sInstance;
    }

    private static String dir(String name) {
        // Called for its side effect: it may re-run init, which sets mSDParentPath before the path
        // is read below.
        LFBaseWidget.getApplicationContext();
        File file = new File(LFBaseWidget.mSDParentPath, name);
        // The result of mkdirs is not checked, so the path is returned even if the folder could
        // not be made.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public String getGiftsDirPath() {
        return dir("Gifts");
    }

    public String getGiftResourcesDirPath() {
        return dir("GiftResources");
    }

    public String getGiftZipResourcesDirPath() {
        return dir("GiftZipResources");
    }

    public String getHeadDirPath() {
        return dir("Head");
    }

    public String getPkThemeresourcePath() {
        return dir("PkTheme");
    }

    public static String getScreenShotDirName() {
        return dir("ScreenShot");
    }

    public static void saveEnterEffectsJsonDataToSd(String json) {
        OutputStream out = null;
        try {
            // Overwrites any earlier file. A write error is printed, and the stream is still
            // closed in finally.
            out = new FileOutputStream(new File(dir("EnterEffects"), ENTER_EFFECTS_FILE));
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** The saved enter-effects JSON, or null when none was saved. */
    public static String getEnterEffectsJsonDataFromSd() {
        File file = new File(dir("EnterEffects"), ENTER_EFFECTS_FILE);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length at open time.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            // read may return fewer bytes than asked, so reading loops until the buffer is full or
            // the stream ends. A 1000-byte file might come in as 512 then 488 bytes.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            // Decodes only the bytes actually read, so a file that shrank while being read yields
            // shorter text rather than trailing zeros.
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Accepts null, and close errors are ignored, so callers can use it in finally blocks.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
