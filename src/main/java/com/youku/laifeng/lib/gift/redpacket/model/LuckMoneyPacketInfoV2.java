/*
 * Parcelable packet model that can cross an Android Parcel. writeToParcel and the protected Parcel
 * constructor form a matched pair: the constructor reads back, in the same order, the five fields
 * that were written. CREATOR is the entry point Android uses to rebuild instances. The other
 * fields hold data only in memory, so after a parcel round trip they come back as 0, null or
 * false.
 */
package com.youku.laifeng.lib.gift.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckMoneyPacketInfoV2 implements Parcelable {
    public long delayTime;
    public String remainderTime;
    public long remainderTimeInt;
    public String title;
    public int status;
    public long userid;
    public long id;
    public String nickName;
    public String faceUrl;
    public String roomid;

    public long aut;
    public boolean beenRobSuccesed = false;

    /**
     * Constant with the value 0. Nothing in this class reads it.
     */
    public static final int status_deley_time = 0;
    public LuckMoneyPacketInfoV2() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these five fields are written, in this order. The Parcel constructor must read the
        // same types in the same sequence, or every later value is read from the wrong position.
        dest.writeLong(this.delayTime);
        dest.writeString(this.remainderTime);
        dest.writeLong(this.remainderTimeInt);
        dest.writeString(this.title);
        dest.writeInt(this.status);
    }

    /**
     * Mirrors writeToParcel step for step: long, String, long, String, int. userid, id, nickName,
     * faceUrl, roomid, aut and beenRobSuccesed keep their defaults.
     */
    protected LuckMoneyPacketInfoV2(Parcel in) {
        this.delayTime = in.readLong();
        this.remainderTime = in.readString();
        this.remainderTimeInt = in.readLong();
        this.title = in.readString();
        this.status = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to unparcel the class. newArray only sizes an
     * empty array.
     */
    public static final Creator<LuckMoneyPacketInfoV2> CREATOR = new Creator<LuckMoneyPacketInfoV2>() {
        @Override
        public LuckMoneyPacketInfoV2 createFromParcel(Parcel source) {
            return new LuckMoneyPacketInfoV2(source);
        }

        @Override
        public LuckMoneyPacketInfoV2[] newArray(int size) {
            return new LuckMoneyPacketInfoV2[size];
        }
    };

    @Override
    public String toString() {
        return "LuckMoneyPacketInfo{" +
                "delayTime=" + delayTime +
                ", remainderTime='" + remainderTime + '\'' +
                ", remainderTimeInt=" + remainderTimeInt +
                ", title='" + title + '\'' +
                ", status=" + status +
                '}';
    }
}
