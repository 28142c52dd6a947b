/*
 * Serializable message naming a room and a target user, with a nested body of short-named fields;
 * it has no logic.
 */
package com.youku.laifeng.module.room.livehouse.model;

import java.io.Serializable;

public class UserPrizeModel implements Serializable {
    public long roomid;
    public int targetuserid;
    public BodyEntity body;

    public static class BodyEntity implements Serializable {
        public String aw;
        public String c;
        public int id;
        public String pu;
        public String t;
        public int type;
        public String wu;
    }
}
