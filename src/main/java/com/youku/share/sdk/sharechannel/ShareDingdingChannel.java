/*
 * Shares web pages or local images to DingTalk through its share SDK, and opens the DingTalk app
 * on request. share creates a fresh API object, stores the route callback and sends one request,
 * whose kind isImageShare decides. No response receiver is registered, so the route hears only of
 * a send that fails, as an error. share itself returns true whatever happens.
 */
package com.youku.share.sdk.sharechannel;

import android.content.Context;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.youku.share.sdk.sharedata.ShareChannelInfo;
import com.youku.share.sdk.sharedata.ShareInfoExtend;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.share.sdk.shareutils.ShareLogger;
import com.youku.youkulive.usercenter.R;

/**
 * Class share to Dingding <br>
 */
public class ShareDingdingChannel extends BaseShareChannel {

    @Override
    public boolean openChannelAPP(Context context, ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        // A null context returns false before any SDK object is made.
        if (context == null) {
            return false;
        }

        IDDShareApi ddShareApi = initDingdingSDK(context);
        ddShareApi.openDDApp();
        return true;
    }

    @Override
    public boolean share(Context context, ShareInfo shareContentData, ShareInfoExtend shareInfoExtend,
                         IShareChannelCallback route) {
        IDDShareApi ddShareApi = initDingdingSDK(context);
        setRouteCallback(route);

        if (isImageShare(shareContentData)) {
            shareLocalImage(ddShareApi, context, shareContentData, shareInfoExtend);
        } else {
            shareWebPage(ddShareApi, context, shareContentData, shareInfoExtend);
        }

        // True even when sendReq failed; that failure reaches the route as an error instead.
        return true;
    }

    @Override
    protected ShareChannelInfo initShareChannelInfo() {
        // Ties the DingTalk platform id to its icon and to its display name, read from string
        // resources.
        return new ShareChannelInfo(ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_DINGDING,
                R.drawable.share_youku_sdk_dingding_icon,
                mContext.getString(R.string.share_third_dingding));
    }

    private IDDShareApi initDingdingSDK(Context context) {
        ShareLogger.logD("initDingdingSDK()");
        return DDShareApiFactory.createDDShareApi(context, "YOUR_DINGDING_APP_ID",
                true);
    }

    private void shareWebPage(IDDShareApi ddShareApi, Context context, ShareInfo shareContentData,
                              ShareInfoExtend shareInfoExtend) {
        DDWebpageMessage webPageObject = new DDWebpageMessage();
        webPageObject.mUrl = shareContentData.getUrl();

        DDMediaMessage webMessage = new DDMediaMessage();
        webMessage.mMediaObject = webPageObject;
        webMessage.mTitle = shareContentData.getTitle();
        // Title, content and thumbnail are copied as given, with no empty check on the
        // description.
        webMessage.mContent = shareContentData.getDescription();
        webMessage.mThumbData = shareInfoExtend.getThumbByte();

        SendMessageToDD.Req webReq = new SendMessageToDD.Req();
        webReq.mMediaMessage = webMessage;
        // On a false result the route is told of an error, and nothing else is undone.
        boolean res = ddShareApi.sendReq(webReq);
        if (!res) {
            ShareLogger.logD("shareWebPage2Dingding sendReq error");
            callbackErrorByRoute();
        }
    }

    private void shareLocalImage(IDDShareApi ddShareApi, Context context, ShareInfo shareContentData,
                                 ShareInfoExtend shareInfoExtend) {
        DDImageMessage imageObject = new DDImageMessage();
        // The image is sent by the local path from getLocalFilePath. This message carries only the
        // thumbnail and the image, with no title or text.
        imageObject.mImagePath = getLocalFilePath(shareContentData.getImageUrl());

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mThumbData = shareInfoExtend.getThumbByte();
        mediaMessage.mMediaObject = imageObject;

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        boolean res = ddShareApi.sendReq(req);
        if (!res) {
            ShareLogger.logD("shareLocalImage2Dingding sendReq error");
            callbackErrorByRoute();
        }
    }

}
