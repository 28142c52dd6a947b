/*
 * A plain data holder for a friend anchor that can cross process or component boundaries through
 * an Android Parcel. The protected Parcel constructor reads uid, rid, nn, furl and st in the same
 * order that writeToParcel writes them. CREATOR rebuilds instances through that constructor.
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend anchor in the PK invite list ("bal" of the friend-list battle reply).
 */
public class Actor implements Parcelable {
    public String uid;
    public String rid;
    public String nn;
    public String furl;
    /** 1 when the friend can be invited now */
    public int st;

    public Actor() {
    }

    /**
     * The read order must match writeToParcel field for field. If a new field is inserted at a
     * different position in either method, every later field reads the wrong bytes.
     */
    protected Actor(Parcel in) {
        this.uid = in.readString();
        this.rid = in.readString();
        this.nn = in.readString();
        this.furl = in.readString();
        this.st = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.rid);
        dest.writeString(this.nn);
        dest.writeString(this.furl);
        dest.writeInt(this.st);
    }

    public static final Creator<Actor> CREATOR = new Creator<Actor>() {
        @Override
        public Actor createFromParcel(Parcel source) {
            return new Actor(source);
        }

        @Override
        public Actor[] newArray(int size) {
            return new Actor[size];
        }
    };
}
