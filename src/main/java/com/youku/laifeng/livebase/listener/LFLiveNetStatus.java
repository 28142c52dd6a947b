/*
 * Network quality levels delivered to OnLiveListener.onNetStatus, worst to best.
 */
package com.youku.laifeng.livebase.listener;

public enum LFLiveNetStatus {
    LFLIVE_NET_INVALID, LFLIVE_NET_BAD, LFLIVE_NET_GENERAL, LFLIVE_NET_GOOD
}
