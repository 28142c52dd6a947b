package com.youku.laifeng.ugc.util;

import android.content.Context;

import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

public class UgcCommonUtil {
    /** Shows a toast and returns true when there is no network. */
    public static boolean showNetError(Context context) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, "网络连接失败，请检查网络");
            return true;
        }
        return false;
    }
}
