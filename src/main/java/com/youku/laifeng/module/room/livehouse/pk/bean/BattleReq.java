/*
 * Carries ct and four strings between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor have to keep the same order (ct first, then aaid, arid, atn and atu) because
 * a Parcel is read back by position, not by name. CREATOR is what the platform calls to rebuild
 * single instances and arrays.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BattleReq implements Parcelable {

    /**
     * ct : 0
     * aaid :
     * arid :
     * atn :
     * atu :
     */

    public int ct;
    public String aaid;
    public String arid;
    public String atn;
    public String atu;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ct);
        dest.writeString(this.aaid);
        dest.writeString(this.arid);
        dest.writeString(this.atn);
        dest.writeString(this.atu);
    }

    public BattleReq() {
    }

    protected BattleReq(Parcel in) {
        this.ct = in.readInt();
        this.aaid = in.readString();
        this.arid = in.readString();
        this.atn = in.readString();
        this.atu = in.readString();
    }

    public static final Creator<BattleReq> CREATOR = new Creator<BattleReq>() {
        @Override
        public BattleReq createFromParcel(Parcel source) {
            return new BattleReq(source);
        }

        @Override
        public BattleReq[] newArray(int size) {
            return new BattleReq[size];
        }
    };
}
