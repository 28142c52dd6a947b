/*
 * Carries out actions requested through the JavaScript method interface. The two promotion share
 * methods build an LFShare from the room title, cover image and jump URL, put the room id in an
 * extra Bundle, and hand it to the registered IShare service with type 2. Other entries log their
 * arguments, fire a statistics event, open a public number page, or show a rank list user card
 * over a MultiBroadcastActivity. The square page, broadcast, SDK share, login and RSS entries do
 * nothing.
 */
package com.youku.youkulive.application.diff.service.impl.basewidget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.ILfJavaScriptMethod;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.activity.PublicNumberPageActivity;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.usercard.live.landscape.ui.RankListUserCardDialog;
import com.youku.youkulive.application.manager.LFStatistics;

public class ILfJavaScriptMethodImpl implements ILfJavaScriptMethod {
    private static final String TAG = "ILfJavaScriptMethodImpl";

    public ILfJavaScriptMethodImpl() {

    }

    @Override
    public void jumpToShowSquarePage(Context context) {

    }

    @Override
    public void jumpToBroadcast(Context context) {

    }

    @Override
    public void promotionShareSDK(Activity context, ImageView imageView, String imagePath, String coverurl,
                                  String Title, String jump) {

    }

    @Override
    public void promotionShare(final Activity context, String roomId, String roomTitle, String shareword,
                               String imageUrl, String jumpUrl,String id,String roomType) {
        MyLog.i("ILfJavaScriptMethodImpl","promotionShare>>>roomId="+roomId+",title="+roomTitle+",sharewords"+shareword
                +",imgurl="+imageUrl
                +",jumpurl="+jumpUrl
                +",userType="+id
                +",roomType="+roomType);
        LFShare shareData = new LFShare();
        shareData.title = roomTitle;
        // Content is set to the title, not to shareword; the share words, id and roomType
        // arguments reach only the log.
        shareData.content = roomTitle;
        shareData.coverUrl =imageUrl;
        shareData.jumpUrl = jumpUrl;
        Bundle bundle=new Bundle();
        // The room id travels in the extra Bundle under the key roomId, where the share service
        // can read it back.
        bundle.putString("roomId",roomId);
        shareData.extra =bundle;
        // With the IShareImpl in this document, type 2 first passes the 2000 ms double click guard
        // and then falls into the branch that shows no panel.
        LaifengService.getService(IShare.class).share(context, 2, shareData);
    }

    @Override
    public void promotionShareH5(final Activity context, String roomId, String roomTitle, String shareword,
                                 String imageUrl, String jumpUrl,String id,String roomType) {
        // Same steps as promotionShare, including the log text promotionShare, so log lines from
        // the two entries read alike.
        MyLog.i("ILfJavaScriptMethodImpl","promotionShare>>>roomId="+roomId+",title="+roomTitle+",sharewords"+shareword
                +",imgurl="+imageUrl
                +",jumpurl="+jumpUrl
                +",userType="+id
                +",roomType="+roomType);
        LFShare shareData = new LFShare();
        shareData.title = roomTitle;
        shareData.content = roomTitle;
        shareData.coverUrl =imageUrl;
        shareData.jumpUrl = jumpUrl;
        Bundle bundle=new Bundle();
        bundle.putString("roomId",roomId);
        shareData.extra =bundle;
        LaifengService.getService(IShare.class).share(context, 2, shareData);
    }

    @Override
    public void homeV3launchToPublish(Activity context, int type, String url, int showType) {
        // Only logs the request; no publish screen is opened here.
        MyLog.i("ILfJavaScriptMethodImpl","homeV3launchToPublish>>>type="+type+",external="+url+",publishType="+showType);
    }

    @Override
    public void login(Context context) {
    }

    @Override
    public void HOME_TAB_ME_CLICK_WALLET_CLICK_CHARGE_EVENT() {

        // Records the charge click from the wallet on the me tab as a named statistics event.
        LFStatistics.onEvent("home_tab_me_click_wallet_click_charge");
    }

    @Override
    public void launchfeedback(Activity context, String url) {
        // The url argument is logged under the label username; nothing is launched.
        MyLog.i("ILfJavaScriptMethodImpl", "launchfeedback>>>username=" + url);
    }

    @Override
    public void showRankListUserCardDialog(Activity context, String id,
                                           boolean isReplay) {
        MyLog.i("ILfJavaScriptMethodImpl", "showRankListUserCardDialog>>>targetUserId=" + id + ",isRePlay=" + isReplay);

        // The context must be a MultiBroadcastActivity, because its fragment manager hosts the
        // dialog and its room id is passed along with the target user id and replay flag. Any
        // other activity makes the cast throw ClassCastException.
        RankListUserCardDialog.showDialog(((MultiBroadcastActivity) context)
                        .getSupportFragmentManager(),
                ((MultiBroadcastActivity) context)
                        .getmRoomId(), id, isReplay);

    }

    @Override
    public void launchPublicNumberPageActivity(Activity context, int id) {
        MyLog.i("ILfJavaScriptMethodImpl", "launchPublicNumberPageActivity>>>userId=" + id);
        // The int id is passed unchanged, together with the activity, to
        // PublicNumberPageActivity.launch.
        PublicNumberPageActivity.launch(context, id);
    }

    @Override
    public void showRSS(Activity context) {

    }
}
