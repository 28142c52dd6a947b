/*
 * Holds two ranking lists, roomA and roomB, and can travel as a Parcelable or through Java
 * serialization. Both lists are written with writeTypedList and rebuilt with RankBean.CREATOR,
 * roomA first, so a null list comes back null and an empty list comes back empty.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomTypeBean implements Parcelable, Serializable {

    /**
     * roomA : []
     * roomB : []
     */

    public ArrayList<RankBean> roomA;
    public ArrayList<RankBean> roomB;

    public RoomTypeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.roomA);
        dest.writeTypedList(this.roomB);
    }

    protected RoomTypeBean(Parcel in) {
        this.roomA = in.createTypedArrayList(RankBean.CREATOR);
        this.roomB = in.createTypedArrayList(RankBean.CREATOR);
    }

    public static final Creator<RoomTypeBean> CREATOR = new Creator<RoomTypeBean>() {
        @Override
        public RoomTypeBean createFromParcel(Parcel source) {
            return new RoomTypeBean(source);
        }

        @Override
        public RoomTypeBean[] newArray(int size) {
            return new RoomTypeBean[size];
        }
    };
}
