/*
 * Groups login-state events as static nested classes. All but Login_Change_Event and
 * MultiBroadcastLoginEvent are empty and signal by type alone.
 */
package com.youku.laifeng.baselib.event.user;

import com.youku.laifeng.baselib.support.model.MultiBroadcastRoomInfo;

/**
 * 登录状态事件。
 */
public class LoginEvent {

    /**
     * 登录成功（或切换了账号），uid 为新登录用户。
     */
    public static class Login_Change_Event {
        /**
         * Final with only a getter, so the uid stays fixed after construction.
         */
        private final String uid;

        public Login_Change_Event(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }

    /**
     * 登录用户信息已刷新。
     */
    public static class Login_Refresh_Event {
    }

    /**
     * 已退出登录。
     */
    public static class Logout_Change_Event {
    }

    /**
     * 登录态失效，需要重新登录。
     */
    public static class TokenInvalid {
    }

    /**
     * 多人直播间登录后带回的房间信息。
     */
    public static class MultiBroadcastLoginEvent {
        /**
         * Stores the room info reference as given, so the receiver sees the sender's object.
         */
        public MultiBroadcastRoomInfo mRoomInfo;

        public MultiBroadcastLoginEvent(MultiBroadcastRoomInfo roomInfo) {
            this.mRoomInfo = roomInfo;
        }
    }
}
