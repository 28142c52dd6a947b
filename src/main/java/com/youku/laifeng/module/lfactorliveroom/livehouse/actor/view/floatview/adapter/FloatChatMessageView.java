/*
 * Turns IM events arriving on the EventBus into chat box messages for the actor's float message
 * list. Each onEventMainThread handler builds a Message from the event's raw text or JSON, checks
 * the matching off switch where one exists, and calls addMessage. addMessage tells the registered
 * listener and then hands the message to the base view. The switch flags are copied from
 * LFActorDataUtil in the constructor and again on each updateMessageSwtich call. Roll notices from
 * the room info come in through setActorNoticeMesssages instead of the bus.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.FloatMessageUpdateListener;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.AttentionMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.FirstSendStarMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.Message;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NoticeMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.PraiseMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.RoomShareMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.ChatMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.EnterMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GiftMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GuardMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.ViewerRedPacketMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.model.OtherUserFirstPraiseModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatChatMessageView extends BaseFloatMessageView {
    private static final String TAG = "FloatChatMessage";

    /**
     * Receives each message that passes the filters, before the base view adds it; while it is
     * null, messages only reach the base view.
     */
    private FloatMessageUpdateListener mListener;
    /**
     * Each flag is true when its category is switched off; the handlers read these copies, not
     * LFActorDataUtil directly.
     */
    private boolean isDanmakuOff;//弹幕
    private boolean isEnterMsgOff;//进场消息
    private boolean isGiftMsgOff;//礼物消息
    private boolean isLotteryMsgOff;//抽奖动态
    private boolean isLikeMsgOff;//点赞消息
    private boolean isNotificationOff;//通知消息

    public FloatChatMessageView(@NonNull Context context) {
        this(context, null);
    }

    public FloatChatMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatChatMessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Switches are loaded before registering, so the first event delivered already sees them;
        // registering makes the onEventMainThread methods receive bus events on the main thread.
        updateMessageSwtich();
        EventBus.getDefault().register(this);
    }

    protected void initView(Context context) {
        super.initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setMessageListener(FloatMessageUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Call this again after a switch changes, since the handlers only consult the copied fields
     * and would otherwise keep filtering by the old values.
     */
    public void updateMessageSwtich() {
        MyLog.i(TAG, "updateMessageSwtich = ");
        isDanmakuOff = LFActorDataUtil.getDanmakuSwtich();//弹幕
        isEnterMsgOff = LFActorDataUtil.getEnterMsgSwtich();//进场消息
        isGiftMsgOff = LFActorDataUtil.getGiftMsgSwtich();//礼物消息
        isLotteryMsgOff = LFActorDataUtil.getLotteryMsgSwtich();//抽奖消息
        isLikeMsgOff = LFActorDataUtil.getLikeSwtich();//点赞消息
        isNotificationOff = LFActorDataUtil.getNotificationSwtich();//通知消息
        MyLog.i(TAG, "isGiftMsgOff = " + isGiftMsgOff);
    }

    /**
     * The listener is notified first and only for non-null messages; the message, even when null,
     * is then passed on to the base view.
     */
    public void addMessage(Message message) {
        if (message != null && mListener != null) {
            mListener.onMessageUpdate(message);
        }
        super.addMessage(message);
    }

    public void onEventMainThread(ImDownEvents.EnterMessageEvent event) {
        // Enter messages are gated by the enter-message switch.
        if (!isEnterMsgOff) {//进场消息开关
            MyLog.i(TAG, "<<<<<<<<<EnterMessage = " + event.args);
            String src = event.args;
            EnterMessage enterMsg = new EnterMessage(src);
            addMessage(enterMsg);
        }
    }

    public void onEventMainThread(ImDownEvents.ChatMessageEvent event) {
        // Chat messages follow the notification switch.
        if (!isNotificationOff) {//通知开关
            MyLog.i(TAG, "<<<<<<<<<ChatMessage = " + event.args);
            String src = event.args;
            ChatMessage chatMsg = new ChatMessage(src);
            addMessage(chatMsg);
        }
    }

    public void onEventMainThread(GiftMessage giftMsg) {
        // A lottery gift is shown only when the lottery switch is on, and an ordinary gift only
        // when the gift switch is on. For example, with gifts off and lottery on, isLottery true
        // gives (true || false) && (false || true), so it is shown, while isLottery false gives
        // (false || true) && (false || false), so it is dropped.
        if ((!isLotteryMsgOff || !giftMsg.isLottery()) && (!isGiftMsgOff || giftMsg.isLottery())) {//非抽奖且礼物不关闭 || 抽奖且抽奖开关打开
            MyLog.i(TAG, "<<<<<<<<<GiftMessage = " + giftMsg.toString());
            giftMsg.getGiftTargetId();
            addMessage(giftMsg);
        }
    }

    /**
     * Red packet, guard, attention, share and star events have no switch; only their own parsing
     * or field checks can drop them.
     */
    public void onEventMainThread(ImDownEvents.RedPack4ViewerComingResponseEvent event) {
        MyLog.i(TAG, "<<<<<<<<<RedPack4ViewerComingResponseEvent = ");
        String src = event.responseArgs;
        ViewerRedPacketMessage redPacketMsg = new ViewerRedPacketMessage(src);
        addMessage(redPacketMsg);
    }

    public void onEventMainThread(ImDownEvents.PurchaseGuardianEvent event) {
        MyLog.i(TAG, "<<<<<<<<<GuardMessage = " + event.args);
        String src = event.args;
        GuardMessage guardMsg = new GuardMessage(src);
        addMessage(guardMsg);

    }

    /**
     * Each roll entry's content becomes one NoticeMessage, in list order; a null or empty list
     * adds nothing, and notices bypass every switch.
     */
    public void setActorNoticeMesssages(List<ActorRoomInfo.RoomEntity.RollMsgEntity> list) {
        if (list != null && list.size() > 0) {
            List<String> contents = new ArrayList<>();
            for (ActorRoomInfo.RoomEntity.RollMsgEntity entity : list) {
                contents.add(entity.content);
            }
            setNoticeMessages(contents);
        }
    }

    private void setNoticeMessages(List<String> noticeMessages) {
        if (noticeMessages != null && noticeMessages.size() > 0) {
            for (String content : noticeMessages) {
                NoticeMessage noticeMessage = new NoticeMessage();
                noticeMessage.setNoticeContent(content);
                addMessage(noticeMessage);
            }
        }
    }

    /**
     * 处理关注消息
     *
     * @param event
     */
    public void onEventMainThread(ImDownEvents.IMUserAttentionEvent event) {
        MyLog.i(TAG, "<<<<<<<<<AttentionMessage = " + event.args);

        String src = event.args;
        try {
            // Malformed text makes the constructor throw, and a missing body makes getJSONObject
            // throw; both are caught and logged, and the event is dropped. optString keeps missing
            // name or id fields from throwing.
            JSONObject jsontemp = new JSONObject(src);
            JSONObject jsonbody = jsontemp.getJSONObject("body");
            String fanname = jsonbody.optString("fanName");
            String fanid = jsonbody.optString("fanId");
            AttentionMessage attentionMessage = new AttentionMessage();
            attentionMessage.setUserId(fanid);
            attentionMessage.setUserName(fanname);
            addMessage(attentionMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ImDownEvents.OtherUserFirstPraiseResonseEvent event) {
        // Only the like switch gates this; the deserialized body values are copied into the
        // message as the user id and name.
        if (!isLikeMsgOff) {//点赞开关
            MyLog.i(TAG, "<<<<<<<<<GuardMessage = " + event.responseArgs);

            OtherUserFirstPraiseModel otherUserFirstPraiseModel = FastJsonTools.deserialize(event.responseArgs, OtherUserFirstPraiseModel.class);
            PraiseMessage praiseMessage = new PraiseMessage();
            praiseMessage.setUserId(otherUserFirstPraiseModel.body.u);
            praiseMessage.setUserName(otherUserFirstPraiseModel.body.n);
            addMessage(praiseMessage);
        }
    }

    public void onEventMainThread(ImDownEvents.SendStarImEvent event) {
        MyLog.i(TAG, "<<<<<<<<<GuardMessage = " + event.args);
        FirstSendStarMessage starMsg = new FirstSendStarMessage(event.args);
        // The star message is added only when its parsed fs value is exactly 1; any other value
        // drops the event without logging beyond the line above.
        if (starMsg.fs == 1) {
            addMessage(starMsg);
        }
    }

    /**
     * 处理分享消息
     *
     * @param event
     */
    public void onEventMainThread(ImDownEvents.IMRoomShareEvent event) {
        MyLog.i(TAG, "<<<<<<<<<RoomShareMessage = " + event.args);

        String src = event.args;
        try {
            // Parsed like the attention event but from the keys n and u; a missing body is caught,
            // logged, and the event is dropped.
            JSONObject jsontemp = new JSONObject(src);
            JSONObject jsonbody = jsontemp.getJSONObject("body");
            String fanname = jsonbody.optString("n");
            String fanid = jsonbody.optString("u");
            RoomShareMessage roomShareMessage = new RoomShareMessage();
            roomShareMessage.setUserId(fanid);
            roomShareMessage.setUserName(fanname);
            addMessage(roomShareMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
