/*
 * Shows a toast with the message, or DEFAULT_ERROR when the message is null or empty; a null
 * context shows nothing.
 */
package com.youku.laifeng.baselib.constant;

import android.content.Context;
import android.text.TextUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

/**
 * Shows a request's error message to the user.
 */
public class ErrorContants {
    public static final String DEFAULT_ERROR = "网络连接失败，请稍后重试";

    public static void showerror(Context context, String message) {
        if (context == null) {
            return;
        }
        ToastUtil.showToast(context, TextUtils.isEmpty(message) ? DEFAULT_ERROR : message);
    }
}
