package com.youku.youkulive.uikit.toast;

import android.content.Context;

/**
 * The app shell's toasts; they look like the live rooms' (laifeng ToastUtil).
 */
public class ToastUtil {

    public static void showCenterToast(Context context, String msg) {
        com.youku.laifeng.baseutil.widget.toast.ToastUtil.showCenterToast(context, msg);
    }
}
