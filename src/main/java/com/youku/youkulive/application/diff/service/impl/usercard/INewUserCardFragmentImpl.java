/*
 * Connects the user card fragment to app-level services. Page and button events go to
 * LFStatistics, follow changes are written to the RongCloud relation extra, and chat or profile
 * screens are opened from here. Refreshing the private chat list fetches the private conversation
 * asynchronously and posts a jump event on the default EventBus only when a conversation exists.
 * Each method stands alone, and the class holds no state.
 */
package com.youku.youkulive.application.diff.service.impl.usercard;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardFragment;
import com.youku.laifeng.messagesupport.chat.activity.ConversationActivity;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.youkulive.application.manager.AppProtocolManager;
import com.youku.youkulive.application.manager.LFStatistics;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * usercard module 的安装包 需要实现该service
 */
public class INewUserCardFragmentImpl implements INewUserCardFragment {
    @Override
    public void room_user_card_enter_page(Context context) {
        LFStatistics.onEvent("room_user_card_enter_page");
    }

    @Override
    public void room_card_click_private_chat(Context context) {
        LFStatistics.onEvent("room_card_click_private_chat");
    }

    @Override
    public void room_user_card_page_att_click(Context context) {
        LFStatistics.onEvent("room_user_card_page_att_click");
    }

    @Override
    public void adhocTracker_alllive_follow(Context context) {

    }

    @Override
    public void rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_ATTENTION(String mTargetUserId) {
        // Relation code 2 marks the target as followed, and the stranger case below uses 0. These
        // are the same codes IMineRongCloudImpl maps its type strings to.
        RongCloudProxy.getProxy().updateRelationIMExtra(String.valueOf(mTargetUserId), 2); //融云特殊处理
    }

    @Override
    public void rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_STRANGE(String mTargetUserId) {
        RongCloudProxy.getProxy().updateRelationIMExtra(String.valueOf(mTargetUserId), 0);
    }

    @Override
    public void rongCloudAPI_refreshPrivateChatList(String mTargetUserId) {
        // The callback runs later. A null conversation or an error posts nothing, so listeners are
        // told only about chats that exist.
        RongCloudProxy.getProxy().getConversation(Conversation.ConversationType.PRIVATE, mTargetUserId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation newconversation) {
                if (newconversation != null) {
                    EventBus.getDefault().post(new IM_Events.IM_Message_Jump_By_Usercard());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public void launchConversationActivity(Context context, long userId, String targetName, String targetFaceUrl, long followFlag) {
        Intent intent = new Intent(context, ConversationActivity.class);
        // The id is passed as text, so a userId of 123 becomes "123".
        intent.putExtra("targetId", userId + "");
        intent.putExtra("targetName", targetName);
        intent.putExtra("targetFaceUrl", targetFaceUrl);
        // Only a followFlag of exactly 1 counts as following; 0, 2 or any other value gives false.
        intent.putExtra("isFollow", followFlag == 1l);
        intent.putExtra("RESULT_FLAG_JUMP_BY_USERCARD", "RESULT_FLAG_JUMP_BY_USERCARD");
        ConversationActivity.launch(context, intent, ConversationActivity.FROM_USER_CARD);
    }

    @Override
    public void jumpActivityByProtocol(Context context, String uId) {
        // This is the same user-page protocol jump that IOwnerUserCardDialogImpl.goPage and
        // IRankListUserCardDialogImpl use.
        AppProtocolManager.jumpActivityByProtocol(context, LFProtocolUtil.getEnterUserPageProtocol(uId));
    }
}
