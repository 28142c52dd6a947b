package com.youku.laifeng.module.room.livehouse.service;

import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.lib.gift.common.model.GiftConfig;

import de.greenrobot.event.EventBus;

/**
 * The rooms' access to the gift config cache and the user's coin balance.
 */
public class OldServiceProxy {

    public static String getGiftMap() {
        return GiftConfig.getInstance().getGiftMap();
    }

    public static String getRoomGiftConfig(String roomId) {
        return GiftConfig.getInstance().getRoomGiftConfigByRoomId(roomId);
    }

    public static String getGiftConfig() {
        return GiftConfig.getInstance().getMultiConfig();
    }

    public static String getShowResources() {
        return GiftConfig.getInstance().getShowResources();
    }

    /**
     * Stores the new balance and tells the coin views to refresh.
     */
    public static void updateUserCoins(String coins) {
        UserInfo.getInstance().updateCoins(coins);
        EventBus.getDefault().post(new LiveRoomEvents.UpdateCoinEvent());
    }
}
