/*
 * Holds a treasure box with battle, user and room ids, a type t, a box name and a list of
 * AwardInfo rewards, each reward with a name, id, count and icon. Both classes are Parcelable. The
 * outer writeToParcel writes its own numbers and the name, then hands the rewards list to
 * writeTypedList, which calls AwardInfo.writeToParcel for each entry. The outer Parcel constructor
 * rebuilds those entries through AwardInfo.CREATOR, and a null rewards list reads back as null.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TreasureBoxBean implements Parcelable {

    /**
     * batteId :
     * yid :
     * t : 0
     * roomId :
     * boxName : 夺宝宝箱
     * rewards : []
     */

    public long batteId;
    public long yid;
    public int t;
    public long roomId;
    public String boxName;
    public ArrayList<AwardInfo> rewards;

    public TreasureBoxBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.batteId);
        dest.writeLong(this.yid);
        dest.writeInt(this.t);
        dest.writeLong(this.roomId);
        dest.writeString(this.boxName);
        // Rewards go last, so the outer reader finishes its own fields before handing the rest of
        // the data to AwardInfo.CREATOR; the list is stored as a count followed by each entry.
        dest.writeTypedList(this.rewards);
    }

    protected TreasureBoxBean(Parcel in) {
        this.batteId = in.readLong();
        this.yid = in.readLong();
        this.t = in.readInt();
        this.roomId = in.readLong();
        this.boxName = in.readString();
        this.rewards = in.createTypedArrayList(AwardInfo.CREATOR);
    }

    public static final Creator<TreasureBoxBean> CREATOR = new Creator<TreasureBoxBean>() {
        @Override
        public TreasureBoxBean createFromParcel(Parcel source) {
            return new TreasureBoxBean(source);
        }

        @Override
        public TreasureBoxBean[] newArray(int size) {
            return new TreasureBoxBean[size];
        }
    };

    /**
     * Static, so it can declare its own static CREATOR and can be built without an outer
     * TreasureBoxBean; each award is written as name, id, num, icon and read back in that same
     * order by its own constructor.
     */
    public static class AwardInfo implements Parcelable {
        public String awardName;
        public long id;
        public long num;
        public String icon;

        public AwardInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.awardName);
            dest.writeLong(this.id);
            dest.writeLong(this.num);
            dest.writeString(this.icon);
        }

        protected AwardInfo(Parcel in) {
            this.awardName = in.readString();
            this.id = in.readLong();
            this.num = in.readLong();
            this.icon = in.readString();
        }

        public static final Creator<AwardInfo> CREATOR = new Creator<AwardInfo>() {
            @Override
            public AwardInfo createFromParcel(Parcel source) {
                return new AwardInfo(source);
            }

            @Override
            public AwardInfo[] newArray(int size) {
                return new AwardInfo[size];
            }
        };
    }
}
