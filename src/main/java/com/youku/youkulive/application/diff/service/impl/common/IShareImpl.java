/*
 * Dispatches share requests by type. After logging the share data and passing a 2000 ms double
 * click guard, type 7 shares a replay, 9 a short video, 6 a broadcast and 11 a short video room; 2
 * and 212 show nothing; any other type opens the standard share panel from LFShareAPI. The guard
 * time is a static field shared by all instances, so a second share call within 2 seconds anywhere
 * in the process is dropped. The short video room path reads its report settings from the extras
 * and builds the panel inside a Runnable posted through UIUtil.post.
 */
package com.youku.youkulive.application.diff.service.impl.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.common.IShareCallBack;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomReportUtil;
import com.youku.youkulive.application.widgets.share.LFShareAPI;
import com.youku.youkulive.application.widgets.share.SharePanel;

import java.util.HashMap;
import java.util.List;

public class IShareImpl implements IShare{

    /**
     * Type value that, like 2, is passed over without showing a share panel.
     */
    int TYPE_SHARE_QRCODE = 212;

    @Override
    public void share(Activity context, int type, LFShare lfShare) {
        // A null share is ignored entirely: nothing is logged and the click time is not updated.
        if(lfShare!=null){

        MyLog.i("IShare", "title= " + lfShare.title
                + "\ncontent= " + lfShare.content
                + "\ncoverUrl= " + lfShare.coverUrl
                + "\njumpUrl= " + lfShare.jumpUrl
                + "\nweixin_url= " + lfShare.weixin_url
                + "\nweibo_url= " + lfShare.weibo_url
                + "\nother_url= " + lfShare.other_url
                + "\n"
        );


        // The guard runs before the type check, so even types 2 and 212, which show nothing,
        // refresh the click time and block a following share for 2 seconds.
        if(!isFastDoubleClick()){
            if (type == 7){
                shareReplay(context,lfShare);
            }else if(type == 9) {
                shareSV(context, lfShare);
            }else if(type == 6)
            {
                shareBroadcast(context,lfShare);
            }else if(type == 11) {
                shareSvRoom( context,  lfShare);
            }else if(type == 2 || type == TYPE_SHARE_QRCODE) {
                // no share panel for these types
            }else
            {
                LFShareAPI.getInstance().makeSharePanel(context, lfShare).show();
            }

        }
          }
    }
    private void shareSvRoom(Activity context, final LFShare lfShare) {
        // The extras must be set, since a null extra throws NullPointerException here. A missing
        // isReport key reads as false and a missing bid reads as null.
        final boolean isReport = lfShare.extra.getBoolean("isReport");
        final String bid = lfShare.extra.getString("bid");

        // The flags are read before posting, so the Runnable captures fixed values; the panel is
        // built and shown only when the posted Runnable runs.
        UIUtil.post(new Runnable() {
            @Override
            public void run() {
                LFShareAPI lfShareAPI = LFShareAPI.getInstance()
                        .makeSharePanel(context, lfShare);
                // Only when isReport is true does the panel show a report button, and clicking it
                // reports the captured bid through SVRoomReportUtil.
                if(isReport){
                    lfShareAPI.setReportBtnVisibility(true)
                            .setOnReportBtnClick(new SharePanel.OnReportBtnClick() {
                                @Override
                                public void onClick() {
                                    new SVRoomReportUtil(context).report(bid);
                                }
                            });
                }
                lfShareAPI
                        .show();
            }
        });
    }
    private void shareReplay(Activity activity,LFShare data) {
        // a given share type shares directly, otherwise the panel is shown
        if (data.extra != null && data.extra.containsKey("SHARE_TYPE")) {
            // The value is cast and unboxed, so it must be a non-null Integer. For example, an
            // extra with SHARE_TYPE 3 sends data straight to singleShare with 3, and no panel
            // appears.
            int type = (int) data.extra.get("SHARE_TYPE");
            LFShareAPI.getInstance().singleShare(activity, data, type);
        } else {
            LFShareAPI.getInstance().makeSharePanel(activity,data).show();
        }
    }

    private void shareBroadcast(Activity activity,LFShare data) {
        if (data.extra != null) {
            String roomID = data.extra.getString("roomId");

        }

        String liveUrl;
        // The jump url falls back to weixin_url when it is null or empty; for example, jumpUrl ""
        // with weixin_url set gives that weixin url. The result is written back into data before
        // the panel is built.
        if(TextUtils.isEmpty(data.jumpUrl)){
            liveUrl = data.weixin_url;
        }else {
            liveUrl = data.jumpUrl;
        }
        data.jumpUrl = liveUrl;
        LFShareAPI.getInstance().makeSharePanel(activity, data).show();
    }

    private void shareSV(Activity activity,LFShare data) {
        String shareTitle = "";
        String shareDesc = "";
        String weixin_url = "";
        String weibo_url = "";
        String other_url = "";
        String image = "";
        // Each field stays an empty string when there is no extra, and becomes null for any key
        // missing from an extra that is present.
        if (data.extra != null) {
            shareTitle = data.extra.getString("shareTitle");
            shareDesc = data.extra.getString("shareTopic");
            weixin_url = data.extra.getString("weixin_url");
            weibo_url = data.extra.getString("weibo_url");
            other_url = data.extra.getString("other_url");
            image = data.extra.getString("image");
        }
    }

    @Override
    public void shareCallBack(Activity context, int type, LFShare data, IShareCallBack shareCallBack) {
        // Only type 8 is recognised. It needs non-null extras holding a HashMap under map and a
        // List under list, or the casts throw; any other type returns without effect.
        switch (type){
            case 8:
                String roomID = data.extra.getString("roomId");
                String roomType = data.extra.getString("roomType");
                HashMap<String,String> map = (HashMap<String, String>) data.extra.getSerializable("map");
                List<Bitmap> list = (List<Bitmap>) data.extra.getSerializable("list");
                return;
        }
    }

    /**
     * Time of the last accepted share in milliseconds. It starts at 0, so the first call always
     * passes.
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick(){
        long time = System.currentTimeMillis();
        // A call within 2000 ms of the last accepted one counts as a double click and keeps the
        // stored time, so repeated taps do not extend the window. Calls at 0, 1500 and 2100 ms
        // give false, true and false.
        if (time - lastClickTime < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
