/*
 * Holds one finished PK record: a result code w, and an A side and a B side, each with two long
 * ids, an int score and two strings. PkRecordAdapter shows atn and btn as names, aq and bq as
 * scores and atu and btu as avatar URLs, and it picks the win image only when w is 0. The Parcel
 * layout follows the order the fields are declared in, and the Parcel constructor has to read them
 * back in that same order.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PkRecordBean implements Parcelable {
    /**
     * w : 0 表示赢
     * aaid :
     * aq :
     * arid :
     * atn :
     * atu :
     * baid :
     * bq :
     * brid :
     * btn :
     * btu :
     */
    public int w;
    public long aaid;
    public int aq;
    public long arid;
    public String atn;
    public String atu;
    public long baid;
    public int bq;
    public long brid;
    public String btn;
    public String btu;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ids go out as longs and scores as ints; changing a field's type on only one side would
     * misread every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.w);
        dest.writeLong(this.aaid);
        dest.writeInt(this.aq);
        dest.writeLong(this.arid);
        dest.writeString(this.atn);
        dest.writeString(this.atu);
        dest.writeLong(this.baid);
        dest.writeInt(this.bq);
        dest.writeLong(this.brid);
        dest.writeString(this.btn);
        dest.writeString(this.btu);
    }

    public PkRecordBean() {
    }

    protected PkRecordBean(Parcel in) {
        this.w = in.readInt();
        this.aaid = in.readLong();
        this.aq = in.readInt();
        this.arid = in.readLong();
        this.atn = in.readString();
        this.atu = in.readString();
        this.baid = in.readLong();
        this.bq = in.readInt();
        this.brid = in.readLong();
        this.btn = in.readString();
        this.btu = in.readString();
    }

    public static final Parcelable.Creator<PkRecordBean> CREATOR = new Parcelable.Creator<PkRecordBean>() {
        @Override
        public PkRecordBean createFromParcel(Parcel source) {
            return new PkRecordBean(source);
        }

        @Override
        public PkRecordBean[] newArray(int size) {
            return new PkRecordBean[size];
        }
    };
}
