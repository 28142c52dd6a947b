/*
 * Each result method gets the channel id used, so one callback can serve several channels.
 */
package com.youku.share.sdk.shareinterface;

/**
 * 分享结果回调，按渠道报告完成、取消或失败。
 */
public interface IShareCallback {
    void onShareComplete(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId);

    void onShareCancel(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId);

    void onShareError(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId);
}
