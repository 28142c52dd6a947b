/*
 * Maps an integer share type to an open-platform id and hands the caller's ShareInfo and callback
 * to IShareManager, so callers can share without the panel.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share;

import android.app.Activity;

import com.youku.share.sdk.shareinterface.IShareCallback;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.youkulive.service.YKLiveService;

public class EduShareUtil {

    /**
     * Codes 1 to 6 each select one platform. Any other code leaves sharePlatform null, so nothing
     * is sent and the callback is never invoked.
     */
    public static void switchShareType(Activity activity, int shareType, ShareInfo shareInfo, IShareCallback iShareCallback) {
        try {
            ShareInfo.SHARE_OPENPLATFORM_ID sharePlatform = null;
            switch (shareType) {
                case 1:
                    sharePlatform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO;
                    break;
                case 2:
                    // Code 2 swaps title and description on the passed object itself, so the
                    // caller's ShareInfo stays swapped after this returns. This matches the swap
                    // EduSharePanel applies for SHARE_TYPE_WECHATCIRCLE.
                    String title = shareInfo.getTitle();
                    String content = shareInfo.getDescription();
                    shareInfo.setTitle(content);
                    shareInfo.setDescription(title);
                    sharePlatform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE;
                    break;
                case 3:
                    sharePlatform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN;
                    break;
                case 4:
                    sharePlatform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQ;
                    break;
                case 5:
                    sharePlatform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_DINGDING;
                    break;
                case 6:
                    sharePlatform = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQSPACE;
                    break;
            }

            if (null != sharePlatform) {
                YKLiveService.getService(IShareManager.class).shareToOpenPlatform(activity, shareInfo, iShareCallback, sharePlatform);
            }
        } catch (Exception e) {
            // Exceptions, such as a null shareInfo under code 2, are printed and swallowed, and
            // the caller gets no signal.
            e.printStackTrace();
        }
    }
}
