/*
 * Turns an LFShare into the share SDK's ShareInfo and passes it to BaseShareChannel for one
 * platform, toasting when the share is cancelled or fails. singleShare maps an integer platform
 * code to the SDK's platform enum and always sends a web share, while SharePanel calls share
 * directly with its own share type. toShareInfo picks the link per platform and fills title,
 * description, link and cover image from the share data.
 */
package com.youku.youkulive.application.widgets.share;

import android.app.Activity;
import android.text.TextUtils;

import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.share.sdk.sharechannel.BaseShareChannel;
import com.youku.share.sdk.shareinterface.IShareCallback;
import com.youku.share.sdk.shareinterface.ShareInfo;

public class ShareUtil {

    /**
     * Only TYPE_IMAGE is checked in toShareInfo; TYPE_WEB or any other value produces web output.
     */
    public static final int TYPE_WEB = 100;
    public static final int TYPE_IMAGE = 200;

    /**
     * Platform codes of singleShare (the "SHARE_TYPE" extra), the same as the anchor share panels use.
     */
    public static final int PLATFORM_WEIBO = 1;
    public static final int PLATFORM_WEIXIN_CIRCLE = 2;
    public static final int PLATFORM_WEIXIN = 3;
    public static final int PLATFORM_QQ = 4;
    public static final int PLATFORM_DINGDING = 5;
    public static final int PLATFORM_QQ_SPACE = 6;

    public static void singleShare(Activity context, LFShare shareData, int type) {
        ShareInfo.SHARE_OPENPLATFORM_ID platform = null;
        // Codes outside 1 to 6 match no case and leave platform null, so the call returns without
        // sharing; for example 3 maps to WeChat and 6 to QQ space.
        switch (type) {
            case PLATFORM_WEIBO:
                platform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO;
                break;
            case PLATFORM_WEIXIN_CIRCLE:
                platform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE;
                break;
            case PLATFORM_WEIXIN:
                platform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN;
                break;
            case PLATFORM_QQ:
                platform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQ;
                break;
            case PLATFORM_DINGDING:
                platform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_DINGDING;
                break;
            case PLATFORM_QQ_SPACE:
                platform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQSPACE;
                break;
            default:
                break;
        }
        // The null checks come after the switch, so an unknown code, a null activity or null share
        // data all end the call silently.
        if (context == null || shareData == null || platform == null) {
            return;
        }
        // Always TYPE_WEB, so this entry point never produces an image share.
        share(context, shareData, TYPE_WEB, platform);
    }

    /**
     * Hands the share to the channel's SDK; a failed share shows a toast.
     */
    static void share(final Activity activity, LFShare shareData, int shareType,
                      ShareInfo.SHARE_OPENPLATFORM_ID platform) {
        ShareInfo shareInfo = toShareInfo(shareData, shareType, platform);
        // On success the callback does nothing; the cancel and error toasts use the activity
        // passed to share.
        BaseShareChannel.shareToOpenPlatform(activity, shareInfo, new IShareCallback() {
            @Override
            public void onShareComplete(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
            }

            @Override
            public void onShareCancel(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
                ToastUtil.showToast(activity, "已取消分享");
            }

            @Override
            public void onShareError(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
                ToastUtil.showToast(activity, "分享失败");
            }
        }, platform);
    }

    /**
     * The link is the platform's own url (weixin_url for WeChat and Moments, weibo_url for Weibo,
     * other_url for the rest) when set, else jumpUrl.
     */
    static ShareInfo toShareInfo(LFShare shareData, int shareType, ShareInfo.SHARE_OPENPLATFORM_ID platform) {
        String url;
        // shareData is read without a null check, so callers must pass a non-null value;
        // singleShare checks this before calling.
        if (platform == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN
                || platform == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE) {
            url = shareData.weixin_url;
        } else if (platform == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO) {
            url = shareData.weibo_url;
        } else {
            url = shareData.other_url;
        }
        // isEmpty catches both null and empty strings, so a Weibo share with no weibo_url falls
        // back to jumpUrl.
        if (TextUtils.isEmpty(url)) {
            url = shareData.jumpUrl;
        }
        // The source id is fixed for every share; title, content and coverUrl pass through
        // unchanged, even when null.
        return new ShareInfo()
                .setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_YOUKULIVE)
                .setType(shareType == TYPE_IMAGE ? ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_IMAGE
                        : ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_WEB)
                .setTitle(shareData.title)
                .setDescription(shareData.content)
                .setUrl(url)
                .setImageUrl(shareData.coverUrl);
    }
}
