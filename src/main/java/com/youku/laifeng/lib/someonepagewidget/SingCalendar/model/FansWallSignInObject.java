package com.youku.laifeng.lib.someonepagewidget.SingCalendar.model;

import java.util.List;

/**
 * The fans-wall sign-in ranking of an anchor: one SignInfo per fan.
 */
public class FansWallSignInObject {
    public List<SignInfo> list;

    public static class SignInfo {
        public String userId;
        public String userName;
        public String faceUrl;
        public String level;
        public int role;
        /** sign-ins this month */
        public int checkCount;
        /** time of the latest sign-in */
        public long lastTime;
    }
}
