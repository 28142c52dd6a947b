package com.youku.laifeng.capture.utils;

import android.content.Context;

/**
 * Keeps the capture's context for the parts of the pipeline that have no other way to reach it.
 */
public class ContextHolder {
    private static final ContextHolder sInstance = new ContextHolder();
    private Context mContext;

    public static ContextHolder instance() {
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void releaseContext() {
        mContext = null;
    }
}
