/*
 * Mood entry model that extends the fans-wall detail base and can be built empty, copied from
 * another MoodInfo, or parsed from JSON. It travels between components as a Parcelable: the
 * inherited detail_type goes first, then moodId and desc, and they are written and read in the
 * same order.
 */
package com.youku.laifeng.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.laifeng.baselib.event.ugc.BaseFansWallDetailInfo;

import org.json.JSONObject;

/**
 * 心情描述数据结构
 */

public class MoodInfo extends BaseFansWallDetailInfo implements Parcelable {
    public long moodId; //心情id
    public String desc; //心情描述内容

    public final String ITEM_ID = "id";
    public final String ITEM_DESC = "desc";

    public MoodInfo() {
        super();
    }

    /**
     * @param other 数据拷贝
     */

    public MoodInfo(MoodInfo other) {
        super();
        this.moodId = other.moodId;
        this.desc = other.desc;
    }

    /**
     * @param item 解析json数据
     */
    public MoodInfo(JSONObject item) {
        super();
        // A null item leaves moodId at 0 and desc null; a missing key gives 0 or an empty string
        // through optLong and optString.
        if(item != null){
            moodId = item.optLong(ITEM_ID);
            desc = item.optString(ITEM_DESC);
        }
    }

    public static final Creator<MoodInfo> CREATOR = new Creator<MoodInfo>() {
        @Override
        public MoodInfo createFromParcel(Parcel in ) {
            MoodInfo moodInfo = new MoodInfo();
            moodInfo.detail_type = in .readInt();
            moodInfo.moodId = in.readLong();
            moodInfo.desc = in.readString();
            return moodInfo;
        }

        @Override
        public MoodInfo[] newArray(int size) {
            return new MoodInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(detail_type);
        dest.writeLong(moodId);
        dest.writeString(desc);
    }

}
