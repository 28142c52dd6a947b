/*
 * Shares video, image or web page content to Weixin through the Weixin open SDK, sending to the
 * timeline or to a chat as the subclass's getIsTimeLine chooses. share builds a fresh API object,
 * stores the route callback, registers a local broadcast receiver, then sends the request built
 * for the content type. The result comes back as a local broadcast with ACTION_ON_RESPONSE; the
 * receiver maps it to complete, cancel or error on the route and then unregisters itself. If
 * sending fails, the error is reported at once and the receiver is unregistered.
 */
package com.youku.share.sdk.sharechannel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youku.share.sdk.sharedata.ShareInfoExtend;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.share.sdk.shareutils.ShareLogger;

/**
 * Base class of Weixin share channels <br>
 */
public abstract class BaseShareWeixinChannel extends BaseShareChannel {

    /**
     * Whatever delivers the Weixin response must broadcast locally with this action and put the
     * error code under EXTRA_ERROR_CODE, or the receiver, whose filter holds only this action,
     * never hears it.
     */
    public static final String ACTION_ON_RESPONSE = "youku.intent.action.WX_CALLBACK_ON_RESP";
    public static final String EXTRA_ERROR_CODE = "errorCode";

    /**
     * init & register WeixinSDK, need call it before use WeixinSDK.<br>
     */
    public IWXAPI initWeixinSDK(Context mContext) {
        // A new API object is created and registered on every call, and no reference to it is kept
        // between shares.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");
        mIWXAPI.registerApp("YOUR_WEIXIN_APP_ID");
        return mIWXAPI;
    }

    /**
     * open wei xin app<br>
     */
    @Override
    public boolean openChannelAPP(Context context, ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        if (context == null) {
            return false;
        }

        IWXAPI mIWXAPI = initWeixinSDK(context);
        mIWXAPI.openWXApp();
        return true;
    }

    @Override
    public boolean share(Context context, ShareInfo shareContentData, ShareInfoExtend shareInfoExtend, IShareChannelCallback route) {
        if (context == null) {
            return false;
        }

        IWXAPI mIWXAPI = initWeixinSDK(context);
        // The route is stored and the receiver registered before the request is sent, so a
        // response broadcast that arrives right after sendReq finds both in place.
        setRouteCallback(route);
        registerWeixinCallbackReceiver(context);

        if (shareContentData.getType() == ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_VIDEO) {
            shareVideo(mIWXAPI, context, shareContentData, shareInfoExtend);
        } else if (shareContentData.getType() == ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_GIF
                || shareContentData.getType() == ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_IMAGE) {
            shareImage(mIWXAPI, context, shareContentData, shareInfoExtend);
        } else {
            shareWeb(mIWXAPI, context, shareContentData, shareInfoExtend);
        }

        // Returns false whatever the send result; the outcome reaches the caller only through the
        // route callbacks.
        return false;
    }

    /**
     * if weixin channel or timeline, need override getIsTimeLine() to set the scene
     */
    protected abstract boolean getIsTimeLine();

    /**
     * Builds a video message that points at the content URL, with title and thumbnail bytes, and
     * sends it to the chosen scene.
     */
    private boolean shareVideo(IWXAPI mIWXAPI, Context context, ShareInfo shareContentData, ShareInfoExtend shareInfoExtend) {
        WXVideoObject videoObj = new WXVideoObject();
        videoObj.videoUrl = shareContentData.getUrl();

        WXMediaMessage msg = new WXMediaMessage(videoObj);
        msg.title = shareContentData.getTitle();
        // The description is set only when non-empty; otherwise the message keeps its default.
        if (!TextUtils.isEmpty(shareContentData.getDescription())) {
            msg.description = shareContentData.getDescription();
        }
        msg.thumbData = shareInfoExtend.getThumbByte();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = this.getIsTimeLine() ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // On a failed send no response broadcast will come, so the error is reported here and the
        // receiver registered by this share is removed.
        boolean res = mIWXAPI.sendReq(req);
        if (!res) {
            ShareLogger.logD("BaseShareWeixinChannel sendReq error");
            callbackErrorByRoute();
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }

        return res;
    }

    /** share LocalImage */
    private boolean shareImage(IWXAPI mIWXAPI, Context context, ShareInfo shareContentData, ShareInfoExtend shareInfoExtend) {
        WXImageObject wxImageObject = new WXImageObject();
        // getLocalFilePath turns the image URL into the local file path the image object reads;
        // image shares set no description.
        wxImageObject.setImagePath(getLocalFilePath(shareContentData.getImageUrl()));

        WXMediaMessage msg = new WXMediaMessage(wxImageObject);
        msg.title = shareContentData.getTitle();
        msg.thumbData = shareInfoExtend.getThumbByte();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = this.getIsTimeLine() ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        boolean res = mIWXAPI.sendReq(req);
        if (!res) {
            ShareLogger.logD("BaseShareWeixinChannel sendReq error");
            callbackErrorByRoute();
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }

        return res;
    }

    /** share WebPage */
    private boolean shareWeb(IWXAPI mIWXAPI, Context context, ShareInfo shareContentData, ShareInfoExtend shareInfoExtend) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContentData.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContentData.getTitle();
        if (!TextUtils.isEmpty(shareContentData.getDescription())) {
            msg.description = shareContentData.getDescription();
        }
        msg.thumbData = shareInfoExtend.getThumbByte();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = this.getIsTimeLine() ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        boolean res = mIWXAPI.sendReq(req);
        if (!res) {
            ShareLogger.logD("BaseShareWeixinChannel sendReq error");
            callbackErrorByRoute();
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }

        return res;
    }

    /**
     * Makes a transaction id from the type and the current millis. Type "img" at 1234567 ms gives
     * "img1234567", and a null type gives just "1234567".
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * Class WeixinCallbackReceiver : receives the locally broadcast Weixin share response<br>
     */
    class WeixinCallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
            case ACTION_ON_RESPONSE:
                // A missing extra yields -100, which falls to the default case and is reported as
                // an error.
                int errCode = intent.getIntExtra(EXTRA_ERROR_CODE, -100);
                ShareLogger.logD("WeixinCallbackReceiver onReceive errCode = " + errCode);

                switch (errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    callbackCompleteByRoute();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    callbackCancelByRoute();
                    break;
                // An auth denial and every unlisted code both end as an error on the route.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    callbackErrorByRoute();
                    break;
                default:
                    callbackErrorByRoute();
                    break;
                }
                break;
            default:
                break;
            }

            // Runs after every broadcast the receiver gets, so it handles one response and then
            // stops listening.
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.unregisterReceiver(this);
        }

    }

    /**
     * Holds only the receiver of the most recent share call, of any Weixin channel: each share
     * makes a new channel, so a share unregisters the one an earlier share left.
     */
    private static WeixinCallbackReceiver receiver;

    private void registerWeixinCallbackReceiver(Context context) {
        // Drops the receiver a previous share left registered, so one response broadcast does not
        // reach receivers from several shares.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        receiver = new WeixinCallbackReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ON_RESPONSE);

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(receiver, intentFilter);
    }

}
