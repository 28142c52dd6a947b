/*
 * Holds a profile record of an anchor plus the viewer's role, right, prompt flag, check rank and
 * timestamp, and lets both levels be passed through an Android Parcel. Each class writes its
 * fields in writeToParcel and reads them back in its Parcel constructor in exactly the same order
 * and with the same types, with booleans stored as single bytes. The outer record writes the
 * nested anchor as a Parcelable, and each CREATOR rebuilds instances through the protected Parcel
 * constructor.
 */
package com.youku.laifeng.lib.someonepagewidget.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AnchorInfo implements Parcelable {
    public int role;
    public long right;
    public AnchorEntity anchor;
    public boolean prompt;
    public long checkRank;
    public long timestamp;

    @Override
    public int describeContents() {
        // Zero tells the platform the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and types written here define the parcel format; the Parcel constructor must
        // read the same sequence, or every later field is read from the wrong bytes.
        dest.writeInt(this.role);
        dest.writeLong(this.right);
        // The nested anchor is written with its class name, so it is read back with AnchorEntity's
        // CREATOR; a null anchor is written as null and read back as null.
        dest.writeParcelable(this.anchor, flags);
        // Parcel has no plain boolean writer here, so the flag is stored as one byte, 1 for true
        // and 0 for false.
        dest.writeByte(this.prompt ? (byte) 1 : (byte) 0);
        dest.writeLong(this.checkRank);
        dest.writeLong(this.timestamp);
    }

    public AnchorInfo() {
    }

    /**
     * Mirrors writeToParcel step by step; any field added to one method must be added at the same
     * place in the other.
     */
    protected AnchorInfo(Parcel in) {
        this.role = in.readInt();
        this.right = in.readLong();
        // The class loader lets the parcel locate AnchorEntity's CREATOR when the record is
        // unparcelled.
        this.anchor = in.readParcelable(AnchorEntity.class.getClassLoader());
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.prompt = in.readByte() != 0;
        this.checkRank = in.readLong();
        this.timestamp = in.readLong();
    }

    /**
     * The platform finds this static field by name to build instances and arrays of this type from
     * a parcel.
     */
    public static final Parcelable.Creator<AnchorInfo> CREATOR = new Parcelable.Creator<AnchorInfo>() {
        @Override
        public AnchorInfo createFromParcel(Parcel source) {
            return new AnchorInfo(source);
        }

        @Override
        public AnchorInfo[] newArray(int size) {
            return new AnchorInfo[size];
        }
    };

    public static class AnchorEntity implements Parcelable {
        public long anchorId;
        public String nickName;
        public String faceUrl;
        public String faceUrl600;
        public long al;
        public long fansNum;
        public long attrNum;
        public long psNum;
        public long nextShow;
        public long checkNum;
        public String coverUrl;
        public String birthday;
        public long city;
        public long roomId;
        public String link;
        public String firstPlayTimeStr;
        public String signature;
        public long relation;
        public long age;
        public long show;
        public long gender;
        public String phone;
        public long type;
        public long fanBlack;
        public boolean genderSetFlag;
        public long userType;
        public boolean isMPAccount;
        public String circleBarUrl;
        public boolean isSuperManager;
        public long ul;
        /**
         * Both lists start empty, so a freshly constructed entity has non-null lists.
         */
        public List<String> fansFaceUrlList = new ArrayList<>();
        public List<String> tagList = new ArrayList<>();
        public String notice;
        public String broadTitle;
        public boolean isSign;
        public boolean videoAnchor;
        public String videoLabel;
        public long videoPrice;
        public String videoSkill;
        public long chatStatus;

        public AnchorEntity() {
        }

        /**
         * Reads fields in the exact order writeToParcel writes them, using readLong, readString
         * and byte flags to match each writer.
         */
        protected AnchorEntity(Parcel in) {
            this.anchorId = in.readLong();
            this.nickName = in.readString();
            this.faceUrl = in.readString();
            this.faceUrl600 = in.readString();
            this.al = in.readLong();
            this.fansNum = in.readLong();
            this.attrNum = in.readLong();
            this.psNum = in.readLong();
            this.nextShow = in.readLong();
            this.checkNum = in.readLong();
            this.coverUrl = in.readString();
            this.birthday = in.readString();
            this.city = in.readLong();
            this.roomId = in.readLong();
            this.link = in.readString();
            this.firstPlayTimeStr = in.readString();
            this.signature = in.readString();
            this.relation = in.readLong();
            this.age = in.readLong();
            this.show = in.readLong();
            this.gender = in.readLong();
            this.phone = in.readString();
            this.type = in.readLong();
            this.fanBlack = in.readLong();
            this.genderSetFlag = in.readByte() != 0;
            this.userType = in.readLong();
            this.isMPAccount = in.readByte() != 0;
            this.circleBarUrl = in.readString();
            this.isSuperManager = in.readByte() != 0;
            this.ul = in.readLong();
            // readStringList fills an existing list, so fresh lists are created first and then
            // filled in the order the two lists were written.
            this.fansFaceUrlList = new ArrayList<String>();
            in.readStringList(this.fansFaceUrlList);
            this.tagList = new ArrayList<String>();
            in.readStringList(this.tagList);
            this.notice = in.readString();
            this.broadTitle = in.readString();
            this.isSign = in.readByte() != 0;
            this.videoAnchor = in.readByte() != 0;
            this.videoLabel = in.readString();
            this.videoPrice = in.readLong();
            this.videoSkill = in.readString();
            this.chatStatus = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Sequence must match the Parcel constructor field by field; for example, moving the
            // write of nickName before anchorId would make every following read misaligned.
            dest.writeLong(this.anchorId);
            dest.writeString(this.nickName);
            dest.writeString(this.faceUrl);
            dest.writeString(this.faceUrl600);
            dest.writeLong(this.al);
            dest.writeLong(this.fansNum);
            dest.writeLong(this.attrNum);
            dest.writeLong(this.psNum);
            dest.writeLong(this.nextShow);
            dest.writeLong(this.checkNum);
            dest.writeString(this.coverUrl);
            dest.writeString(this.birthday);
            dest.writeLong(this.city);
            dest.writeLong(this.roomId);
            dest.writeString(this.link);
            dest.writeString(this.firstPlayTimeStr);
            dest.writeString(this.signature);
            dest.writeLong(this.relation);
            dest.writeLong(this.age);
            dest.writeLong(this.show);
            dest.writeLong(this.gender);
            dest.writeString(this.phone);
            dest.writeLong(this.type);
            dest.writeLong(this.fanBlack);
            dest.writeByte(this.genderSetFlag ? (byte) 1 : (byte) 0);
            dest.writeLong(this.userType);
            dest.writeByte(this.isMPAccount ? (byte) 1 : (byte) 0);
            dest.writeString(this.circleBarUrl);
            dest.writeByte(this.isSuperManager ? (byte) 1 : (byte) 0);
            dest.writeLong(this.ul);
            // Written as string lists so the constructor can read them back with readStringList in
            // the same order.
            dest.writeStringList(this.fansFaceUrlList);
            dest.writeStringList(this.tagList);
            dest.writeString(this.notice);
            dest.writeString(this.broadTitle);
            dest.writeByte(this.isSign ? (byte) 1 : (byte) 0);
            dest.writeByte(this.videoAnchor ? (byte) 1 : (byte) 0);
            dest.writeString(this.videoLabel);
            dest.writeLong(this.videoPrice);
            dest.writeString(this.videoSkill);
            dest.writeLong(this.chatStatus);
        }

        /**
         * Used by the outer record's readParcelable to rebuild the nested anchor.
         */
        public static final Parcelable.Creator<AnchorEntity> CREATOR = new Parcelable.Creator<AnchorEntity>() {
            @Override
            public AnchorEntity createFromParcel(Parcel source) {
                return new AnchorEntity(source);
            }

            @Override
            public AnchorEntity[] newArray(int size) {
                return new AnchorEntity[size];
            }
        };
    }
}
