/*
 * Topic record that Android can pass between components as a Parcel. writeToParcel writes the
 * fields in a fixed order, the Parcel constructor reads them back in exactly that order, and
 * CREATOR is how the framework rebuilds an instance from the stream.
 */
package com.youku.laifeng.module.ugc.SVTopic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveTopicModel implements Parcelable {
    public int id;
    public String name;
    public String summary;
    public String url;
    public String recImage;
    public String tag;
    public String activity;
    public long createTime;
    public long creator;
    public int creatorType;
    public String stat;
    public String duration;

    public LiveTopicModel() {

    }

    /**
     * Reads must mirror writeToParcel field by field and type by type; adding, removing or
     * reordering a field on one side only shifts every later value, for example reading a long
     * where an int was written.
     */
    protected LiveTopicModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        summary = in.readString();
        url = in.readString();
        recImage = in.readString();
        tag = in.readString();
        activity = in.readString();
        createTime = in.readLong();
        creator = in.readLong();
        creatorType = in.readInt();
        stat = in.readString();
        duration = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(summary);
        dest.writeString(url);
        dest.writeString(recImage);
        dest.writeString(tag);
        dest.writeString(activity);
        dest.writeLong(createTime);
        dest.writeLong(creator);
        dest.writeInt(creatorType);
        dest.writeString(stat);
        dest.writeString(duration);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<LiveTopicModel> CREATOR = new Parcelable.Creator<LiveTopicModel>() {
        @Override
        public LiveTopicModel createFromParcel(Parcel in) {
            return new LiveTopicModel(in);
        }

        @Override
        public LiveTopicModel[] newArray(int size) {
            return new LiveTopicModel[size];
        }
    };

}
