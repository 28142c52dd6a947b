/*
 * Builds one post picture from a JSON item. The sizes under "pictures" are parsed into Picture
 * objects, and then the original and thumbnail addresses are taken from their own keys or filled
 * from those sizes. It writes the two addresses and the size list to a Parcel and reads them back
 * in the same order.
 */
package com.youku.laifeng.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A picture of a post ("pics" item): its original and thumbnail addresses and its sizes (under "pictures"). */
public class PictureInfo implements Parcelable {
    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        @Override
        public PictureInfo createFromParcel(Parcel source) {
            return new PictureInfo(source);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return new PictureInfo[size];
        }
    };

    public String originalUrl;
    public String thumbnailUrl;
    public List<Picture> pictures = new ArrayList<Picture>();

    public PictureInfo(JSONObject object) {
        JSONArray array = object.optJSONArray("pictures");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries in "pictures" that are not objects are skipped.
                if (item != null) {
                    pictures.add(new Picture(item));
                }
            }
        }
        originalUrl = object.optString("originalUrl");
        thumbnailUrl = object.optString("thumbnailUrl");
        // The addresses' own keys win; otherwise the first type-1 size fills the original and the
        // first type-2 size fills the thumbnail. For example, sizes [type 2 "a", type 1 "b"] with
        // neither key give original "b" and thumbnail "a".
        for (Picture picture : pictures) {
            if (picture.type == 1 && originalUrl.length() == 0) {
                originalUrl = picture.url;
            } else if (picture.type == 2 && thumbnailUrl.length() == 0) {
                thumbnailUrl = picture.url;
            }
        }
        // When no thumbnail is found, the original is used, so a thumbnail address exists whenever
        // an original address does.
        if (thumbnailUrl.length() == 0) {
            thumbnailUrl = originalUrl;
        }
    }

    protected PictureInfo(Parcel in) {
        originalUrl = in.readString();
        thumbnailUrl = in.readString();
        pictures = in.createTypedArrayList(Picture.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order: original, thumbnail,
        // sizes.
        dest.writeString(originalUrl);
        dest.writeString(thumbnailUrl);
        dest.writeTypedList(pictures);
    }
}
