package com.youku.laifeng.lib.gift.redpacket.helper;

import com.youku.laifeng.lib.gift.redpacket.model.LuckeyPacketUiInfoV2;

/**
 * The red packet screen, told of each countdown tick and of state changes
 * (0 grab countdown, 1 time left, 2 expired, 3 robbed out).
 */
public interface LuckeyPacketUiListenerV2 {
    void onUiChanged(LuckeyPacketUiInfoV2 info);

    void onStateChanged(int newState, LuckeyPacketUiInfoV2 info);
}
