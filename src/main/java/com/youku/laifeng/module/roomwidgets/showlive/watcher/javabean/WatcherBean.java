package com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean;

/**
 * One entry of the room's watcher list: u user id, a avatar url (or the count text of an "n"
 * entry), t entry type ("n" count, "g" guest, else a user), coins given in the room.
 */
public class WatcherBean {
    public String u;
    public String a;
    public String t;
    /** nickname */
    public String n;
    public long coins;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
