package com.youku.laifeng.ugcpub.musiclib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A music category; isMobre marks the "更多" entry that opens the full category list.
 */
public class CategoryBean implements Parcelable {
    public long id;
    public String name;
    public String icon;
    public boolean isMobre;

    public CategoryBean() {
    }

    protected CategoryBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        isMobre = in.readByte() != 0;
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeByte((byte) (isMobre ? 1 : 0));
    }
}
