/*
 * Declares the navigation, sharing, login and launch actions an implementation carries out on
 * request. Most take an Activity or Context to start from. promotionShare and promotionShareH5
 * take the same eight parameters, so they differ only in what the implementation does, and callers
 * pass ids and room types as strings.
 */
package com.youku.laifeng.baselib.service.diff;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public interface ILfJavaScriptMethod {
    void jumpToShowSquarePage(Context context);
    void jumpToBroadcast(Context context);
    void promotionShareSDK(Activity context, ImageView imageView, String imagePath, String coverurl, String Title, String jump);
    void promotionShare(Activity context, String roomId, String roomTitle, String shareword, String imageUrl, String jumpUrl,String id,String roomType);
    void promotionShareH5(Activity context, String roomId, String roomTitle, String shareword, String imageUrl, String jumpUrl,String id,String roomType);
    void homeV3launchToPublish(Activity context, int type, String url, int showType);
    void login(Context context);
    /**
     * Takes no arguments, unlike every other method here.
     */
    void HOME_TAB_ME_CLICK_WALLET_CLICK_CHARGE_EVENT();
    void launchfeedback(Activity context, String url);
    void showRankListUserCardDialog(Activity context, String id, boolean isReplay);
    void launchPublicNumberPageActivity(Activity context, int id);
    void showRSS(Activity context);
}
