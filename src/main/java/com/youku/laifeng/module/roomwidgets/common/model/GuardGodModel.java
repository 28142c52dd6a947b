package com.youku.laifeng.module.roomwidgets.common.model;

/**
 * One seat of the room's guard list: u user id, f avatar url, ld / lh guard level and its end time,
 * isEmpty for a free seat.
 */
public class GuardGodModel {
    public String u;
    public String f;
    public String n;
    public long ld;
    public long lh;
    public boolean isEmpty;
}
