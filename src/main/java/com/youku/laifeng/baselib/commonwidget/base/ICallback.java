package com.youku.laifeng.baselib.commonwidget.base;

/**
 * Result of an asynchronous job.
 */
public interface ICallback {
    void onSuccess(Object data);

    void onFailed(int errorCode, int errorType);
}
