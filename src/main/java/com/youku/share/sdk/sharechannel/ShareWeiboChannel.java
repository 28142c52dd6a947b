/*
 * Shares to Sina Weibo through WbShareHandler. share builds one text, attaches a local image path
 * for image shares plus the thumbnail bytes, then maps the SDK's success, cancel and failure onto
 * the base route. openChannelAPP and share both need an Activity context and return false for any
 * other context.
 */
package com.youku.share.sdk.sharechannel;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.share.WeiboMultiMessage;
import com.youku.share.sdk.sharedata.ShareChannelInfo;
import com.youku.share.sdk.sharedata.ShareInfoExtend;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.youkulive.usercenter.R;

/**
 * Shares to Sina Weibo: title, description and link as the text, a local image when there is one.
 */
public class ShareWeiboChannel extends BaseShareChannel {

    @Override
    public boolean openChannelAPP(Context context, ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        // Without an Activity no handler can be made, so the app is not opened.
        if (!(context instanceof Activity)) {
            return false;
        }
        return new WbShareHandler((Activity) context).openWeiboApp();
    }

    @Override
    public boolean share(Context context, ShareInfo shareContentData, ShareInfoExtend shareInfoExtend,
                         IShareChannelCallback route) {
        if (!(context instanceof Activity)) {
            return false;
        }
        // The route is stored before the message goes to the SDK.
        setRouteCallback(route);
        WeiboMultiMessage message = new WeiboMultiMessage();
        StringBuilder text = new StringBuilder();
        // Null parts are skipped and each later part gets a leading space, which trim removes when
        // the title is missing. For example, a null title, description d and url u give "d u".
        if (shareContentData.getTitle() != null) {
            text.append(shareContentData.getTitle());
        }
        if (shareContentData.getDescription() != null) {
            text.append(' ').append(shareContentData.getDescription());
        }
        if (shareContentData.getUrl() != null) {
            text.append(' ').append(shareContentData.getUrl());
        }
        message.text = text.toString().trim();
        // Only image or GIF shares with a url attach an image path; link shares send text and
        // thumbnail only.
        if (isImageShare(shareContentData)) {
            message.imagePath = getLocalFilePath(shareContentData.getImageUrl());
        }
        // The thumb stays null when no extend was given or no local image could be loaded.
        message.thumbData = shareInfoExtend == null ? null : shareInfoExtend.getThumbByte();
        WbShareHandler handler = new WbShareHandler((Activity) context);
        // Each share uses a fresh handler, and registerApp runs on it before shareMessage.
        handler.registerApp();
        handler.shareMessage(message, new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                callbackCompleteByRoute();
            }

            @Override
            public void onWbShareCancel() {
                callbackCancelByRoute();
            }

            @Override
            public void onWbShareFail() {
                callbackErrorByRoute();
            }
        });
        // True means the message was handed to the SDK; the result arrives later through the
        // route.
        return true;
    }

    @Override
    protected ShareChannelInfo initShareChannelInfo() {
        return new ShareChannelInfo(ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO,
                R.drawable.lf_icon_sina, mContext.getString(R.string.share_third_weibo));
    }
}
