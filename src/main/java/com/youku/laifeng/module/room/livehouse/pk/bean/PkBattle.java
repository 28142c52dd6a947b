/*
 * Describes one PK battle between an A side and a B side: timing, state, each side's ids, name,
 * avatar URL and score, plus nested treasure boxes, first-blood settings and top ranks. It is both
 * Serializable and Parcelable. The Parcel path writes the numbers and strings first, then the two
 * hide flags as bytes, then the two nested Parcelables, then the box list, and the Parcel
 * constructor reads them back in that exact order. bwc is the one field left out of the Parcel, so
 * it comes back as 0.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PkBattle implements Parcelable, Serializable{

    public int bwc;                     // 不写入Parcel
    public int t;
    public int m;                       // 0:两人pk 1:压榨 2:蓄力 3:三排位

    public long st;                     // 开始时间
    public long et;                     // 结束时间
    public int ct;                      // 创建时间
    public int s;                       // 战斗状态 1:战斗开启  2：战斗停止

    public String aaid;                 // A主播阿里ID
    public String arid;                 // A主播优酷Room_ID
    public String atn;                  // A主播名字
    public String atu;                  // A主播头像URL
    public int aq;                      // A主播分数

    public String baid;                 // B主播阿里ID
    public String brid;                 // B主播优酷Room_ID
    public String btn;                  // B主播名字
    public String btu;                  // B主播头像URL
    public int bq;                      // B主播分数

    public ArrayList<BoxInfo> box;     // 宝箱
    public FirstBloodBean firstBlood;  // 首杀
    public RoomTypeBean battleTopRank;  // 排名
    public boolean hideBq;
    public boolean hideAq;

    public String iuid;                 // 施压主播阿里ID

    public String c;                    // 返回赢的队列

    public int wc;                      // 当前赢的次数

    public int r;                       // 随机选择的轮次 5轮,8轮

    public int sd;                      // 每次battle的显示时间

    public PkBattle() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added here must be written and read at the same position on both sides; an extra int
     * written before c without a matching read would misalign c and every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.t);
        dest.writeInt(this.m);
        dest.writeLong(this.st);
        dest.writeLong(this.et);
        dest.writeInt(this.ct);
        dest.writeInt(this.s);
        dest.writeString(this.aaid);
        dest.writeString(this.arid);
        dest.writeString(this.atn);
        dest.writeString(this.atu);
        dest.writeInt(this.aq);
        dest.writeString(this.baid);
        dest.writeString(this.brid);
        dest.writeString(this.btn);
        dest.writeString(this.btu);
        dest.writeInt(this.bq);
        dest.writeString(this.c);
        dest.writeInt(this.wc);
        dest.writeString(this.iuid);
        dest.writeInt(this.r);
        dest.writeInt(this.sd);
        dest.writeByte(this.hideBq ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideAq ? (byte) 1 : (byte) 0);
        // Flag 0 writes the nested objects with no extra write options; a null firstBlood or
        // battleTopRank is written as null and reads back as null.
        dest.writeParcelable(this.firstBlood, 0);
        dest.writeParcelable(this.battleTopRank, 0);
        // writeTypedList also accepts a null box list, and createTypedArrayList on the reading
        // side then returns null, so a null list stays null after the round trip.
        dest.writeTypedList(this.box);
    }

    protected PkBattle(Parcel in) {
        this.t = in.readInt();
        this.m = in.readInt();
        this.st = in.readLong();
        this.et = in.readLong();
        this.ct = in.readInt();
        this.s = in.readInt();
        this.aaid = in.readString();
        this.arid = in.readString();
        this.atn = in.readString();
        this.atu = in.readString();
        this.aq = in.readInt();
        this.baid = in.readString();
        this.brid = in.readString();
        this.btn = in.readString();
        this.btu = in.readString();
        this.bq = in.readInt();
        this.c = in.readString();
        this.wc = in.readInt();
        this.iuid = in.readString();
        this.r = in.readInt();
        this.sd = in.readInt();
        this.hideBq = in.readByte() != 0;
        this.hideAq = in.readByte() != 0;
        // readParcelable needs a class loader to load FirstBloodBean and RoomTypeBean from the
        // class names stored in the Parcel; here it takes the current thread's context loader.
        this.firstBlood = in.readParcelable(Thread.currentThread().getContextClassLoader());
        this.battleTopRank = in.readParcelable(Thread.currentThread().getContextClassLoader());
        this.box = in.createTypedArrayList(BoxInfo.CREATOR);
    }

    public static final Creator<PkBattle> CREATOR = new Creator<PkBattle>() {
        @Override
        public PkBattle createFromParcel(Parcel source) {
            return new PkBattle(source);
        }

        @Override
        public PkBattle[] newArray(int size) {
            return new PkBattle[size];
        }
    };
}
