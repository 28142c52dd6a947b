/*
 * Runs microphone capture. start builds an AudioRecord from the stored configuration and AEC flag,
 * starts recording, and hands it to a new AudioProcessor carrying the encode listener, mute, gain
 * and AEC listener. Mute, gain and AEC listener changes reach both the stored fields and any live
 * processor. The configuration, encode listener and AEC flag only take effect at the next start.
 * start, stop, pause, resume and the live setters are synchronized on the controller.
 */
package com.youku.laifeng.capture.controller;

import android.media.AudioRecord;

import com.youku.laifeng.capture.audio.AudioProcessor;
import com.youku.laifeng.capture.audio.AudioUtils;
import com.youku.laifeng.capture.audio.OnAECListener;
import com.youku.laifeng.capture.audio.OnAudioEncodeListener;
import com.youku.laifeng.capture.configuration.AudioConfiguration;

/**
 * Owns the microphone and its capture thread (AudioProcessor) while audio is being pushed.
 */
public class AudioController {
    private AudioConfiguration mConfiguration = AudioConfiguration.createDefault();
    private AudioRecord mAudioRecord;
    private AudioProcessor mProcessor;
    private OnAudioEncodeListener mListener;
    private OnAECListener mAECListener;
    private boolean mMute;
    private boolean mAec;
    private float mAmplifyFactor = 1.0f;

    public void setAudioConfiguration(AudioConfiguration configuration) {
        mConfiguration = configuration;
    }

    public void setAudioEncodeListener(OnAudioEncodeListener listener) {
        mListener = listener;
    }

    public void setAudioAec(boolean aec) {
        mAec = aec;
    }

    public synchronized boolean start() {
        // While a processor exists, start returns true without touching the recorder, so repeated
        // calls do nothing more.
        if (mProcessor != null) {
            return true;
        }
        try {
            mAudioRecord = AudioUtils.getAudioRecord(mConfiguration, mAec);
            mAudioRecord.startRecording();
        } catch (Exception e) {
            releaseRecord();
            return false;
        }
        mProcessor = new AudioProcessor(mAudioRecord, mConfiguration);
        mProcessor.setAudioEncodeListener(mListener);
        mProcessor.setMute(mMute);
        mProcessor.setAmplifyFactor(mAmplifyFactor);
        mProcessor.setAECListener(mAECListener);
        mProcessor.start();
        return true;
    }

    public synchronized void stop() {
        if (mProcessor != null) {
            // The processor is unpaused and stopped before releaseRecord, so it stops before its
            // AudioRecord is released.
            mProcessor.pauseEncode(false);
            mProcessor.stopEncode();
            mProcessor = null;
        }
        releaseRecord();
    }

    private void releaseRecord() {
        if (mAudioRecord != null) {
            try {
                // Throws IllegalStateException if the recorder never started recording; ignoring
                // it lets release still run.
                mAudioRecord.stop();
            } catch (Exception e) {
                // not recording
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    public synchronized void pause() {
        if (mProcessor != null) {
            mProcessor.pauseEncode(true);
        }
    }

    public synchronized void resume() {
        if (mProcessor != null) {
            mProcessor.pauseEncode(false);
        }
    }

    public synchronized void mute(boolean mute) {
        mMute = mute;
        if (mProcessor != null) {
            mProcessor.setMute(mute);
        }
    }

    public synchronized void setAECListener(OnAECListener listener) {
        mAECListener = listener;
        if (mProcessor != null) {
            mProcessor.setAECListener(listener);
        }
    }

    public synchronized void setAmplifyFactor(float factor) {
        mAmplifyFactor = factor;
        if (mProcessor != null) {
            mProcessor.setAmplifyFactor(factor);
        }
    }

    public int getSessionId() {
        // Read once into a local because this method is not synchronized; returns -1 before start
        // or after stop.
        AudioRecord record = mAudioRecord;
        return record != null ? record.getAudioSessionId() : -1;
    }

    public AudioProcessor getProcessor() {
        return mProcessor;
    }

    public AudioConfiguration getConfiguration() {
        return mConfiguration;
    }
}
