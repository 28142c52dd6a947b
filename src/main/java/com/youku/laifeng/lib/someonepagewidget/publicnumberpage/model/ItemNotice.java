package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model;

/**
 * An announced show of a public account: its title and start time.
 */
public class ItemNotice {
    private String title;
    private long startTime;
    private long roomId;

    public String getTitle() {
        return title;
    }

    public long getRoomId() {
        return roomId;
    }
}
