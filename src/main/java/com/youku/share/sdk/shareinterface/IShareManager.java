/*
 * One call per share: the caller supplies its Activity, the content, the target channel and the
 * callback for the result.
 */
package com.youku.share.sdk.shareinterface;

import android.app.Activity;

/**
 * 分享服务：把分享内容交给指定开放平台渠道，结果通过 IShareCallback 返回。
 */
public interface IShareManager {
    void shareToOpenPlatform(Activity activity, ShareInfo shareInfo, IShareCallback callback,
                             ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId);
}
