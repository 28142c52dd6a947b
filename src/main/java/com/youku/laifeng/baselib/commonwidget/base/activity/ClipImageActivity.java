/*
 * Takes a picture path and a crop type from the launching intent, sizes a crop frame to the type's
 * width : height inside the screen, and shows the decoded picture in it scaled to cover the frame.
 * The same matrix, mMatrix, is set up in onCreate, shifted by drag within limits, and inverted by
 * confirm to map the frame back to bitmap pixels. Cancel, a failed decode and a failed write all
 * end through back(), which also returns RESULT_OK. The result code alone therefore does not tell
 * a crop from a cancel; the "back" extra or the data uri does.
 */
package com.youku.laifeng.baselib.commonwidget.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.crop.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture to a cover ratio. The picture fills the crop frame and can be dragged; "确定"
 * saves the framed part and returns its file uri as the result data, "取消" returns extra
 * back=back. Crop types: 1 16:9, 2 9:16, 3 1:1, 4 full-screen background (9:16).
 */
public class ClipImageActivity extends Activity implements View.OnClickListener {
    public static final int REQUEST_CODE_CLIP = 50;
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_CROP_TYPE = "cropType";

    private ImageView mImageView;
    private FrameLayout mFrame;
    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private float mLastX;
    private float mLastY;

    /**
     * The result comes back to the caller's onActivityResult under REQUEST_CODE_CLIP.
     */
    public static void goToClipActivity(Activity activity, String path, int cropType) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_CROP_TYPE, cropType);
        activity.startActivityForResult(intent, REQUEST_CODE_CLIP);
    }

    /** Width : height of the crop type. */
    static float ratio(int cropType) {
        // Types 2 and 4, and any other value such as 0, all take the default 9:16.
        switch (cropType) {
            case 1:
                return 16f / 9f;
            case 3:
                return 1f;
            default:
                return 9f / 16f;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_clip_image);
        mFrame = (FrameLayout) findViewById(R.id.lf_clip_frame);
        mImageView = (ImageView) findViewById(R.id.lf_clip_image);
        findViewById(R.id.lf_clip_cancel).setOnClickListener(this);
        findViewById(R.id.lf_clip_confirm).setOnClickListener(this);

        // Without a crop type extra the frame is 16:9 (type 1).
        float ratio = ratio(getIntent().getIntExtra(EXTRA_CROP_TYPE, 1));
        int screenW = UIUtil.getScreenWidth(this);
        // The frame must fit the full screen width and the screen height less 120dp.
        int screenH = UIUtil.getScreenHeight(this) - UIUtil.dip2px(120);
        int frameW = screenW;
        // Worked example: a 1080 x 1920 screen where 120dp comes to 360px gives screenH 1560. Type
        // 1 gives frameH 1080 / 1.78 = 607, which fits. Type 2 gives 1080 / 0.5625 = 1920, which
        // is over 1560, so the frame becomes 877 x 1560.
        int frameH = (int) (frameW / ratio);
        if (frameH > screenH) {
            frameH = screenH;
            frameW = (int) (frameH * ratio);
        }
        // The cast needs the frame's parent in the layout to be a FrameLayout. drag and confirm
        // read the frame size back from these params, not from the measured view.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFrame.getLayoutParams();
        lp.width = frameW;
        lp.height = frameH;
        mFrame.setLayoutParams(lp);

        String path = getIntent().getStringExtra(EXTRA_PATH);
        // A missing path or a failed decode (null) finishes the screen at once through back().
        mBitmap = path == null ? null : BitmapUtil.decodeSampledBitmap(path, frameW, frameH);
        if (mBitmap == null) {
            back();
            return;
        }
        // Scale so the picture covers the frame, centred.
        float scale = Math.max((float) frameW / mBitmap.getWidth(), (float) frameH / mBitmap.getHeight());
        // Example: a 1000 x 1000 bitmap in a 1080 x 607 frame gives scale max(1.08, 0.607) = 1.08.
        // The translate is then x 0 and y (607 - 1080) / 2 = -236.5, so the picture overflows top
        // and bottom equally.
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((frameW - mBitmap.getWidth() * scale) / 2f, (frameH - mBitmap.getHeight() * scale) / 2f);
        mImageView.setImageBitmap(mBitmap);
        mImageView.setImageMatrix(mMatrix);
        // Only down and move are handled. Returning true keeps the rest of the gesture coming to
        // this listener.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                    mLastY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The delta is taken from the previous event, not from the down point, so each
                    // move shifts the picture a little further.
                    drag(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                return true;
            }
        });
    }

    /** Moves the picture, never so far that the frame shows an empty edge. */
    void drag(float dx, float dy) {
        // The bitmap bounds mapped through the current matrix give where the picture sits now in
        // view coordinates.
        RectF shown = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(shown);
        int frameW = mFrame.getLayoutParams().width;
        int frameH = mFrame.getLayoutParams().height;
        // dx is kept between frameW - right and -left. Example: left -100, right 1180, frameW 1080
        // allows -100..100, so a drag of 150 moves only 100.
        dx = Math.max(frameW - shown.right, Math.min(-shown.left, dx));
        dy = Math.max(frameH - shown.bottom, Math.min(-shown.top, dy));
        mMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(mMatrix);
    }

    @Override
    public void onClick(View v) {
        // Any click other than confirm, which is the cancel button, returns without a crop.
        if (v.getId() == R.id.lf_clip_confirm) {
            confirm();
        } else {
            back();
        }
    }

    private void back() {
        Intent data = new Intent();
        data.putExtra("back", "back");
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Maps the frame back into bitmap pixels, cuts that region out, writes it as a JPEG in the
     * cache dir, and returns the file's uri.
     */
    private void confirm() {
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        RectF frame = new RectF(0, 0, mFrame.getLayoutParams().width, mFrame.getLayoutParams().height);
        // With the example above (scale 1.08, y shift -236.5), the frame maps to bitmap rect 0,
        // 219, 1000, 781.
        inverse.mapRect(frame);
        int left = Math.max(0, (int) frame.left);
        int top = Math.max(0, (int) frame.top);
        // The clamps keep the region inside the bitmap despite float rounding. Math.max(1, ...)
        // below stops createBitmap from getting a zero size, which it rejects.
        int width = Math.min(mBitmap.getWidth() - left, Math.round(frame.width()));
        int height = Math.min(mBitmap.getHeight() - top, Math.round(frame.height()));
        Bitmap cropped = Bitmap.createBitmap(mBitmap, left, top, Math.max(1, width), Math.max(1, height));
        // The timestamped name makes each confirm write a new file.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure gives the back result in place of a uri.
            back();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        Intent data = new Intent();
        // A successful crop carries the file uri as data and no "back" extra.
        data.setData(Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }
}
