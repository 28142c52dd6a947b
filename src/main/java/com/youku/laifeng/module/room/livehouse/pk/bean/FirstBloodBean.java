/*
 * Holds a gift id, a gift count and an on/off flag, and can be passed either as a Parcelable or
 * through Java serialization. Here open goes into the Parcel as a byte, 1 for true and 0 for
 * false, and on reading any nonzero byte counts as true.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FirstBloodBean implements Parcelable, Serializable {

    public long giftId;
    public long giftNum;
    public boolean open;

    public FirstBloodBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.giftId);
        dest.writeLong(this.giftNum);
        dest.writeByte(this.open ? (byte) 1 : (byte) 0);
    }

    protected FirstBloodBean(Parcel in) {
        this.giftId = in.readLong();
        this.giftNum = in.readLong();
        this.open = in.readByte() != 0;
    }

    public static final Creator<FirstBloodBean> CREATOR = new Creator<FirstBloodBean>() {
        @Override
        public FirstBloodBean createFromParcel(Parcel source) {
            return new FirstBloodBean(source);
        }

        @Override
        public FirstBloodBean[] newArray(int size) {
            return new FirstBloodBean[size];
        }
    };
}
