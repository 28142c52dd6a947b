/*
 * Model for a followed anchor's live-room card, carrying anchor, room, title, image, badge and
 * stream-quality fields, and passed between components as a Parcelable. writeToParcel and the
 * protected Parcel constructor, which CREATOR calls, must handle the same fields in the same
 * order. online comes before type, and the two booleans are stored as single bytes.
 */
package com.youku.laifeng.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAttentionLiveData extends BaseFansWallInfo implements Parcelable {
    public long aid;//主播ID
    public String nn;//昵称
    public int rid;//房间ID
    public String furl;//头像
    public int type;
    public boolean showing;//false:显示红星,true显示转播(分享)
    public int online;//在线人数
    public String link;//跳详情连接
    public int city;//城市
    public String bt;//直播标题
    public String nfurl;//新背景图片
    public boolean isMPAccount;//是否为公众号
    public String cityName;//城市名称

    public String bcl; //徽章链接

    public String url_list; //清晰度对应链接列表（json)格式。
    public int definition; //视频质量定义


    public UserAttentionLiveData() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(aid);
        dest.writeString(nn);
        dest.writeInt(rid);
        dest.writeString(furl);
        dest.writeInt(online);
        dest.writeInt(type);
        // Booleans go out as byte 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(showing ? (byte) 1 : (byte) 0);
        dest.writeString(link);
        dest.writeInt(city);
        dest.writeString(bt);
        dest.writeString(nfurl);
        dest.writeString(bcl);
        dest.writeString(url_list);
        dest.writeInt(definition);

        // isMPAccount and cityName sit at the end of the layout; a field appended here needs a
        // matching read appended at the end of the Parcel constructor.
        dest.writeByte((byte) (isMPAccount ? 1 : 0));
        dest.writeString(cityName);
    }

    protected UserAttentionLiveData(Parcel in) {
        aid = in.readLong();
        nn = in.readString();
        rid = in.readInt();
        furl = in.readString();
        online = in.readInt();
        type = in.readInt();
        showing = in.readByte() != 0;
        link = in.readString();
        city = in.readInt();
        bt = in.readString();
        nfurl = in.readString();
        bcl = in.readString();
        url_list = in.readString();
        definition = in.readInt();
        isMPAccount = in.readByte() != 0;
        cityName = in.readString();
    }

    public static final Creator<UserAttentionLiveData> CREATOR = new Creator<UserAttentionLiveData>() {
        @Override
        public UserAttentionLiveData createFromParcel(Parcel source) {
            return new UserAttentionLiveData(source);
        }

        @Override
        public UserAttentionLiveData[] newArray(int size) {
            return new UserAttentionLiveData[size];
        }
    };
}
