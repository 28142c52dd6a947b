/*
 * User card hooks: four Context-taking tracking calls, three relation calls keyed by a target user
 * id, opening a conversation with user id, name, face url and follow flag, and a protocol jump by
 * user id.
 */
package com.youku.laifeng.lib.diff.service.usercard;

import android.content.Context;

public interface INewUserCardFragment {
    void room_user_card_enter_page(Context context);
    void room_card_click_private_chat(Context context);
    void room_user_card_page_att_click(Context context);
    void adhocTracker_alllive_follow(Context context);
    void rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_ATTENTION(String mTargetUserId);
    void rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_STRANGE(String mTargetUserId);
    void rongCloudAPI_refreshPrivateChatList(String mTargetUserId);
    void launchConversationActivity(Context context, long userId, String targetName, String targetFaceUrl, long followFlag);
    void jumpActivityByProtocol(Context context, String uId);
}
