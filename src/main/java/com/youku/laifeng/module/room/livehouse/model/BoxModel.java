/*
 * Parcelable holder for one box entry, written out field by field so it can travel inside Intents
 * or Bundles.
 */
package com.youku.laifeng.module.room.livehouse.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BoxModel implements Parcelable {

    public long userBoxId;
    public long boxId;
    public String name;
    public List<String> desc;
    public String icon;
    public String requirement;
    public int userBoxStatus;
    public int restTime;
    public int rewardStatus;

    public BoxModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly. A new field has to go in at the
        // same position in both methods.
        dest.writeLong(this.userBoxId);
        dest.writeLong(this.boxId);
        dest.writeString(this.name);
        dest.writeStringList(this.desc);
        dest.writeString(this.icon);
        dest.writeString(this.requirement);
        dest.writeInt(this.userBoxStatus);
        dest.writeInt(this.restTime);
        dest.writeInt(this.rewardStatus);
    }

    protected BoxModel(Parcel in) {
        this.userBoxId = in.readLong();
        this.boxId = in.readLong();
        this.name = in.readString();
        // Reads back the list written by writeStringList as an ArrayList; a null list that was
        // written out comes back as null.
        this.desc = in.createStringArrayList();
        this.icon = in.readString();
        this.requirement = in.readString();
        this.userBoxStatus = in.readInt();
        this.restTime = in.readInt();
        this.rewardStatus = in.readInt();
    }

    /**
     * Static Creator that Android uses to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<BoxModel> CREATOR = new Parcelable.Creator<BoxModel>() {
        @Override
        public BoxModel createFromParcel(Parcel source) {
            return new BoxModel(source);
        }

        @Override
        public BoxModel[] newArray(int size) {
            return new BoxModel[size];
        }
    };
}
