/*
 * One giver's uid, nick, face and coin total. It can be passed as a Parcelable or a Serializable.
 * writeToParcel writes three strings and then a long, and the protected constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One giver in a PK room's rank ("roomA"/"roomB" lists of a battle message).
 */
public class RankBean implements Parcelable, Serializable {
    public String uid;
    public String nick;
    public String face;
    public long coins;

    public RankBean() {
    }

    /**
     * Keep in step with writeToParcel: the three strings come first and coins is read last as a
     * long.
     */
    protected RankBean(Parcel in) {
        this.uid = in.readString();
        this.nick = in.readString();
        this.face = in.readString();
        this.coins = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.nick);
        dest.writeString(this.face);
        dest.writeLong(this.coins);
    }

    public static final Creator<RankBean> CREATOR = new Creator<RankBean>() {
        @Override
        public RankBean createFromParcel(Parcel source) {
            return new RankBean(source);
        }

        @Override
        public RankBean[] newArray(int size) {
            return new RankBean[size];
        }
    };
}
