/*
 * Holds one feed comment and moves it between a JSON object, plain fields and an Android Parcel.
 * The JSON constructor fills every field with opt getters, so missing keys become 0 for numbers
 * and empty strings for text instead of throwing. The Parcel constructor and writeToParcel must
 * read and write the same fields in the same order, and CREATOR rebuilds instances from parcels.
 */
package com.youku.laifeng.baselib.event.ugc;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 一条动态评论：评论 id、评论人（uid/nn/furl/ul）、被回复人（tuid/tnn）、时间和内容。
 */
public class CommentInfo implements Parcelable {
    public long ID;
    public String uID;
    public String nn;
    public String furl;
    public long ul;
    public String tuid;
    public String tnn;
    public long tt;
    private String content;

    public CommentInfo() {
    }

    public CommentInfo(JSONObject object) {
        ID = object.optLong("id");
        uID = object.optString("uid");
        nn = object.optString("nn");
        furl = object.optString("furl");
        ul = object.optLong("ul");
        tuid = object.optString("tuid");
        tnn = object.optString("tnn");
        tt = object.optLong("tt");
        content = object.optString("content");
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * one side without the other shifts every later value.
     */
    protected CommentInfo(Parcel in) {
        ID = in.readLong();
        uID = in.readString();
        nn = in.readString();
        furl = in.readString();
        ul = in.readLong();
        tuid = in.readString();
        tnn = in.readString();
        tt = in.readLong();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ID);
        dest.writeString(uID);
        dest.writeString(nn);
        dest.writeString(furl);
        dest.writeLong(ul);
        dest.writeString(tuid);
        dest.writeString(tnn);
        dest.writeLong(tt);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel source) {
            return new CommentInfo(source);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };
}
