/*
 * Sponsorship record for one user's sponsorship, parsed from a JSON object and passed between
 * components as a Parcelable. writeToParcel writes all ten fields and createFromParcel reads them
 * back in exactly that order, so the two lists must change together.
 */
package com.youku.laifeng.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**赞助数据结构
 * Sponsor 赞助
 */

public class Sponsor implements Parcelable {

    /**
     * Starts as an empty string, so a Sponsor made with the no-arg constructor has a non-null id.
     */
    public String id = "";
    public String uid; //用户ID
    public long ul; //用户级别
    public int role; //用户角色
    public String nn; //用户昵称
    public long q; //数量
    public long tt; //时间
    public String furl; //用户头像
    public int lisState; //赞助状态
    public int acknowledgeState; //主播确认状态

    public Sponsor(){

    }

    /**
     * JSON key t fills tt and status fills acknowledgeState; lisState is not read here and keeps
     * its default 0. A null jsonObject throws NullPointerException on the first opt call.
     */
    public Sponsor(JSONObject jsonObject){
        id = jsonObject.optString("id");
        uid = jsonObject.optString("uid");
        ul = jsonObject.optLong("ul");
        role = jsonObject.optInt("role");
        nn = jsonObject.optString("nn");
        q = jsonObject.optLong("q");
        tt = jsonObject.optLong("t");
        furl = jsonObject.optString("furl");
        acknowledgeState = jsonObject.optInt("status");
    }

    public static final Parcelable.Creator<Sponsor> CREATOR = new Parcelable.Creator<Sponsor>() {

        @Override
        public Sponsor createFromParcel(Parcel source) {
            Sponsor sponsor =  new Sponsor();
            sponsor.id = source.readString();
            sponsor.uid = source.readString();
            sponsor.ul = source.readLong();
            sponsor.role = source.readInt();
            sponsor.nn = source.readString();
            sponsor.q = source.readLong();
            sponsor.tt = source.readLong();
            sponsor.furl = source.readString();
            sponsor.lisState = source.readInt();
            sponsor.acknowledgeState = source.readInt();

            return sponsor;
        }

        @Override
        public Sponsor[] newArray(int size) {
            return new Sponsor[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest , int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeLong(ul);
        dest.writeInt(role);
        dest.writeString(nn);
        dest.writeLong(q);
        dest.writeLong(tt);
        dest.writeString(furl);
        dest.writeInt(lisState);
        dest.writeInt(acknowledgeState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
