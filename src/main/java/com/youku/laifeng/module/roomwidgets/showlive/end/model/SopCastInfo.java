package com.youku.laifeng.module.roomwidgets.showlive.end.model;

/**
 * Summary of a finished broadcast: the room, its anchor, its numbers and the viewer's relation.
 */
public class SopCastInfo {
    public String roomId;
    public Anchor anchor = new Anchor();
    public Stat stat = new Stat();
    public User user = new User();

    public static class Anchor {
        public long id;
        public String nickName;
        public String faceUrl;
    }

    public static class Stat {
        /** seconds on air */
        public long time;
        /** viewers */
        public long uv;
        public long coinNum;
        public long popularNum;
    }

    public static class User {
        public boolean isFan;
    }
}
