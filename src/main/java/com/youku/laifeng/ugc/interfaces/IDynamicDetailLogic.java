package com.youku.laifeng.ugc.interfaces;

/** What a detail tab fragment takes from its detail screen. */
public interface IDynamicDetailLogic {
    void updateRole(int role, int right);

    void updateRoomId(String roomId);
}
