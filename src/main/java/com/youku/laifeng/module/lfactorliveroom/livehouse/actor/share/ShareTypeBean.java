/*
 * One share-grid entry: the label matched on click and its icon drawable id.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share;

class ShareTypeBean {

    public String name;
    public Integer icon;

    public ShareTypeBean(String pName, Integer pIcon) {
        name = pName;
        icon = pIcon;
    }

}
