package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a public account's shows answer: live rooms, notices and program groups.
 */
public class ShowsInfoBean {
    private int pageNo;
    private boolean hasNext;
    private List<ItemLive> live;
    private ArrayList<ItemNotice> notice;
    private List<ProgramResult> program;

    public int getPageNo() {
        return pageNo;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public List<ItemLive> getLive() {
        return live;
    }

    public ArrayList<ItemNotice> getNotice() {
        return notice;
    }

    public List<ProgramResult> getProgram() {
        return program;
    }
}
