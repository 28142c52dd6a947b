package com.youku.laifeng.module.room.multibroadcast.model;

/**
 * An entry of the multi-broadcast room's "more" pop menu; menus are sorted by id.
 */
public class ButtonBean {
    public int id;
    public int iconRes;
    public String content;

    public ButtonBean(int id, int iconRes, String content) {
        this.id = id;
        this.iconRes = iconRes;
        this.content = content;
    }
}
