/*
 * Describes one music track as a Parcelable so it can be passed between Android components, with
 * equality and hashing based only on the numeric id. Parcelling writes and reads a fixed sequence
 * of fields, so the constructor that reads and writeToParcel must keep the same order and types.
 * The fields sortId, collected and state are not written, so a copy made from a Parcel has sortId
 * 0, collected false and state READY.
 */
package com.youku.laifeng.ugcpub.musiclib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicBean implements Parcelable{

    public long id;
    public String image="";
    public String name="";
    public String singer="";
    public long trackLength;
    public String url="";
    public String icon="";
    public long categoryId;
    public long sortId;

    public int isDownLoaded;     //1 下载过,0未下载
    public long progress;
    ///is selected
    public boolean isSelected=false;
    public boolean isPlaying = false;
    public boolean collected;
    /**
     * Values for state; a new bean starts as READY.
     */
    public final static int DOWNLOADING = 101;
    public final static int PLAYING = 102;
    public final static int READY = 103;
    public int state = READY;

    public static final Creator<MusicBean> CREATOR = new Creator<MusicBean>() {
        @Override
        public MusicBean createFromParcel(Parcel in) {
            return new MusicBean(in);
        }

        @Override
        public MusicBean[] newArray(int size) {
            return new MusicBean[size];
        }
    };


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side without the other shifts every later read.
     */
    protected MusicBean(Parcel in) {
        id = in.readLong();
        image = in.readString();
        name = in.readString();
        singer = in.readString();
        trackLength = in.readLong();
        url = in.readString();
        icon = in.readString();
        categoryId = in.readLong();
        isDownLoaded = in.readInt();
        progress = in.readLong();
        // Booleans travel as one byte each, where any nonzero byte means true.
        isSelected = in.readByte() != 0;
        isPlaying = in.readByte() != 0;
    }

    public MusicBean() {

    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof MusicBean){
            MusicBean that = (MusicBean) obj;
            return that.id == this.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the low and high 32 bits of id, so ids equal under equals give the same hash; for
        // id 5, 31*17+5 = 532, then 31*532+0 = 16492.
        int result = 17;
        result = 31 * result + (int) id;
        result = 31 * result + (int) (id >>> 32);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(singer);
        dest.writeLong(trackLength);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeLong(categoryId);
        dest.writeInt(isDownLoaded);
        dest.writeLong(progress);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isPlaying ? 1 : 0));
    }
}
