/*
 * Stop reasons; OnLiveListener's default onError reports only DISCONNECT.
 */
package com.youku.laifeng.livebase.listener;

public enum StopCase {
    DISCONNECT, NETWORK_OFF, BACKGROUND_KILL
}
