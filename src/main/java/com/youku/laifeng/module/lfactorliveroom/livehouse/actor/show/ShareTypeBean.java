/*
 * Holds a name string and an Integer icon value, both public and set by the constructor.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show;

class ShareTypeBean {

    public String name;

    public Integer icon;

    public ShareTypeBean(String pName, Integer pIcon) {
        name = pName;
        icon = pIcon;
    }
}
