/*
 * Singleton wrapping one AudioEnhancement: notifyPlayStart creates it, notifyPlayData feeds it
 * played audio, and notifyPlayEnd releases it. All three synchronize on the instance, so data is
 * never fed while the object is being released.
 */
package com.youku.laifeng;

import android.content.Context;

import com.youku.audio_enhancement.AudioEnhancement;

/**
 * Keeps the echo canceller of a mic link: while a remote stream plays, its audio is fed in as the
 * far-end reference.
 */
public class AudioEnhancementManager {
    private static final int SAMPLE_RATE = 16000;
    private static AudioEnhancementManager sInstance;

    private final Context mContext;
    private AudioEnhancement mEnhancement;

    private AudioEnhancementManager(Context context) {
        // Holding the application context keeps this process-wide singleton from pinning an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AudioEnhancementManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioEnhancementManager(context);
        }
        return sInstance;
    }

    public synchronized void notifyPlayStart() {
        // Repeated starts reuse the running instance; only the first start after an end creates
        // one. It is built with echo-cancel and noise-suppress modes and SAMPLE_RATE as both
        // rates.
        if (mEnhancement == null) {
            mEnhancement = new AudioEnhancement(mContext,
                    AudioEnhancement.MODE_ECHO_CANCEL_FILTER | AudioEnhancement.MODE_NOISE_SUPRESS,
                    SAMPLE_RATE, SAMPLE_RATE, null, null, null);
        }
    }

    public synchronized void notifyPlayData(byte[] data, int length) {
        // Data that arrives before a start or after an end is dropped. The length is clamped to
        // the array, so a length of 640 on a 320-byte buffer feeds 320 bytes.
        if (mEnhancement != null && data != null) {
            mEnhancement.fillinNoiseData(data, Math.min(length, data.length));
        }
    }

    public synchronized void notifyPlayEnd() {
        if (mEnhancement != null) {
            mEnhancement.deinit();
            // Cleared after deinit so that later data is ignored and the next start builds a fresh
            // instance.
            mEnhancement = null;
        }
    }
}
