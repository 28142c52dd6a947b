/*
 * Turns raw mic-link push messages into calls on the MicLinkManager singleton, on behalf of the
 * user whose ID the handler was built with. Most entry methods parse the argument as a JSON
 * object, take its body string, deserialize it with FastJsonTools into a model class and forward
 * the result. The stored user ID decides which messages concern this user: order-change actions
 * apply only when ext.tuid matches it, and agree notices only when targetuserid matches it. A JSON
 * parse error is printed and the message is dropped, except in the switch message, which still
 * reports false.
 */
package com.youku.miclink.msg;

import com.youku.laifeng.baselib.support.model.mic.MicStream;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.miclink.MicLinkManager;
import com.youku.miclink.model.msg.MicChangeInfo;
import com.youku.miclink.model.msg.MicLinkAgreeInfo;
import com.youku.miclink.model.msg.MicOderChangeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MicMsgHandler {

    /**
     * Set once in the constructor and compared against target IDs to pick out messages aimed at
     * this user.
     */
    private long mUid;

    public MicMsgHandler(long uid) {
        this.mUid = uid;
    }

    public void onMicChanged(String arg) {
        String body = null;
        try {
            JSONObject jsArgs = new JSONObject(arg);
            body = jsArgs.optString("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (body != null) {
            MicChangeInfo info = FastJsonTools.deserialize(body, MicChangeInfo.class);

            //返回麦列表消息
            MicLinkManager.getInstance().onMicChanged(info.mcs);
        }
    }

    public void onMicOderChanged(String arg) {
        String body = null;
        try {
            JSONObject jsArgs = new JSONObject(arg);
            body = jsArgs.optString("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (body != null) {
            // 返回麦列表顺序改变
            MicOderChangeInfo info = FastJsonTools.deserialize(body, MicOderChangeInfo.class);
            // The order list is forwarded before any actions are handled, so the manager already
            // has the new queue when a deny arrives.
            MicLinkManager.getInstance().onMicOrderChanged(info.ul);

            // 处理发给当前用户的动作
            if (info.ext != null)
                if (mUid == info.ext.tuid && info.ext.acts != null && !info.ext.acts.isEmpty())
                    for (String action : info.ext.acts)
                    {
                        //处理拒绝连麦
                        switch (action)
                        {
                            // Only DENY_JOIN_MIC is acted on; any other action matches no case and
                            // is ignored, and a repeated entry calls onJoinMicDenied again.
                            // Example: acts = [DENY_JOIN_MIC, DENY_JOIN_MIC] with tuid equal to
                            // mUid gives two calls.
                            case MicMsgConstants.MIC_ORDER_CHANGE_ACTION_DENY_JOIN_MIC:
                                MicLinkManager.getInstance().onJoinMicDenied();
                                break;
                        }
                    }

        }
    }

    public void onMicStreamChanged(String arg) {
        String strStream = null;
        try {
            JSONObject jsArgs = new JSONObject(arg);
            strStream = jsArgs.optString("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (strStream != null) {
            MicStream stream = FastJsonTools.deserialize(strStream, MicStream.class);
        }
    }

    public void onLinkMicSwitch(String arg) {
        // Starts false, so a parse failure or a missing enable key (optBoolean's default is false)
        // reports the feature as disabled.
        boolean enabled = false;
        try {
            JSONObject jsArgs = new JSONObject(arg);
            String body = jsArgs.optString("body");
            if (body != null) {
                JSONObject jsBody = new JSONObject(body);
                enabled = jsBody.optBoolean("enable");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the manager is notified for every message, even after a JSON error.
        MicLinkManager.getInstance().onMicLinkSwitchEnabled(enabled);
    }

    /**
     * 收到开始连麦通知消息
     */
    public void onLinkMicAgree(String arg) {
        try {
            JSONObject jsArgs = new JSONObject(arg);
            // optLong returns 0 when the key is absent or not numeric, so such a message matches
            // only a handler built with uid 0.
            long targetId = jsArgs.optLong("targetuserid");

            // 被连麦人收到
            if (mUid == targetId) {
                String body = jsArgs.optString("body");
                // The body is deserialized only for the target user; every other user skips it.
                MicLinkAgreeInfo info = FastJsonTools.deserialize(body, MicLinkAgreeInfo.class);
                MicLinkManager.getInstance().onMicLinkAgree(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
