/*
 * Parcelable description of one prop: a name, an image url, a daily count, and a type code that
 * picks the unit used in getDescString.
 */
package com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyGuardPropInfo implements Parcelable{
    /**
     * TYPE_GIFT and TYPE_START choose the unit suffix in getDescString; any other type gets no
     * count or unit at all.
     */
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_START = 2;
    public String giftName;
    public String url;
    public long count;
    public int type;

    public BuyGuardPropInfo(){

    }

    public BuyGuardPropInfo(String name, String url, long count, int type){
        this.giftName = name;
        this.url = url;
        this.count = count;
        this.type = type;
    }

    public String getName(){
        return giftName;
    }

    public String getUrl(){
        return url;
    }

    public long getCount(){
        return count;
    }

    public int getType(){
        return type;
    }

    /**
     * Joins the name with the count and a per-day unit. Example: name "A", count 3 and TYPE_GIFT
     * give "A3个/天", while TYPE_START gives "A3颗/天". StringBuilder appends a null name as the text
     * null.
     */
    public String getDescString(){
        StringBuilder sb = new StringBuilder();
        sb.append(getName());
        if (getType() == TYPE_GIFT){
            sb.append(getCount()+"个/天");
        }else if (getType() == TYPE_START){
            sb.append(getCount()+"颗/天");
        }

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: giftName, url, count, type.
        dest.writeString(this.giftName);
        dest.writeString(this.url);
        dest.writeLong(this.count);
        dest.writeInt(this.type);
    }

    protected BuyGuardPropInfo(Parcel in) {
        this.giftName = in.readString();
        this.url = in.readString();
        this.count = in.readLong();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<BuyGuardPropInfo> CREATOR = new Parcelable.Creator<BuyGuardPropInfo>() {
        @Override
        public BuyGuardPropInfo createFromParcel(Parcel source) {
            return new BuyGuardPropInfo(source);
        }

        @Override
        public BuyGuardPropInfo[] newArray(int size) {
            return new BuyGuardPropInfo[size];
        }
    };
}
