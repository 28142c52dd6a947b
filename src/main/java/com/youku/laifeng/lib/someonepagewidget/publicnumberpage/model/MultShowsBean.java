/*
 * One row of the shows list. showsType decides which of the notices, live or programResult fields
 * the adapter reads. These are plain getters and setters, and no check ties the type to the field
 * that is filled.
 */
package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model;

import java.util.ArrayList;

/**
 * A row of the shows list: notices (type 1), a live room (2), a program group (3) or the end mark (6).
 */
public class MultShowsBean {
    /**
     * MultItemAdapter returns this value directly as the RecyclerView view type.
     */
    private int showsType;
    private ArrayList<ItemNotice> notices;
    private ItemLive live;
    private ProgramResult programResult;

    public int getShowsType() {
        return showsType;
    }

    public void setShowsType(int showsType) {
        this.showsType = showsType;
    }

    public ArrayList<ItemNotice> getNotices() {
        return notices;
    }

    public void setNotices(ArrayList<ItemNotice> notices) {
        this.notices = notices;
    }

    public ItemLive getLive() {
        return live;
    }

    public void setLive(ItemLive live) {
        this.live = live;
    }

    public ProgramResult getProgramResult() {
        return programResult;
    }

    public void setProgramResult(ProgramResult programResult) {
        this.programResult = programResult;
    }
}
