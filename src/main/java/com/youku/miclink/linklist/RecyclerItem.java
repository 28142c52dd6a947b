/*
 * Data for one grid row: status picks the holder's styling, statusDesc, when not empty, replaces
 * the default label, and item supplies nickname and avatar.
 */
package com.youku.miclink.linklist;

import com.youku.miclink.model.msg.MicOderItem;

public class RecyclerItem {
    public int status;
    public CharSequence statusDesc;
    public MicOderItem item;

    public RecyclerItem() {
    }

    public RecyclerItem(int status, MicOderItem item) {
        this.status = status;
        this.item = item;
    }

    public RecyclerItem(int status, CharSequence statusDesc, MicOderItem item) {
        this.status = status;
        this.statusDesc = statusDesc;
        this.item = item;
    }
}
