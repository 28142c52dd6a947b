/*
 * Holds the data for one anchor entry: ids, names, avatar and link URLs, online count, a
 * definition value and a type. It travels between Android components as a Parcelable, with a
 * field-by-field write and a matching read in the same order. It has no logic beyond that round
 * trip.
 */
package com.youku.laifeng.module.roomwidgets.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscoveryAnchorData implements Parcelable {
    /**
     * The two values 0 and 1 are defined next to the type field, but nothing in this class checks
     * that type holds one of them.
     */
    public static final int RECOMMEND_ANCHOR = 0;//主播
    public static final int RECOMMEND_RECOMMEND = 1;

    public long anchorId;//开播者id
    public String nickName;//开播者昵称
    public String faceUrlBig;//开播者头像路径 大
    public String faceUrlSmall;//开播者头像路径 小
    public long onlineUsers;//该房间在线人数
    public String location;//开播者所在地区
    public String link;//link url
    public String recClickLogUrl;
    public String roomDesc;//房间描述, 房间名称
    public String url_list;//播放url
    public int definition;
    public int type;//推荐类型


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here (long, three strings, long, five strings, two ints) must match the Parcel
     * constructor, or fields are read into the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.anchorId);
        dest.writeString(this.nickName);
        dest.writeString(this.faceUrlBig);
        dest.writeString(this.faceUrlSmall);
        dest.writeLong(this.onlineUsers);
        dest.writeString(this.location);
        dest.writeString(this.link);
        dest.writeString(this.recClickLogUrl);
        dest.writeString(this.roomDesc);
        dest.writeString(this.url_list);
        dest.writeInt(this.definition);
        dest.writeInt(this.type);
    }

    public DiscoveryAnchorData() {
    }

    /**
     * Reads in the same order writeToParcel writes; add any new field at the same position in
     * both.
     */
    protected DiscoveryAnchorData(Parcel in) {
        this.anchorId = in.readLong();
        this.nickName = in.readString();
        this.faceUrlBig = in.readString();
        this.faceUrlSmall = in.readString();
        this.onlineUsers = in.readLong();
        this.location = in.readString();
        this.link = in.readString();
        this.recClickLogUrl = in.readString();
        this.roomDesc = in.readString();
        this.url_list = in.readString();
        this.definition = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Used by Android to recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<DiscoveryAnchorData> CREATOR = new Parcelable.Creator<DiscoveryAnchorData>() {
        @Override
        public DiscoveryAnchorData createFromParcel(Parcel source) {
            return new DiscoveryAnchorData(source);
        }

        @Override
        public DiscoveryAnchorData[] newArray(int size) {
            return new DiscoveryAnchorData[size];
        }
    };
}
