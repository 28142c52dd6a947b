/*
 * Lists the two streamer live modes: a camera show and a screen-recording broadcast.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.constants;

/**
 * 主播端直播类型
 */
public enum LFLiveType {
    LIVE_TYPE_SHOW,
    LIVE_TYPE_SCREEN_RECORD//屏幕录播
}
