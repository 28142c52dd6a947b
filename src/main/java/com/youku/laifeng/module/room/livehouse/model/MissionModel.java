/*
 * Parcelable model of one mission together with its nested list of Reward entries. writeToParcel
 * and the Parcel constructor mirror each other field for field. The reward list is written through
 * Reward's own writeToParcel and rebuilt with Reward.CREATOR, so both classes must keep their read
 * and write order in step.
 */
package com.youku.laifeng.module.room.livehouse.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MissionModel implements Parcelable {
    public long id; //任务的ID
    public long userMissionId; //用户任务ID
    public String name; //任务名称
    public String content; //任务内容
    public int requirement; //达成条件
    public int percent; //任务完成进度
    public int missionStatus;
    public int rewardStatus;
    public List<Reward> rewards; //任务奖励内容

    public MissionModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.userMissionId);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeInt(this.requirement);
        dest.writeInt(this.percent);
        dest.writeInt(this.missionStatus);
        dest.writeInt(this.rewardStatus);
        // writeTypedList writes a count and then each Reward. A null list is recorded as such, so
        // createTypedArrayList returns null on the reading side.
        dest.writeTypedList(this.rewards);
    }

    protected MissionModel(Parcel in) {
        this.id = in.readLong();
        this.userMissionId = in.readLong();
        this.name = in.readString();
        this.content = in.readString();
        this.requirement = in.readInt();
        this.percent = in.readInt();
        this.missionStatus = in.readInt();
        this.rewardStatus = in.readInt();
        // Must come last to match writeToParcel; the nested CREATOR rebuilds each Reward.
        this.rewards = in.createTypedArrayList(MissionModel.Reward.CREATOR);
    }

    public static final Parcelable.Creator<MissionModel> CREATOR = new Parcelable.Creator<MissionModel>() {
        @Override
        public MissionModel createFromParcel(Parcel source) {
            return new MissionModel(source);
        }

        @Override
        public MissionModel[] newArray(int size) {
            return new MissionModel[size];
        }
    };

    /**
     * Nested parcelable for one reward line. It is written inline inside the parent's parcel, so
     * its three fields must be read in the order name, icon, rewardNum.
     */
    public static class Reward implements Parcelable {
        public String name; //奖励名称
        public String icon;
        public long rewardNum; //奖励数量

        public Reward() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.icon);
            dest.writeLong(this.rewardNum);
        }

        protected Reward(Parcel in) {
            this.name = in.readString();
            this.icon = in.readString();
            this.rewardNum = in.readLong();
        }

        /**
         * Creator that the parent passes to createTypedArrayList when it rebuilds the rewards
         * list.
         */
        public static final Parcelable.Creator<MissionModel.Reward> CREATOR = new Parcelable.Creator<MissionModel.Reward>() {
            @Override
            public MissionModel.Reward createFromParcel(Parcel source) {
                return new MissionModel.Reward(source);
            }

            @Override
            public MissionModel.Reward[] newArray(int size) {
                return new MissionModel.Reward[size];
            }
        };
    }
}
