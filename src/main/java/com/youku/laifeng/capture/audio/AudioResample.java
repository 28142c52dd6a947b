/*
 * Converts interleaved 16-bit PCM between sample rates. init must run before resample, and each
 * resample call stands alone, carrying no samples over from the previous buffer.
 */
package com.youku.laifeng.capture.audio;

/**
 * Linear-interpolation resampler for little-endian 16-bit PCM.
 */
public class AudioResample {
    private int mInRate;
    private int mOutRate;
    private int mChannels;
    private int mBytesPerSample;

    public void init(int inRate, int outRate, int channels, int bytesPerSample) {
        mInRate = inRate;
        mOutRate = outRate;
        mChannels = channels;
        mBytesPerSample = bytesPerSample;
    }

    /**
     * Resamples inLength bytes of in into out; returns the number of bytes written.
     */
    public int resample(byte[] in, byte[] out, int inLength) {
        int frameBytes = mChannels * mBytesPerSample;
        int inFrames = inLength / frameBytes;
        if (inFrames <= 0 || mInRate <= 0) {
            return 0;
        }
        // Computed in long to avoid overflow. For example, 1024 frames from 16000 to 48000 give
        // 3072, which is then capped to what out can hold.
        int outFrames = (int) ((long) inFrames * mOutRate / mInRate);
        outFrames = Math.min(outFrames, out.length / frameBytes);
        for (int i = 0; i < outFrames; i++) {
            // Output frame i maps to input position i·inRate/outRate. For example, at 16000→48000,
            // i = 4 gives 1.333, mixing frames 1 and 2 at a weight of one third.
            double pos = (double) i * mInRate / mOutRate;
            int i0 = (int) pos;
            // Clamped so the last positions reuse the final input frame instead of reading past
            // it.
            int i1 = Math.min(i0 + 1, inFrames - 1);
            double frac = pos - i0;
            for (int c = 0; c < mChannels; c++) {
                int s0 = sample(in, (i0 * mChannels + c) * 2);
                int s1 = sample(in, (i1 * mChannels + c) * 2);
                int v = (int) Math.round(s0 + (s1 - s0) * frac);
                int o = (i * mChannels + c) * 2;
                out[o] = (byte) (v & 0xff);
                out[o + 1] = (byte) ((v >> 8) & 0xff);
            }
        }
        return outFrames * frameBytes;
    }

    private static int sample(byte[] b, int off) {
        return (short) ((b[off + 1] << 8) | (b[off] & 0xff));
    }
}
