/*
 * Parcelable holder of the text and identity of one packet as shown on screen. All eleven fields
 * are written by writeToParcel and read back by the Parcel constructor in one fixed order, so the
 * two must be edited together. CREATOR lets Android rebuild instances from a Parcel. toString
 * prints only the text fields, state and mId.
 */
package com.youku.laifeng.lib.gift.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckeyPacketUiInfoV2 implements Parcelable {
    public String mTitleText; //title
    public String mRobPacketCountdownText; // countdown
    public String mSecondSummaryText;
    public String mStateSummaryText;
    public String mLinkText;
    public int state;
    public long mId;
    public long userid;
    public String nickname;
    public String faceurl;
    public long aut;


    public LuckeyPacketUiInfoV2() {
    }

    @Override
    public String toString() {
        // userid, nickname, faceurl and aut are not printed. mId is printed under the label id.
        return "LuckeyPacketUiInfo{" +
                "mTitleText='" + mTitleText + '\'' +
                ", mRobPacketCountdownText='" + mRobPacketCountdownText + '\'' +
                ", mSecondSummaryText='" + mSecondSummaryText + '\'' +
                ", mStateSummaryText='" + mStateSummaryText + '\'' +
                ", mLinkText='" + mLinkText + '\'' +
                ", state=" + state +
                ", id=" + mId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order differs from the declaration order: mId is written before state. The constructor
        // reads in exactly this order. Adding a field means appending it in both places at the
        // same position.
        dest.writeString(this.mTitleText);
        dest.writeString(this.mRobPacketCountdownText);
        dest.writeString(this.mSecondSummaryText);
        dest.writeString(this.mStateSummaryText);
        dest.writeString(this.mLinkText);
        dest.writeLong(this.mId);
        dest.writeInt(this.state);
        dest.writeLong(this.userid);
        dest.writeString(this.nickname);
        dest.writeString(this.faceurl);
        dest.writeLong(this.aut);
    }

    /**
     * Reads in the exact order writeToParcel wrote: five Strings, then long mId, int state, long
     * userid, two Strings and long aut.
     */
    protected LuckeyPacketUiInfoV2(Parcel in) {
        this.mTitleText = in.readString();
        this.mRobPacketCountdownText = in.readString();
        this.mSecondSummaryText = in.readString();
        this.mStateSummaryText = in.readString();
        this.mLinkText = in.readString();
        this.mId = in.readLong();
        this.state = in.readInt();
        this.userid = in.readLong();
        this.nickname = in.readString();
        this.faceurl = in.readString();
        this.aut = in.readLong();
    }

    /**
     * Static CREATOR required by Android to unparcel this type.
     */
    public static final Creator<LuckeyPacketUiInfoV2> CREATOR = new Creator<LuckeyPacketUiInfoV2>() {
        @Override
        public LuckeyPacketUiInfoV2 createFromParcel(Parcel source) {
            return new LuckeyPacketUiInfoV2(source);
        }

        @Override
        public LuckeyPacketUiInfoV2[] newArray(int size) {
            return new LuckeyPacketUiInfoV2[size];
        }
    };
}
