// Stand-in for the garbeto SopCast SDK: saves the frame of a video at a time as a JPEG.
package com.garbeto.sopcastsdk.media.frame;

import android.graphics.Bitmap;

import com.garbeto.sopcastsdk.utils.MediaFiles;

import java.io.FileOutputStream;

public class FrameLoader {
    public interface OnFrameListener {
        void onSuccess();

        void onFail();
    }

    public static void getFrameByTime(final String source, final String outPath, final long timeMs,
            final OnFrameListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                Bitmap frame = MediaFiles.frameAt(source, timeMs);
                if (frame != null) {
                    try {
                        FileOutputStream out = new FileOutputStream(outPath);
                        try {
                            ok = frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        } finally {
                            out.close();
                        }
                    } catch (Exception e) {
                        ok = false;
                    }
                }
                final boolean result = ok;
                MediaFiles.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }, "FrameLoader").start();
    }
}
