package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message;

/**
 * Each Message subclass returns one of these from getType. GiftMessage can report any of them
 * through setType.
 */
public enum MessageType {
    /**
     * 普通聊天
     */
    CHAT,
    /**
     * 进入直播间
     */
    ENTER,
    /**
     * 送礼
     */
    GIFT,
    GIFT_INCOME,
    /**
     * 守护
     */
    GUARD,
    MANAGE,
    /**
     * 抢到红包
     */
    ROB_PACKET,
    VIEWER_REDPACKET,
    //领取红包信息；
    GRAB_REDPACKET,
    /**
     * 系统公告信息
     */
    NOTICE,
    /**
     * 关注主播
     */
    ATTENTION,
    /**
     * 关注其他主播
     */
    ATTENTION_OTHER,
    /**
     * 分享直播间
     */
    SHARE,
    /**
     * 点赞
     */
    PRAISE,
    /**
     * 首次送星星
     */
    FIRST_SEND_STAR
}
