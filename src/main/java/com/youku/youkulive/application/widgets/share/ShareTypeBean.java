/*
 * Pairs a grid label with its drawable resource id for the share grid.
 */
package com.youku.youkulive.application.widgets.share;

class ShareTypeBean {
    public String name;
    public Integer icon;

    public ShareTypeBean(String pName, Integer pIcon) {
        name = pName;
        icon = pIcon;
    }
}
