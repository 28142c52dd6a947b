/*
 * Share-channel base. create maps an open-platform id to a concrete channel bound to the
 * application context. shareToOpenPlatform loads a thumbnail, picks the channel and wraps the
 * caller's callback in a route that adds the platform id. Subclasses call setRouteCallback inside
 * share and later report through the complete, cancel and error route helpers. These helpers do
 * nothing while no route is set.
 */
package com.youku.share.sdk.sharechannel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.youku.share.sdk.sharedata.ShareChannelInfo;
import com.youku.share.sdk.sharedata.ShareInfoExtend;
import com.youku.share.sdk.shareinterface.IShareCallback;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.share.sdk.shareutils.ShareLogger;

import java.io.File;

/**
 * Base class of the share channels: keeps the route that the share result is reported through,
 * and builds the channel for an open platform id.
 */
public abstract class BaseShareChannel {

    /**
     * Only create sets this, to the application context, so subclasses that read it, for example
     * for resource strings, need the channel to come from create.
     */
    protected Context mContext;

    /**
     * A channel keeps a single route; a later setRouteCallback replaces the earlier one.
     */
    private IShareChannelCallback mRouteCallback;

    public abstract boolean openChannelAPP(Context context, ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId);

    public abstract boolean share(Context context, ShareInfo shareContentData, ShareInfoExtend shareInfoExtend,
                                  IShareChannelCallback route);

    protected abstract ShareChannelInfo initShareChannelInfo();

    public void setRouteCallback(IShareChannelCallback route) {
        mRouteCallback = route;
    }

    protected void callbackCompleteByRoute() {
        if (mRouteCallback != null) {
            mRouteCallback.onShareComplete();
        }
    }

    protected void callbackCancelByRoute() {
        if (mRouteCallback != null) {
            mRouteCallback.onShareCancel();
        }
    }

    protected void callbackErrorByRoute() {
        if (mRouteCallback != null) {
            mRouteCallback.onShareError();
        }
    }

    /**
     * "file://" urls and plain paths give the file path; anything else is returned as it is.
     */
    protected String getLocalFilePath(String imageUrl) {
        if (imageUrl != null && imageUrl.startsWith("file://")) {
            return imageUrl.substring("file://".length());
        }
        return imageUrl;
    }

    /**
     * An image share needs a non-empty image url and type IMAGE or GIF. A null shareInfo gives
     * false.
     */
    protected boolean isImageShare(ShareInfo shareInfo) {
        return shareInfo != null && !TextUtils.isEmpty(shareInfo.getImageUrl())
                && (shareInfo.getType() == ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_IMAGE
                || shareInfo.getType() == ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_GIF);
    }

    public static BaseShareChannel create(Context context, ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        BaseShareChannel channel;
        // Switching on a null id throws NullPointerException; shareToOpenPlatform rejects null
        // before it calls this.
        switch (openPlatformId) {
            case SHARE_OPENPLATFORM_ID_WEIXIN:
                channel = new ShareWeixinChannel();
                break;
            case SHARE_OPENPLATFORM_ID_WEIXINCIRCLE:
                channel = new ShareWeixinCircleChannel();
                break;
            case SHARE_OPENPLATFORM_ID_WEIBO:
                channel = new ShareWeiboChannel();
                break;
            case SHARE_OPENPLATFORM_ID_QQ:
                channel = new ShareQQChannel(false);
                break;
            case SHARE_OPENPLATFORM_ID_QQSPACE:
                channel = new ShareQQChannel(true);
                break;
            // Any id not listed above gets a ShareDingdingChannel.
            default:
                channel = new ShareDingdingChannel();
                break;
        }
        // Stores the application context rather than the activity, so the channel holds no
        // activity reference. The context passed in must not be null.
        channel.mContext = context.getApplicationContext();
        return channel;
    }

    /**
     * Hands the share to the channel of openPlatformId; the outcome reaches callback (if any)
     * with that platform id. A local cover image becomes the thumbnail.
     */
    public static boolean shareToOpenPlatform(Activity activity, ShareInfo shareInfo, final IShareCallback callback,
                                              final ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        // A missing activity, info or id returns false at once and fires no callback.
        if (activity == null || shareInfo == null || openPlatformId == null) {
            return false;
        }
        ShareLogger.logD("shareToOpenPlatform " + openPlatformId + " url=" + shareInfo.getUrl());
        // The thumbnail is loaded on the calling thread before the channel is chosen. A null
        // bitmap gives an extend with no thumb bytes.
        ShareInfoExtend extend = new ShareInfoExtend(loadThumb(shareInfo.getImageUrl()));
        BaseShareChannel channel = create(activity, openPlatformId);
        // The route adds openPlatformId to each outcome and skips a null callback. The result
        // returned is the channel's own result from share.
        return channel.share(activity, shareInfo, extend, new IShareChannelCallback() {
            @Override
            public void onShareComplete() {
                if (callback != null) {
                    callback.onShareComplete(openPlatformId);
                }
            }

            @Override
            public void onShareCancel() {
                if (callback != null) {
                    callback.onShareCancel(openPlatformId);
                }
            }

            @Override
            public void onShareError() {
                if (callback != null) {
                    callback.onShareError(openPlatformId);
                }
            }
        });
    }

    /**
     * Only existing local files are read; remote urls, missing files and undecodable images all
     * yield null.
     */
    private static Bitmap loadThumb(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        String path = imageUrl.startsWith("file://") ? imageUrl.substring("file://".length()) : imageUrl;
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes at a quarter of the width and height, e.g. 1200x800 becomes
        // 300x200. The image is then scaled to 150x150 without keeping its aspect ratio.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, 150, 150, true);
    }
}
