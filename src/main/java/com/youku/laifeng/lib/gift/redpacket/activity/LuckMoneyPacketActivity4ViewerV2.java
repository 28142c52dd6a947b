package com.youku.laifeng.lib.gift.redpacket.activity;

import android.app.Activity;
import android.content.Intent;

import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.giftshowwidget.ILuckMoneyPacketActivity4ViewerV2;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;
import com.youku.laifeng.lib.gift.redpacket.model.LuckeyPacketUiInfoV2;

import org.json.JSONObject;

/**
 * The big red packet a viewer sent to the room: grabbed with PLUGrabRedpack; the viewer record
 * screen shows the result or who got what.
 */
public class LuckMoneyPacketActivity4ViewerV2 extends LuckMoneyPacketActivityV2 {

    public static void start(Activity activity, LuckeyPacketUiInfoV2 info, int height, int roomType) {
        activity.startActivity(intent(activity, LuckMoneyPacketActivity4ViewerV2.class, info, height, roomType));
    }

    @Override
    protected void openEvent() {
        LaifengService.getService(ILuckMoneyPacketActivity4ViewerV2.class).onEvent_COMMUNITY_CLICK_OPENRP(this);
    }

    @Override
    protected void sendGrab() {
        try {
            String key = "PLUGrabRedpack";
            mGrabSid = SocketIOClient.getInstance().getSid(key);
            JSONObject args = new JSONObject();
            args.put("_sid", mGrabSid);
            args.put("r", String.valueOf(mInfo.mId));
            SocketIOClient.getInstance().sendUp(mGrabSid, key, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(ImUpDownEvents.GrabRedPackResponseEvent event) {
        // anchor packets only
    }

    public void onEventMainThread(ImUpDownEvents.GrabViewerRedPackResponseEvent event) {
        WaitingProgressDialog.close();
        if (event.isTimeOut) {
            ToastUtil.showToast(getApplicationContext(), "数据超时了");
            return;
        }
        try {
            JSONObject body = new JSONObject(event.responseArgs).optJSONObject("body");
            RedPacketRecordActivity4ViewerV2.launch(this, mHeight, body == null ? "" : body.toString(), String.valueOf(mInfo.mId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onClickDetail() {
        LaifengService.getService(ILuckMoneyPacketActivity4ViewerV2.class).onEvent_COMMUNITY_CLICK_DETAILRP(this);
        LuckeyMoneyPacketHelperV2 helper = LuckeyMoneyPacketHelperV2.getInstance();
        if (helper != null) {
            helper.requestPLUGrabedRedpackUserList(mInfo.mId);
        }
        finish();
    }

    @Override
    protected void hooks(int what) {
        ILuckMoneyPacketActivity4ViewerV2 hook = LaifengService.getService(ILuckMoneyPacketActivity4ViewerV2.class);
        if (what == 0) {
            hook.onResume(this);
        } else if (what == 1) {
            hook.onPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LaifengService.getService(ILuckMoneyPacketActivity4ViewerV2.class).onActivityResult(this, requestCode, resultCode, data);
    }
}
