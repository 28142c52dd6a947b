package com.youku.share.sdk.sharedata;

import com.youku.share.sdk.shareinterface.ShareInfo;

/**
 * 分享渠道在面板上的显示信息：渠道 id、图标资源和名称。
 */
public class ShareChannelInfo {
    private final ShareInfo.SHARE_OPENPLATFORM_ID shareChannelId;
    private final int iconResource;
    private final String name;

    public ShareChannelInfo(ShareInfo.SHARE_OPENPLATFORM_ID shareChannelId, int iconResource, String name) {
        this.shareChannelId = shareChannelId;
        this.iconResource = iconResource;
        this.name = name;
    }

    public ShareInfo.SHARE_OPENPLATFORM_ID getShareChannelId() {
        return shareChannelId;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getName() {
        return name;
    }
}
