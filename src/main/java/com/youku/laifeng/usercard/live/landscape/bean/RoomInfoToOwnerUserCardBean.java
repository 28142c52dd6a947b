package com.youku.laifeng.usercard.live.landscape.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the landscape room tells the owner card: the owner, the room's master and counts.
 */
public class RoomInfoToOwnerUserCardBean implements Parcelable {
    public boolean userAttention;
    public long ownerId;
    public String ownerNickName;
    public String ownerSign;
    public String ownerFaceUrl;
    public long masterId;
    public String masterNickName;
    public long roomId;
    /** fans count */
    public long fs;
    /** dynamics count */
    public long dc;

    public RoomInfoToOwnerUserCardBean() {
    }

    protected RoomInfoToOwnerUserCardBean(Parcel in) {
        userAttention = in.readByte() != 0;
        ownerId = in.readLong();
        ownerNickName = in.readString();
        ownerSign = in.readString();
        ownerFaceUrl = in.readString();
        masterId = in.readLong();
        masterNickName = in.readString();
        roomId = in.readLong();
        fs = in.readLong();
        dc = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (userAttention ? 1 : 0));
        dest.writeLong(ownerId);
        dest.writeString(ownerNickName);
        dest.writeString(ownerSign);
        dest.writeString(ownerFaceUrl);
        dest.writeLong(masterId);
        dest.writeString(masterNickName);
        dest.writeLong(roomId);
        dest.writeLong(fs);
        dest.writeLong(dc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomInfoToOwnerUserCardBean> CREATOR = new Creator<RoomInfoToOwnerUserCardBean>() {
        @Override
        public RoomInfoToOwnerUserCardBean createFromParcel(Parcel in) {
            return new RoomInfoToOwnerUserCardBean(in);
        }

        @Override
        public RoomInfoToOwnerUserCardBean[] newArray(int size) {
            return new RoomInfoToOwnerUserCardBean[size];
        }
    };
}
