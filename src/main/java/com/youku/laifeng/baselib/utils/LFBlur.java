package com.youku.laifeng.baselib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.youku.laifeng.baselib.utils.blur.BlurUtil;

public class LFBlur {
    /** Blurs a quarter-size copy, which is much cheaper and looks the same once stretched. */
    public static Bitmap doBlur(Context context, Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        return BlurUtil.doBlur(context, small, Math.max(1, radius / 4));
    }
}
