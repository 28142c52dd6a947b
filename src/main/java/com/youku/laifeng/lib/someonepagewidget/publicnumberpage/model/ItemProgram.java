package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model;

import java.io.Serializable;

/**
 * One program (a replay or video) of a public account's program group.
 */
public class ItemProgram implements Serializable {
    private long id;
    private String title;
    private String coverUrl;
    private String link;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
