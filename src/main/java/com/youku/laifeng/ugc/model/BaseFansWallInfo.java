/*
 * Holds the fields every fans-wall entry shares (time, index label, unique key, data source, type
 * codes, broadcast id, feed id and text), with accessors and Parcelable support. The Parcel
 * constructor reads these fields in exactly the order writeToParcel writes them, so both must
 * change together. The ITEM_ constants are JSON keys that subclasses use when parsing server data.
 */
package com.youku.laifeng.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class       : BaseFansWallInfo
 * Description : 粉丝墙基类
 */

public class BaseFansWallInfo implements Parcelable {
    /**
     * Builds plain base instances through the protected Parcel constructor; a subclass needs its
     * own CREATOR, or unparcelling gives back a BaseFansWallInfo.
     */
    public static final Creator<BaseFansWallInfo> CREATOR = new Creator<BaseFansWallInfo>() {
        @Override
        public BaseFansWallInfo createFromParcel(Parcel source) {
            return new BaseFansWallInfo(source);
        }

        @Override
        public BaseFansWallInfo[] newArray(int size) {
            return new BaseFansWallInfo[size];
        }
    };

    /**
     * Stays -1 until setTime, the Parcel constructor or a subclass parser assigns it.
     */
    protected long tt = -1;//时间戳
    protected String mIndexS = "";//角标
    protected String mUniqueKey = "";//唯一标示
    protected int mDatasource;//数据源
    /**
     * In this class detail_type is only assigned from a Parcel; there is a getter but no setter.
     */
    protected int detail_type;
    protected int type;
    protected long bid;//广播id
    protected String feedId;//内容id
    protected String content = "";//文本内容


    /**
     * These are instance fields, not static ones, so subclasses reach them as inherited members.
     */
    protected final String ITEM_TYPE = "type";
    protected final String ITEM_FEEDID = "fid";
    protected final String ITEM_BID = "bid";
    protected final String ITEM_TT = "tt";


    public BaseFansWallInfo() {

    }

    public void setDataSource(int src){
        this.mDatasource = src;
    }

    public int getDatasource(){
        return this.mDatasource;
    }

    public String getUniqueKey() {
        return mUniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.mUniqueKey = uniqueKey;
    }

    public void setIndexS(String index){
        this.mIndexS = index;
    }

    public String getIndex(){
        return mIndexS;
    }

    public long getTime() {
        return tt;
    }

    public void setTime(long time){
        this.tt=time;
    }

    public long getBid() {
        return bid;
    }

    public void setBid(long bid) {
        this.bid = bid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDetail_type() {
        return detail_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    /**
     * Each read must match writeToParcel in position and type; swapping two reads shifts every
     * value after them.
     */
    protected BaseFansWallInfo(Parcel in) {
        this.feedId = in.readString();
        this.type = in.readInt();
        this.bid = in.readLong();
        this.tt = in.readLong();
        this.mIndexS = in.readString();
        this.detail_type = in.readInt();
        this.mUniqueKey = in.readString();
        this.content = in.readString();
        this.mDatasource = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format that the Parcel constructor and the subclass's reading
        // of the base fields depend on.
        dest.writeString(this.feedId);
        dest.writeInt(this.type);
        dest.writeLong(this.bid);
        dest.writeLong(this.tt);
        dest.writeString(this.mIndexS);
        dest.writeInt(this.detail_type);
        dest.writeString(this.mUniqueKey);
        dest.writeString(this.content);
        dest.writeInt(this.mDatasource);
    }
}
