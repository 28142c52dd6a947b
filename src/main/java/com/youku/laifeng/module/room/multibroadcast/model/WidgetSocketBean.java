package com.youku.laifeng.module.room.multibroadcast.model;

import java.util.ArrayList;

/**
 * Interaction widget change pushed on the IM channel: wi active id ("0" none), cd seconds before
 * hiding, wgts the widgets (i id, n name, hu page url, fm icon, itc introduction).
 */
public class WidgetSocketBean {
    public String wi;
    public int cd;
    public ArrayList<Widget> wgts;

    public static class Widget {
        public String i;
        public String n;
        public String hu;
        public String fm;
        public String itc;
    }
}
