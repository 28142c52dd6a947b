/*
 * Keeps one mutable effect choice and copies the source clip to a fresh output file on a
 * background thread. The set*Effect methods overwrite all three Effect fields together, and
 * generateJson serialises them. process() starts a worker that reports onStart and then one of
 * three outcomes: onProgress(100) followed by onFinished, onInterrupted after a cancel, or
 * onError. All callbacks run on the main thread through a main-looper Handler. cancel() only
 * raises a flag, which the worker checks once, after the copy.
 */
package com.youku.laifeng.ugcpub.effect.processor;

import android.os.Handler;
import android.os.Looper;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.ugcpub.util.PictureUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Holds the chosen effect (none, repeat, reverse or slow) of a video and describes it as JSON
 * for the upload. Processing writes the clip unchanged to a new file; the effect travels in its
 * JSON.
 */
public class VideoEffectProcessor {
    public static final int EFFECT_NONE = 0;
    public static final int EFFECT_REPEAT = 1;
    public static final int EFFECT_REVERSE = 2;
    public static final int EFFECT_SLOW = 3;

    public interface EffectProcessorListener {
        void onStart();
        void onProgress(int progress);
        void onInterrupted();
        void onFinished(String outPath);
        void onError();
    }

    public static class Effect {
        /**
         * start and last hold whatever the slow and repeat setters receive; the none and reverse
         * setters reset both to 0.
         */
        public int effectType = EFFECT_NONE;
        public float start;
        public float last;
    }

    private final Effect mEffect = new Effect();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EffectProcessorListener mListener;
    private String mSourcePath;
    /**
     * It is volatile because cancel() writes it on the caller's thread while the worker thread
     * reads it.
     */
    private volatile boolean mCancelled;

    /**
     * Returns the same live Effect each time, so later setter calls show through a reference
     * already handed out.
     */
    public Effect getEffect() {
        return mEffect;
    }

    public void setNoneEffect() {
        set(EFFECT_NONE, 0, 0);
    }

    public void setReverseEffect() {
        set(EFFECT_REVERSE, 0, 0);
    }

    public void setSlowEffect(float start, float last) {
        set(EFFECT_SLOW, start, last);
    }

    public void setRepeatEffect(float start, float last) {
        set(EFFECT_REPEAT, start, last);
    }

    private void set(int type, float start, float last) {
        mEffect.effectType = type;
        mEffect.start = start;
        mEffect.last = last;
    }

    public void setListener(EffectProcessorListener listener) {
        mListener = listener;
    }

    public void setSourcePath(String path) {
        mSourcePath = path;
    }

    /** {"type":1,"start":1.2,"last":0.3}; no effect gives an empty string. */
    public String generateJson() {
        if (mEffect.effectType == EFFECT_NONE) {
            return "";
        }
        try {
            JSONObject o = new JSONObject();
            o.put("type", mEffect.effectType);
            o.put("start", mEffect.start);
            o.put("last", mEffect.last);
            return o.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public void process() {
        // Clearing the flag here means a cancel() made before process() does not affect this run.
        mCancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(0, null);
                // A null path becomes a File("") that does not exist, so the run ends in onError
                // without copying, unless it was cancelled.
                File src = new File(mSourcePath == null ? "" : mSourcePath);
                File out = PictureUtils.createLiteVideoFile(LFBaseWidget.getApplicationContext(), 2);
                boolean ok = src.exists() && PictureUtils.copyFile(src, out);
                // Cancellation is noticed only after copying returns; a cancelled run deletes the
                // output and reports interrupted even if the copy succeeded.
                if (mCancelled) {
                    out.delete();
                    post(3, null);
                } else if (ok) {
                    // Progress jumps straight to 100, and it is posted first so the main thread
                    // sees progress before finish.
                    post(1, 100);
                    post(2, out.getAbsolutePath());
                } else {
                    post(4, null);
                }
            }
        }, "VideoEffectProcessor").start();
    }

    /**
     * what maps 0 to start, 1 to progress with an Integer, 2 to finished with the path, 3 to
     * interrupted, and anything else to error. mListener is read only when the message runs, so a
     * listener set or cleared in between decides who is told.
     */
    private void post(final int what, final Object arg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                switch (what) {
                    case 0: mListener.onStart(); break;
                    case 1: mListener.onProgress((Integer) arg); break;
                    case 2: mListener.onFinished((String) arg); break;
                    case 3: mListener.onInterrupted(); break;
                    default: mListener.onError(); break;
                }
            }
        });
    }

    public void cancel() {
        mCancelled = true;
    }
}
