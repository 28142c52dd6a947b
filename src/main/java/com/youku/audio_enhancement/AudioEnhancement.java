/*
 * Wraps a native audio-enhancement engine. The constructor loads the native library through
 * SoLoader, deletes any existing dump file at each non-null path, then initializes the engine and
 * keeps the returned native handle. Audio then goes through the native process and fillinNoiseData
 * methods, and deinit releases the native side.
 */
package com.youku.audio_enhancement;

import android.content.Context;
import android.support.annotation.Keep;

import java.io.File;

/**
 * Audio Enhancement wrapper class
 */

@Keep
public class AudioEnhancement {

    /**
     * Distinct bit values (1, 2, 4, 8), so a combination such as 1 | 4 = 5 keeps each flag
     * recoverable.
     */
    public static final int MODE_HIGHPASS_FILTER = 1;
    public static final int MODE_ECHO_CANCEL_FILTER = 2;
    public static final int MODE_NOISE_SUPRESS = 4;
    public static final int MODE_GAIN_CONTROL = 8;

    private long mNativeId;
    private long mInputBufferId;
    private long mNoiseBufferId;
    private long mOutDataId;

    public AudioEnhancement(Context context, int enhanceMode, int recordSampleRate, int playSampleRate,
                            String farDumpPath, String nearDumpPath, String outDumpPath) {
        // The library has to be loaded before the nativeInit call below can bind.
        SoLoader.loadLibrary(context);
        if (farDumpPath != null) {
            File f = new File(farDumpPath);
            f.delete();
        }
        if (nearDumpPath != null) {
            File f = new File(nearDumpPath);
            f.delete();
        }
        if (outDumpPath != null) {
            File f = new File(outDumpPath);
            f.delete();
        }
        mNativeId = nativeInit(enhanceMode, recordSampleRate, playSampleRate,
                farDumpPath, nearDumpPath, outDumpPath);
    }

    public void deinit() {
        nativeDeinit();
    }

    private native long nativeInit(int enhanceMode, int recordSampleRate, int playSampleRate,
                                      String farDumpPath, String nearDumpPath, String outDumpPath);
    private native void nativeDeinit();

    public native byte[] process(byte[] data, int length);

    public native void fillinNoiseData(byte[] data, int length);
}
