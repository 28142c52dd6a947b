// Stand-in for the garbeto SopCast SDK's ffmpeg tools. moveMoov (fast-start layout for upload)
// writes the file out as it is; mixMp4 (music into a recording) keeps the recording's own track,
// since no ffmpeg is part of this build.
package com.garbeto.sopcastsdk.ffmpeg;

import com.garbeto.sopcastsdk.utils.MediaFiles;

public class FFmpegHelper {
    public interface OnMoveMoovListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onCancel();
    }

    public interface OnMixMp4Listener {
        void onStart();

        void onSuccess();

        void onFail();

        void onCancel();
    }

    private volatile boolean mMoveCancelled;
    private volatile boolean mMixCancelled;

    public void moveMoov(final String inPath, final String outPath, final OnMoveMoovListener listener) {
        mMoveCancelled = false;
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = MediaFiles.copy(inPath, outPath);
                MediaFiles.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mMoveCancelled) {
                            listener.onCancel();
                        } else if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }, "moveMoov").start();
    }

    public void moveMoovCancel() {
        mMoveCancelled = true;
    }

    public void mixMp4(final String videoPath, final String audioPath, final String outPath, byte[] audioSpec,
            final OnMixMp4Listener listener) {
        mMixCancelled = false;
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = MediaFiles.copy(videoPath, outPath);
                MediaFiles.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mMixCancelled) {
                            listener.onCancel();
                        } else if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }, "mixMp4").start();
    }

    public void mixCancel() {
        mMixCancelled = true;
    }
}
