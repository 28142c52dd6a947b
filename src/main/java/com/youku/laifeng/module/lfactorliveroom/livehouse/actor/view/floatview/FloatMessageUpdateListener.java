package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview;

import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.Message;

/**
 * Description: 通知信息已更新
 */

public interface FloatMessageUpdateListener {

    /**
     * 刷新消息
     * @param message
     */
    void onMessageUpdate(Message message);

}
