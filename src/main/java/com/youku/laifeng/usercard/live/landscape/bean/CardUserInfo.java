package com.youku.laifeng.usercard.live.landscape.bean;

/**
 * A user as the anchor-card answer gives it (short JSON field names).
 */
public class CardUserInfo {
    /** user id */
    public long u;
    /** nick name */
    public String n;
    /** face url */
    public String f;
    /** gender: 1 male */
    public int gd;
    /** age */
    public int ag;
    /** city */
    public String uc;
    /** signature */
    public String sg;
    /** 1 when the viewer follows this user */
    public int iad;
    /** follows count */
    public long atn;
    /** fans count */
    public long fs;
    /** 1 when the viewer blacklisted this user */
    public int bk;
}
