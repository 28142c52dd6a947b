/*
 * Shares to QQ or QZone through the Tencent SDK. share fills a Bundle with the title, summary,
 * target url and an image, then routes the SDK listener's complete, error and cancel to the base
 * helpers. mToQzone, fixed at construction, picks between shareToQzone and shareToQQ and decides
 * which panel entry initShareChannelInfo returns. share returns true once the SDK call is made,
 * not when the share succeeds; the outcome arrives later through the route.
 */
package com.youku.share.sdk.sharechannel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.youku.share.sdk.sharedata.ShareChannelInfo;
import com.youku.share.sdk.sharedata.ShareInfoExtend;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.share.sdk.shareutils.ShareLogger;
import com.youku.youkulive.usercenter.R;

/**
 * Shares to QQ friends, or to QZone when toQzone is set.
 */
public class ShareQQChannel extends BaseShareChannel {

    private final boolean mToQzone;

    public ShareQQChannel(boolean toQzone) {
        mToQzone = toQzone;
    }

    /**
     * Asks Tencent.createInstance on each call, always passing the application context.
     */
    private Tencent initQQSDK(Context context) {
        return Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
    }

    @Override
    public boolean openChannelAPP(Context context, ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        // A null context returns false before the SDK is touched.
        if (context == null) {
            return false;
        }
        return initQQSDK(context).openQQApp(context);
    }

    @Override
    public boolean share(Context context, ShareInfo shareContentData, ShareInfoExtend shareInfoExtend,
                         IShareChannelCallback route) {
        // A non-Activity context, such as the application context, returns false before the route
        // is set, so no callback fires.
        if (!(context instanceof Activity)) {
            return false;
        }
        // The route is stored before the SDK call, so the listener below has somewhere to report.
        setRouteCallback(route);
        Bundle params = new Bundle();
        params.putString(Tencent.SHARE_TO_QQ_TITLE, shareContentData.getTitle());
        params.putString(Tencent.SHARE_TO_QQ_SUMMARY, shareContentData.getDescription());
        params.putString(Tencent.SHARE_TO_QQ_TARGET_URL, shareContentData.getUrl());
        // An image share passes a local file path under the local-image key; any other type passes
        // the image url under the remote-image key, even when that url is null.
        if (isImageShare(shareContentData)) {
            params.putString(Tencent.SHARE_TO_QQ_IMAGE_LOCAL_URL, getLocalFilePath(shareContentData.getImageUrl()));
        } else {
            params.putString(Tencent.SHARE_TO_QQ_IMAGE_URL, shareContentData.getImageUrl());
        }
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                callbackCompleteByRoute();
            }

            @Override
            public void onError(UiError uiError) {
                // Logs the SDK error code and message before routing the error.
                ShareLogger.logD("ShareQQChannel error " + uiError.errorCode + " " + uiError.errorMessage);
                callbackErrorByRoute();
            }

            @Override
            public void onCancel() {
                callbackCancelByRoute();
            }
        };
        Tencent tencent = initQQSDK(context);
        if (mToQzone) {
            tencent.shareToQzone((Activity) context, params, listener);
        } else {
            tencent.shareToQQ((Activity) context, params, listener);
        }
        return true;
    }

    @Override
    protected ShareChannelInfo initShareChannelInfo() {
        // Reads mContext for the label, so the channel must have come from create.
        return mToQzone
                ? new ShareChannelInfo(ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQSPACE,
                R.drawable.lf_icon_qqkongjian, mContext.getString(R.string.share_third_qzone))
                : new ShareChannelInfo(ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQ,
                R.drawable.lf_icon_qq, mContext.getString(R.string.share_third_qq));
    }
}
