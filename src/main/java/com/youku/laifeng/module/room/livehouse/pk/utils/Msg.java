/*
 * Holds one broadcast message with its display flags, filled through public fields or setters.
 * Messages are ordered by type, so a PriorityQueue of them yields the smallest type first.
 */
package com.youku.laifeng.module.room.livehouse.pk.utils;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class Msg implements Serializable, Comparable<Msg> {

    public CharSequence message;
    public CharSequence spanMessage;
    public long showTime;
    public long type;
    public boolean isPK;
    public boolean isClick;
    /**
     * When this is true, MsgHelper plays spanMessage in the PK view; otherwise it plays message in
     * the lucky-god view.
     */
    public boolean isSpanMsg;
    public long roomId;
    public String background;
    public boolean isAllScreen;   // 横竖屏状态集合  是不是  16:9 全屏
    public boolean isFullScreen;  // 竖屏状态  是不是全屏

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSpanMessage(CharSequence spanMessage) {
        this.spanMessage = spanMessage;
    }

    public void setPK(boolean PK) {
        isPK = PK;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setSpanMsg(boolean spanMsg) {
        isSpanMsg = spanMsg;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setAllScreenState(boolean isAllScreen) {
        this.isAllScreen = isAllScreen; // 全屏比例 ：16:9
    }

    public void setFullScreenState(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    @Override
    public int compareTo(@NonNull Msg o) {
        // Ascending by type, so a message of type 28 sorts before one of type 30. Equal types
        // compare as 0, so their relative order in a priority queue is not fixed.
        return this.type > o.type ? 1 : this.type == o.type ? 0 : -1;
    }
}
