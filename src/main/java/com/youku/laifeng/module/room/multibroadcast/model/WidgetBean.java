package com.youku.laifeng.module.room.multibroadcast.model;

import java.util.ArrayList;

/**
 * The room's interaction widgets from the widget API; current is the id of the active one, "0"
 * for none.
 */
public class WidgetBean {
    public String current;
    public ArrayList<Widget> widgets;

    public static class Widget {
        public String id;
        public String name;
        public String h5Url;
        public String mIco;
        public String introduction;
    }
}
