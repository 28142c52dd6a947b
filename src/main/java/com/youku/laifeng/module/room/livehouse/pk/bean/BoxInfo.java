/*
 * One treasure box as a type and an open threshold. It can travel either through a Parcel or
 * through Java serialization. The Parcel path writes the int then the long, and the protected
 * constructor reads them back in that order through CREATOR.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One treasure box of a PK battle (copper, silver, gold in that order) and the points that open it.
 */
public class BoxInfo implements Parcelable, Serializable {
    public int type;
    public long openConditions;

    public BoxInfo() {
    }

    /**
     * Must read the int before the long, mirroring writeToParcel. Swapping the order would misread
     * both values.
     */
    protected BoxInfo(Parcel in) {
        this.type = in.readInt();
        this.openConditions = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.openConditions);
    }

    public static final Creator<BoxInfo> CREATOR = new Creator<BoxInfo>() {
        @Override
        public BoxInfo createFromParcel(Parcel source) {
            return new BoxInfo(source);
        }

        @Override
        public BoxInfo[] newArray(int size) {
            return new BoxInfo[size];
        }
    };
}
