// Stand-in for SVGA player (com.opensource.svgaplayer): loads a movie from the app's assets on a worker thread and
// reports it (or the failure) on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SVGAParser {
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void parse(final String assetName, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try {
                    InputStream in = mContext.getAssets().open(assetName);
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        // Any non-empty asset counts as a movie here, since nothing is decoded;
                        // the library's parser reports onError for content it cannot decode.
                        if (out.size() > 0) {
                            entity = new SVGAVideoEntity(out.toByteArray());
                        }
                    } finally {
                        in.close();
                    }
                } catch (Exception ignored) {
                }
                final SVGAVideoEntity result = entity;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }, "SVGAParser").start();
    }
}
