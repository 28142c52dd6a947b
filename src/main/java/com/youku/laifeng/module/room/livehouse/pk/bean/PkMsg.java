/*
 * Holds one PK message with gift, user, room and battle fields, and sorts by t alone in ascending
 * order. Two messages with equal t compare as 0 whatever their other fields hold, so a stable sort
 * such as Collections.sort leaves them in their original order.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class PkMsg implements Serializable, Comparable<PkMsg> {
    public String giftId;
    public int time;
    public long useRid;
    public int t;
    public long batteId;
    public String userName;
    public long yid;
    public long roomId;
    public String anchorName;
    public String name;
    public long roomA;
    public long roomB;
    public boolean open;

    // 写入的是 useRid，而非 roomId
    public void setRoomId(long value) {
        this.useRid = value;
    }

    public void setGiftId(String value) {
        this.giftId = value;
    }

    @Override
    public int compareTo(@NonNull PkMsg pkMsg) {
        if (this.t > pkMsg.t) {
            return 1;
        } else if (this.t == pkMsg.t) {
            return 0;
        } else {
            return -1;
        }
    }
}
