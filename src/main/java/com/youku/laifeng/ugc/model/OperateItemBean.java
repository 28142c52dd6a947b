package com.youku.laifeng.ugc.model;

/** One row of the picture viewer's action list (save, report ...). */
public class OperateItemBean {
    public int id;
    public String name;

    public OperateItemBean(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
