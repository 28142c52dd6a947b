/*
 * Weixin circle channel that returns true from getIsTimeLine, unlike the friends channel, and
 * gives the panel the circle icon and name.
 */
package com.youku.share.sdk.sharechannel;

import com.youku.share.sdk.sharedata.ShareChannelInfo;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.youkulive.usercenter.R;

public class ShareWeixinCircleChannel extends BaseShareWeixinChannel {

    @Override
    protected boolean getIsTimeLine() {
        return true;
    }

    @Override
    protected ShareChannelInfo initShareChannelInfo() {
        // Reads mContext for the name, so the channel must come from create.
        return new ShareChannelInfo(ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE,
                R.drawable.lf_icon_pengyouquan, mContext.getString(R.string.share_third_weixin_circle));
    }
}
