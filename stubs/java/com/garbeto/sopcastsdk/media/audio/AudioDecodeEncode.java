// Stand-in for the garbeto SopCast SDK: re-encodes the chosen music into the AAC track mixed into
// a recording. Without the SDK's codec chain the source file is taken as it is.
package com.garbeto.sopcastsdk.media.audio;

import com.garbeto.sopcastsdk.utils.MediaFiles;

import java.io.File;

public class AudioDecodeEncode {
    public interface AudioDecodeEncodeListener {
        void onFinished();

        void onInterrupted();
    }

    private final String mInput;
    private final String mOutput;
    private AudioDecodeEncodeListener mListener;
    private volatile boolean mStopped;

    public AudioDecodeEncode(String input, String output) {
        mInput = input;
        mOutput = output;
    }

    public void setListener(AudioDecodeEncodeListener listener) {
        mListener = listener;
    }

    /**
     * 0 when the input can be read, -1 otherwise.
     */
    public int prepare() {
        return mInput != null && new File(mInput).isFile() ? 0 : -1;
    }

    public void start() {
        mStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = MediaFiles.copy(mInput, mOutput) && !mStopped;
                MediaFiles.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (ok) {
                            mListener.onFinished();
                        } else {
                            mListener.onInterrupted();
                        }
                    }
                });
            }
        }, "AudioDecodeEncode").start();
    }

    public void stop() {
        mStopped = true;
    }
}
