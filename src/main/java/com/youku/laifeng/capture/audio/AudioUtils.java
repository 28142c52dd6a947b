/*
 * Derives the AudioRecord rate, channel mask and buffer size from an AudioConfiguration and builds
 * the recorder from them. It also probes the microphone with a short start, read and stop.
 */
package com.youku.laifeng.capture.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.youku.laifeng.capture.configuration.AudioConfiguration;

public class AudioUtils {

    /**
     * Rate the microphone runs at: 16000 Hz for AEC capture (configured 48000), else the configured rate.
     */
    public static int getRecordFrequency(AudioConfiguration cfg) {
        return cfg.frequency == 48000 ? 16000 : cfg.frequency;
    }

    public static int getChannelConfig(AudioConfiguration cfg) {
        // Any channel count other than 2 records mono.
        return cfg.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    /**
     * Bytes of one read: 1024 samples per channel.
     */
    public static int getRecordBufferSize(AudioConfiguration cfg) {
        // Any encoding other than 8-bit counts as 2 bytes; for example, stereo 16-bit gives 4096
        // bytes.
        int bytesPerSample = cfg.encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        return 1024 * cfg.channelCount * bytesPerSample;
    }

    public static AudioRecord getAudioRecord(AudioConfiguration cfg, boolean aec) {
        int frequency = getRecordFrequency(cfg);
        int channel = getChannelConfig(cfg);
        int minSize = AudioRecord.getMinBufferSize(frequency, channel, cfg.encoding);
        // getMinBufferSize returns a negative code on error, in which case Math.max falls back to
        // the size of one read.
        int size = Math.max(minSize, getRecordBufferSize(cfg));
        int source = aec ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        return new AudioRecord(source, frequency, channel, cfg.encoding, size);
    }

    /**
     * Opens the microphone briefly with the configuration and reads once.
     */
    public static boolean checkMicSupport(AudioConfiguration cfg, boolean aec) {
        AudioRecord record = null;
        boolean ok;
        try {
            record = getAudioRecord(cfg, aec);
            // An uninitialised recorder returns false at once, and the finally block still
            // releases it.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            byte[] buffer = new byte[getRecordBufferSize(cfg)];
            // Only a negative read result, which is an error code, counts as failure; a zero-byte
            // read still passes.
            ok = record.read(buffer, 0, buffer.length) >= 0;
            record.stop();
        } catch (Exception e) {
            ok = false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
        return ok;
    }
}
