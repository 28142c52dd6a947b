/*
 * Replaces ImageView drawing for bitmap drawables. The bitmap is painted through a BitmapShader
 * onto a circle whose diameter is the smaller side of the padded content area. A matrix scales the
 * bitmap so its shorter side equals that diameter and centres it on the circle, so the ImageView
 * scale type is not applied. One Paint and one Matrix are reused across draws, while a new shader
 * is built each frame. Other drawables are drawn by ImageView itself.
 */
package com.youku.laifeng.baseutil.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to the largest centred circle (avatars).
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Non-bitmap drawables, or a BitmapDrawable without a bitmap, fall back to normal
        // ImageView drawing.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // When padding leaves no room, nothing is drawn at all.
        if (width <= 0 || height <= 0) {
            return;
        }
        float size = Math.min(width, height);
        // Example: content area 100x80 and bitmap 200x300. The diameter is 80 and the scale is
        // 80/200 = 0.4, so the bitmap becomes 80x120 and the circle sees its middle.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mMatrix.setScale(scale, scale);
        // This moves the scaled bitmap's centre onto the circle centre. With cx = 50 and a scaled
        // width of 80, the x shift is 50 - 40 = 10.
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, size / 2f, mPaint);
    }
}
