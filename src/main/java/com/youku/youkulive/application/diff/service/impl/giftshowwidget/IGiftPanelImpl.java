/*
 * Receives gift panel events for the charge page, the send button and a successful star send,
 * takes no action on any of them, and never uses the context.
 */
package com.youku.youkulive.application.diff.service.impl.giftshowwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.giftshowwidget.IGiftPanel;

public class IGiftPanelImpl implements IGiftPanel {

    @Override
    public void onEvent_ROOM_SEND_GIFT_PAGE_CHARGE(Context context) {
        //没处理
    }

    @Override
    public void onEvent_ROOM_SEND_GIFT_PAGE_SEND_BTN(Context context) {
        //没处理
    }

    @Override
    public void onEvent_SHOW_LIVEHOUSE_SEND_STAR_SUCCESS(Context context) {
        //没处理
    }
}
