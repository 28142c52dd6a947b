/*
 * Holds the fields of a battle reply and puts eight of its nine fields into a Parcel; ccd is left
 * out, so after a round trip through a Parcel it reads back as 0.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BattleResponse implements Parcelable {

    public int ccd;   //取消pk倒计时，不写入Parcel
    public int t;     //返回类型：1.建立连接，2.取消连接，3.断开连接 4.金币变化，5.战斗结束
    public int i;     //我方：0  主持方：1 对方：2
    public int fcd;   //1倒计时
    public long fc;   //金币数量
    public int cd;
    public String m;
    public int rt;    //战斗结果：0，赢、-1,输、1,平
    public int mt;    //消息返回类型，0，PK开始，1，PK结束，2，惩罚升级，3，惩罚取消，4，复活对方

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the layout: the Parcel constructor reads t, i, fcd, fc, cd, m, rt and mt
     * in exactly this sequence. fc is the only long, so moving it alone would shift every field
     * read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.t);
        dest.writeInt(this.i);
        dest.writeInt(this.fcd);
        dest.writeLong(this.fc);
        dest.writeInt(this.cd);
        dest.writeString(this.m);
        dest.writeInt(this.rt);
        dest.writeInt(this.mt);
    }

    public BattleResponse() {
    }

    protected BattleResponse(Parcel in) {
        this.t = in.readInt();
        this.i = in.readInt();
        this.fcd = in.readInt();
        this.fc = in.readLong();
        this.cd = in.readInt();
        this.m = in.readString();
        this.rt = in.readInt();
        this.mt = in.readInt();
    }

    public static final Creator<BattleResponse> CREATOR = new Creator<BattleResponse>() {
        @Override
        public BattleResponse createFromParcel(Parcel source) {
            return new BattleResponse(source);
        }

        @Override
        public BattleResponse[] newArray(int size) {
            return new BattleResponse[size];
        }
    };
}
