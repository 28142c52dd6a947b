/*
 * Parcelable carrier of one report: who is reported, in which room, the reason type, the
 * screenshot path and description, and who reported it and when. writeToParcel and the Parcel
 * constructor move the ten fields in one fixed order. CREATOR lets Android rebuild the object from
 * that stream.
 */
package com.youku.laifeng.module.roomwidgets.report.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportInfo implements Parcelable {

    public long reportedUid;//被举报人uid
    public String reportedNickName;//被举报人nickname
    public long roomId;//roomId
    public long reportedType;//被举报原因参数类型
    public String picPath;//视频截图（图片路径）
    public String reportDesc;//举报描述内容
    /**
     * Starts at 1 unless a caller sets it; nothing in this class changes it.
     */
    public int reportFrom = 1;
    public String reportNickName;//举报人昵称（客户端拼接）
    public long reportUid;//举报人uid（客户端拼接）
    public long reportTime;//举报时间（客户端拼接）

    public ReportInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing either order
     * without the other misreads the longs, strings and int.
     */
    protected ReportInfo(Parcel in) {
        reportedUid = in.readLong();
        reportedNickName = in.readString();
        roomId = in.readLong();
        reportedType = in.readLong();
        picPath = in.readString();
        reportDesc = in.readString();
        reportFrom = in.readInt();
        reportNickName = in.readString();
        reportUid = in.readLong();
        reportTime = in.readLong();
    }

    @Override
    public String toString() {
        // The reportedType value is printed under the label reportedReason.
        return "ReportInfo{" +
                "reportedUid=" + reportedUid +
                ", reportedNickName='" + reportedNickName + '\'' +
                ", roomId=" + roomId +
                ", reportedReason=" + reportedType +
                ", picPath='" + picPath + '\'' +
                ", reportDesc='" + reportDesc + '\'' +
                ", reportFrom=" + reportFrom +
                ", reportNickName='" + reportNickName + '\'' +
                ", reportUid=" + reportUid +
                ", reportTime=" + reportTime +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(reportedUid);
        dest.writeString(reportedNickName);
        dest.writeLong(roomId);
        dest.writeLong(reportedType);
        dest.writeString(picPath);
        dest.writeString(reportDesc);
        dest.writeInt(reportFrom);
        dest.writeString(reportNickName);
        dest.writeLong(reportUid);
        dest.writeLong(reportTime);
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays from a parcel.
     */
    public static final Creator<ReportInfo> CREATOR = new Creator<ReportInfo>() {
        @Override
        public ReportInfo createFromParcel(Parcel in) {
            return new ReportInfo(in);
        }

        @Override
        public ReportInfo[] newArray(int size) {
            return new ReportInfo[size];
        }
    };
}
