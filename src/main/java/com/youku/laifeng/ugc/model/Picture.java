/*
 * Holds one size of a post picture (address, width, height and type), read from a JSON item and
 * written to and read from a Parcel.
 */
package com.youku.laifeng.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** One size of a post picture: type 1 is the original, 2 the thumbnail. */
public class Picture implements Parcelable {
    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };

    public String url;
    public int width;
    public int height;
    public int type;

    /**
     * optString and optInt do not throw on a missing key, so a partial item still gives a Picture.
     */
    public Picture(JSONObject object) {
        url = object.optString("url");
        width = object.optInt("w");
        height = object.optInt("h");
        type = object.optInt("type");
    }

    protected Picture(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order: url, width, height,
        // type.
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(type);
    }
}
