/*
 * Shares to an open platform by handing the activity, share content, callback and platform id
 * unchanged to BaseShareChannel's static method. A single lazily created instance serves all
 * callers, and it keeps no state of its own.
 */
package com.youku.youkulive.serviceimpl;

import android.app.Activity;

import com.youku.share.sdk.sharechannel.BaseShareChannel;
import com.youku.share.sdk.shareinterface.IShareCallback;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.share.sdk.shareinterface.ShareInfo;

/**
 * 分享服务：交给对应开放平台的分享渠道
 */
public class ShareServiceImpl implements IShareManager {
    private static ShareServiceImpl instance;

    public static synchronized ShareServiceImpl getInstance() {
        if (instance == null) {
            instance = new ShareServiceImpl();
        }
        return instance;
    }

    @Override
    public void shareToOpenPlatform(Activity activity, ShareInfo shareInfo, IShareCallback callback,
                                    ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        BaseShareChannel.shareToOpenPlatform(activity, shareInfo, callback, openPlatformId);
    }
}
