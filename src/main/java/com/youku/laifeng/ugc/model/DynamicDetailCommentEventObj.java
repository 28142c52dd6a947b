/*
 * A Parcelable carrier for one comment on a dynamic's detail page: broadcast id, type codes, the
 * replying and target users, a key, the anchor and a comment type. Fields are public and set
 * directly. The CREATOR builds an empty object and fills it from the Parcel in the same order
 * writeToParcel uses.
 */
package com.youku.laifeng.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicDetailCommentEventObj implements Parcelable {
    /**
     * Fills fields one by one on a no-arg instance. The read order (bid, type, toUserId,
     * toUserName, userId, key, anchorId, commentType) must stay identical to writeToParcel.
     */
    public static final Creator<DynamicDetailCommentEventObj> CREATOR = new Creator<DynamicDetailCommentEventObj>() {
        @Override
        public DynamicDetailCommentEventObj createFromParcel(Parcel in) {
            DynamicDetailCommentEventObj commentEventBusObj = new DynamicDetailCommentEventObj();
            commentEventBusObj.bid = in.readLong();
            commentEventBusObj.type = in.readInt();
            commentEventBusObj.toUserId = in.readString();
            commentEventBusObj.toUserName = in.readString();
            commentEventBusObj.userId = in.readString();
            commentEventBusObj.key = in.readString();
            commentEventBusObj.anchorId = in.readString();
            commentEventBusObj.commentType = in.readInt();
            return commentEventBusObj;
        }

        @Override
        public DynamicDetailCommentEventObj[] newArray(int size) {
            return new DynamicDetailCommentEventObj[size];
        }
    };

    public long bid;
    public int type;
    public String toUserId;
    public String toUserName;
    public String userId;
    public String key;
    public String anchorId;
    public int commentType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in createFromParcel.
        dest.writeLong(this.bid);
        dest.writeInt(this.type);
        dest.writeString(this.toUserId);
        dest.writeString(this.toUserName);
        dest.writeString(this.userId);
        dest.writeString(this.key);
        dest.writeString(this.anchorId);
        dest.writeInt(this.commentType);
    }
}
