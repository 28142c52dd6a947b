/*
 * The three outcomes a channel reports: complete, cancel or error.
 */
package com.youku.share.sdk.sharechannel;

/**
 * 渠道把分享结果报告给调用方的路由。
 */
public interface IShareChannelCallback {
    void onShareComplete();

    void onShareCancel();

    void onShareError();
}
