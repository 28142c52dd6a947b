/*
 * Holds one live-room entry from the shows response; the fragment wraps each one in a type-2
 * MultShowsBean row. The fields can be set through setters, and the object can be written to and
 * rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, or values read back land in the wrong fields.
 */
package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemLive  implements Parcelable {

    private String bcl;
    private long roomId;
    private String roomName;
    private String roomTheme;
    private long roomType;
    private String link;
    private int onlineNum;

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public String getLink() {
        return link;
    }

    public String getRoomTheme() {
        return roomTheme;
    }

    public void setRoomTheme(String roomTheme) {
        this.roomTheme = roomTheme;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBcl() {
        return bcl;
    }

    public void setBcl(String bcl) {
        this.bcl = bcl;
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * The int argument is widened into the long field; the Parcel path reads and writes it as a
     * long.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public long getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here (bcl, roomId, roomName, roomTheme, roomType, link, onlineNum) is the
        // order the Parcel constructor reads back.
        parcel.writeString(bcl);
        parcel.writeLong(roomId);
        parcel.writeString(roomName);
        parcel.writeString(roomTheme);
        parcel.writeLong(roomType);
        parcel.writeString(link);
        parcel.writeInt(onlineNum);
    }
    /**
     * Android looks up this static CREATOR field to rebuild ItemLive objects, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<ItemLive> CREATOR = new Creator<ItemLive>() {
        @Override
        public ItemLive createFromParcel(Parcel in) {
            return new ItemLive(in);
        }

        @Override
        public ItemLive[] newArray(int size) {
            return new ItemLive[size];
        }
    };
    /**
     * Creates an empty entry for the setters to fill; every field keeps its default until then.
     */
    public ItemLive(){

    }
    protected ItemLive(Parcel in) {
        bcl = in.readString();
        roomId = in.readLong();
        roomName = in.readString();
        roomTheme = in.readString();
        roomType = in.readLong();
        link = in.readString();
        onlineNum = in.readInt();
    }
}
