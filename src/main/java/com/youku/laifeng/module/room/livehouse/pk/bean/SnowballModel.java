package com.youku.laifeng.module.room.livehouse.pk.bean;

import java.util.List;

/**
 * Snowball message of a PK battle: r is the room the gifts were sent in, rl the gifts.
 */
public class SnowballModel {
    public long r;
    public List<Rl> rl;

    public static class Rl {
        /** gift id */
        public int g;
        /** gift size/level */
        public int s;
        /** quantity */
        public int q;
    }
}
