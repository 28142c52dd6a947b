/*
 * Passes through Parcels by Java serialization: writeToParcel writes the whole object graph as one
 * serialized value, and CREATOR reads it back with a cast. The nested beans implement Serializable
 * so that they travel in the same stream.
 */
package com.youku.laifeng.module.ugc.SVRoom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.laifeng.baselib.support.model.ShortVideoModel;

import java.io.Serializable;
import java.util.ArrayList;

/** A short video's room ("/v1/video/info" data): the video, its owner and its music. */
public class SVRoomInfo implements Parcelable, Serializable {
    /**
     * CREATOR is static, so it is not part of the serialized state.
     */
    public static final Creator<SVRoomInfo> CREATOR = new Creator<SVRoomInfo>() {
        @Override
        public SVRoomInfo createFromParcel(Parcel source) {
            // The cast holds for data written by writeToParcel below; a field value that cannot be
            // serialized makes that write fail at runtime.
            return (SVRoomInfo) source.readSerializable();
        }

        @Override
        public SVRoomInfo[] newArray(int size) {
            return new SVRoomInfo[size];
        }
    };

    public VideoBean video;
    public OwnerBean owner;
    public MusicBean music;

    public static class VideoBean implements Serializable {
        public long id;
        public String videoId;
        public int type;
        public String content;
        public String nFurl;
        public boolean liked;
        public long ln;
        public long cn;
        public long sn;
        public ShortVideoModel.ImagesModel bg;
        public ShortVideoModel.ImagesModel cover;
        public ArrayList<ShortVideoModel.TopicModel> topics;
    }

    public static class OwnerBean implements Serializable {
        public long id;
        public String nickName;
        public String faceUrl;
        public boolean attention;
        public long roomId;
        public boolean showing;
    }

    public static class MusicBean implements Serializable {
        public long musicId;
        public String name;
        public String singer;
    }

    @Override
    public int describeContents() {
        // Zero, because only serialized bytes are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
