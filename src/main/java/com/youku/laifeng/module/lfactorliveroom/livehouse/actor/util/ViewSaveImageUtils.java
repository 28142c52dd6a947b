/*
 * Draws a view onto a white ARGB bitmap and writes it as a quality-90 JPEG named share_ plus the
 * current milliseconds under Pictures/laifeng. The listener hears onStart first, then onSucceed
 * with the absolute path or onFailure with a message, and onFinish last in every case, all on the
 * calling thread.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a view shows as a JPEG picture in the device's Pictures folder.
 */
public class ViewSaveImageUtils {
    private static final String DIR = "laifeng";

    public static void viewSaveToImage(View view, OnSaveListEner listener) {
        listener.onStart();
        try {
            // A view not yet laid out has zero size, and createBitmap would throw on it.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                listener.onFailure("view has no size");
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xffffffff);
            view.draw(canvas);
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DIR);
            if (!dir.exists() && !dir.mkdirs()) {
                listener.onFailure("cannot create " + dir);
                return;
            }
            File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            bitmap.recycle();
            listener.onSucceed(file.getAbsolutePath());
        } catch (IOException e) {
            listener.onFailure(e.getMessage());
        } finally {
            listener.onFinish();
        }
    }

    public interface OnSaveListEner {
        void onStart();

        void onSucceed(String filePath);

        void onFailure(String error);

        void onFinish();
    }
}
