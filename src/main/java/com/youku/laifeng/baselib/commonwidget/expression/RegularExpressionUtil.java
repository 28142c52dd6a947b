package com.youku.laifeng.baselib.commonwidget.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns expression names in a text into pictures.
 */
public class RegularExpressionUtil {
    /** A display name of an expression: two characters in brackets ("[微笑]"). */
    public static final Pattern facePatten = Pattern.compile("\\[[^\\[\\]]{2}\\]");

    /** Whether the text is one expression, as code ("/f01") or display name. */
    public static boolean isExpression(CharSequence text) {
        if (text == null) {
            return false;
        }
        String s = text.toString();
        return ExpressionDict.CODE_PATTERN.matcher(s).matches()
                || (facePatten.matcher(s).matches() && ExpressionDict.getInstance().getDrawableId(s) != 0);
    }

    /**
     * The text with every match of {@code pattern} shown as a picture: the picture file at
     * {@code drawPath} when given, else the expression the match names; unknown matches stay text.
     */
    public static SpannableString getExpressionString(String content, String pattern, String drawPath) {
        SpannableString spannable = new SpannableString(content == null ? "" : content);
        Context context = LFBaseWidget.getApplicationContext();
        int size = UIUtil.dip2px(18);
        Bitmap fileBitmap = drawPath == null ? null : BitmapFactory.decodeFile(drawPath);
        Matcher matcher = Pattern.compile(pattern).matcher(spannable);
        while (matcher.find()) {
            ImageSpan span = null;
            if (fileBitmap != null) {
                span = new ImageSpan(context, Bitmap.createScaledBitmap(fileBitmap, size, size, true));
            } else if (drawPath == null) {
                int resId = ExpressionDict.getInstance().getDrawableId(matcher.group());
                if (resId != 0) {
                    Drawable drawable = context.getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, size, size);
                    span = new ImageSpan(drawable);
                }
            }
            if (span != null) {
                spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
