package com.youku.laifeng.lib.gift.common.download;

import com.youku.laifeng.lib.gift.common.model.BeanDownloadInfo;

/**
 * Callbacks of one MDownload task, called on the download thread.
 */
public abstract class MDownloadListener {

    public abstract void onStart(String url);

    public abstract void onStop(String url);

    public abstract void onProgress(String url, float percent);

    public abstract void onError(String url, int errorCode);

    public abstract void onCompletion(BeanDownloadInfo info);
}
