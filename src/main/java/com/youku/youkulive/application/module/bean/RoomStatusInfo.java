/*
 * Public mutable fields only, with no logic or checks.
 */
package com.youku.youkulive.application.module.bean;

/**
 * 房间状态（/v1/room/{id}/status）：房间类型与是否正在直播。
 */
public class RoomStatusInfo {
    public long roomId;
    public int type;
    public boolean isShow;
}
