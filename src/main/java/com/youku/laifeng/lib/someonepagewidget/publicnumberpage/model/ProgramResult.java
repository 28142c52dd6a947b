/*
 * Holds one program group from the shows response: a timestamp, a hasNext flag, sId, SName and a
 * list of ItemProgram. The fragment wraps each group in a type-3 row that takes one grid column.
 * The group can be written to a Parcel and rebuilt, and writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProgramResult implements Parcelable {

    private long timestamp;
    private boolean hasNext;
    private long sId;
    private String SName;
    private List<ItemProgram> programList;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public long getSId() {
        return sId;
    }

    public void setSId(int sId) {
        this.sId = sId;
    }

    public String getSName() {
        return SName;
    }

    public void setSName(String SName) {
        this.SName = SName;
    }

    public List<ItemProgram> getProgramList() {
        return programList;
    }

    public void setProgramList(List<ItemProgram> programList) {
        this.programList = programList;
    }
    /**
     * Adds to the existing list, so programList must already be set, either through the setter or
     * by the Parcel constructor, which always creates one.
     */
    public void addprogramList(List<ItemProgram> programList){
        this.programList.addAll(programList);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(timestamp);
        out.writeByte((byte) (hasNext ? 1 : 0));     //if hasNext == true, byte == 1
        out.writeLong(sId);
        out.writeString(SName);
        // Each ItemProgram is written with Parcel.writeList, so the items must be of a type that
        // Parcel can write as a value.
        out.writeList(programList);
    }

    public static final Creator<ProgramResult> CREATOR = new Creator<ProgramResult>() {
        @Override
        public ProgramResult createFromParcel(Parcel in) {
            return new ProgramResult(in);
        }

        @Override
        public ProgramResult[] newArray(int size) {
            return new ProgramResult[size];
        }
    };
    /**
     * Leaves programList null until setProgramList is called.
     */
    public ProgramResult(){

    }
    protected ProgramResult(Parcel in) {
        timestamp = in.readLong();
        hasNext = in.readByte() != 0;
        sId = in.readLong();
        SName = in.readString();
        // A fresh list is created before readList fills it, so a group rebuilt from a Parcel
        // always has a non-null list. A null list that was written comes back as an empty one.
        programList = new ArrayList<>();
        // ItemProgram's class loader is passed so that readList can recreate each item.
        in.readList(programList, ItemProgram.class.getClassLoader());
    }
}
