/*
 * Immutable panel entry: a channel id, an icon resource and a display name, all held in final
 * fields set by the constructor.
 */
package com.youku.share.sdk.sharedata;

import com.youku.share.sdk.shareinterface.ShareInfo;

/**
 * 分享渠道在面板上的显示信息：渠道 id、图标资源和名称。
 */
public class ShareChannelInfo {
    public final ShareInfo.SHARE_OPENPLATFORM_ID shareChannelId;
    /**
     * A drawable resource id, such as R.drawable.lf_icon_qq.
     */
    public final int iconResource;
    public final String name;

    public ShareChannelInfo(ShareInfo.SHARE_OPENPLATFORM_ID shareChannelId, int iconResource, String name) {
        this.shareChannelId = shareChannelId;
        this.iconResource = iconResource;
        this.name = name;
    }
}
