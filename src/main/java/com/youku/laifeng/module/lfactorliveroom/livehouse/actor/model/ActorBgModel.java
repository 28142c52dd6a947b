/*
 * Holds one background entry (id, url, name) filled by the mapper, and implements Parcelable so it
 * can be written to and rebuilt from an Android Parcel.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActorBgModel implements Parcelable {
    public String id;
    public String url;
    public String name;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * createFromParcel reads these fields back in the same order, id, url then name. Both sides must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.name);
    }

    public ActorBgModel() {
    }

    protected ActorBgModel(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.name = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static field to rebuild instances. It delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<ActorBgModel> CREATOR = new Creator<ActorBgModel>() {
        @Override
        public ActorBgModel createFromParcel(Parcel source) {
            return new ActorBgModel(source);
        }

        @Override
        public ActorBgModel[] newArray(int size) {
            return new ActorBgModel[size];
        }
    };
}
