/*
 * Reads image sizes, decodes files at a reduced sample size, scales bitmaps, writes JPEGs to the
 * cache, and decodes local files or URLs in the background. The two async decoders run on the
 * shared LaifengThreadPool and pass their result to deliver. deliver posts through UIUtil.post, so
 * onSuccess or onFailed runs there rather than on the worker. A null bitmap from either source
 * becomes onFailed with ERROR_DECODE plus the source kind.
 */
package com.youku.laifeng.baselib.utils.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.youku.laifeng.baselib.commonwidget.base.ICallback;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.threadpool.LaifengThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decoding, scaling and saving of cover and background images.
 */
public class BitmapUtil {
    /**
     * ERROR_DECODE is the first onFailed argument. ERROR_TYPE_LOCAL has the same value 1 but goes
     * in the second argument, where it tells a local failure from a network one.
     */
    public static final int ERROR_DECODE = 1;
    public static final int ERROR_TYPE_LOCAL = 1;
    public static final int ERROR_TYPE_NETWORK = 2;

    /** Width and height of the image file without decoding it; {0, 0} when unreadable. */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth and outHeight are -1 after a decode error, and Math.max turns that into 0.
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /** Decodes with the largest power-of-two sample size that keeps at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first decode reads only the bounds. The sample size is chosen from them, and only
        // the second decode allocates pixels.
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        // Doubles while both halved dimensions still reach the request. For 4000x3000 with a
        // 1000x700 request, sample 2 gives 2000x1500 and 4 gives 1000x750, both enough. Sample 8
        // gives 500, too narrow, so the result is 4.
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so the aspect ratio changes unless the target keeps it.
        // The true argument below turns on bilinear filtering.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the bitmap as a JPEG in the app's cache and returns the file path, null on failure. */
    public static String saveBitmapAsUrl(Bitmap bitmap, Context context) {
        File dir = new File(context.getCacheDir(), "cover");
        dir.mkdirs();
        // The timestamp and size in the name make each save a new file. This method never removes
        // earlier ones.
        File file = new File(dir, "cover_" + System.currentTimeMillis() + "_" + bitmap.getWidth() + "x" + bitmap.getHeight() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG has no alpha channel, so transparent areas lose their transparency in the saved
            // file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void decodeLocalFile2Bitmap(final String path, final ICallback callback) {
        // Returns at once; the decode and the callback happen later, from a pool worker at normal
        // priority.
        LaifengThreadPool.getInstance().execute(new PriorityRunnable() {
            @Override
            public void run() {
                deliver(BitmapFactory.decodeFile(path), ERROR_TYPE_LOCAL, callback);
            }
        });
    }

    public static void decodeUrl2Bitmap(final String url, final ICallback callback) {
        LaifengThreadPool.getInstance().execute(new PriorityRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each give up after 15 seconds. Any exception, including a
                    // timeout or getInputStream throwing on an error status, leaves bitmap null
                    // and ends in onFailed with ERROR_TYPE_NETWORK.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Runs after finally, so the connection is already released before the callback is
                // scheduled.
                deliver(bitmap, ERROR_TYPE_NETWORK, callback);
            }
        });
    }

    private static void deliver(final Bitmap bitmap, final int errorType, final ICallback callback) {
        UIUtil.post(new Runnable() {
            @Override
            public void run() {
                // A null bitmap is the only failure signal that both decoders pass in.
                if (bitmap != null) {
                    callback.onSuccess(bitmap);
                } else {
                    callback.onFailed(ERROR_DECODE, errorType);
                }
            }
        });
    }
}
