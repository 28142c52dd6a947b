/*
 * Holds one room announcement banner and turns it into coloured display text. getInstance parses a
 * raw JSON message and hands its "body" object to FastJsonTools to fill a new instance, returning
 * null on any failure. getContent joins the anchor nickname and the copy text, each wrapped in a
 * ForegroundColorSpan from its own colour field, with white used when a colour is empty. The
 * Parcel constructor and writeToParcel must keep the same field order: two longs, then seven
 * strings.
 */
package com.youku.laifeng.module.roomwidgets.common.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.youku.laifeng.baseutil.utils.FastJsonTools;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间公告栏消息类
 */

public class AnnouncementModel implements Parcelable, Serializable {
    /**
     * Fallback colour used by getAnchor and getText when the matching colour field is null or
     * empty.
     */
    private static final String COLOR_WHITE = "#FFFFFF";

    public long anchorUid;//开播者id
    public long anchorRoomId;//开播者房间id
    public String anchorNickName;//开播者昵称

    public String bannerName;//横幅名称
    public String copyWriting;// 横幅文案
    public String remarkInfo;// 横幅备注信息
    public String announcementBackground;//横幅背景
    /**
     * Colour string passed to Color.parseColor for the nickname span; null or empty means white.
     */
    public String nickNameColor;
    /**
     * Colour string for the copyWriting span, with the same white fallback as nickNameColor.
     */
    public String copyWritingColor;

    public AnnouncementModel() {
    }

    /**
     * The parameter spelled nicknNmeColor is what fills nickNameColor.
     */
    public AnnouncementModel(long anchorUid, long anchorRoomId, String anchorNickName, String bannerName, String copyWriting, String remarkInfo, String announcementBackground, String nicknNmeColor, String copyWritingColor) {
        this.anchorUid = anchorUid;
        this.anchorRoomId = anchorRoomId;
        this.anchorNickName = anchorNickName;
        this.bannerName = bannerName;
        this.copyWriting = copyWriting;
        this.remarkInfo = remarkInfo;
        this.announcementBackground = announcementBackground;
        this.nickNameColor = nicknNmeColor;
        this.copyWritingColor = copyWritingColor;
    }

    /**
     * The getters and setters below read or write a field directly, with no validation.
     */
    public long getAnchorUid() {
        return anchorUid;
    }

    public void setAnchorUid(long anchorUid) {
        this.anchorUid = anchorUid;
    }

    public long getAnchorRoomId() {
        return anchorRoomId;
    }

    public void setAnchorRoomId(long anchorRoomId) {
        this.anchorRoomId = anchorRoomId;
    }

    public String getAnchorNickName() {
        return anchorNickName;
    }

    public void setAnchorNickName(String anchorNickName) {
        this.anchorNickName = anchorNickName;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getCopyWriting() {
        return copyWriting;
    }

    public void setCopyWriting(String copyWriting) {
        this.copyWriting = copyWriting;
    }

    public String getRemarkInfo() {
        return remarkInfo;
    }

    public void setRemarkInfo(String remarkInfo) {
        this.remarkInfo = remarkInfo;
    }

    public String getAnnouncementBackground() {
        return announcementBackground;
    }

    public void setAnnouncementBackground(String announcementBackground) {
        this.announcementBackground = announcementBackground;
    }

    public String getNickNameColor() {
        return nickNameColor;
    }

    public void setNickNameColor(String nickNameColor) {
        this.nickNameColor = nickNameColor;
    }

    public String getCopyWritingColor() {
        return copyWritingColor;
    }

    public void setCopyWritingColor(String copyWritingColor) {
        this.copyWritingColor = copyWritingColor;
    }

    @Override
    public String toString() {
        return "AnnouncementModel{" +
                "anchorUid=" + anchorUid +
                ", anchorRoomId=" + anchorRoomId +
                ", anchorNickName='" + anchorNickName + '\'' +
                ", bannerName='" + bannerName + '\'' +
                ", copyWriting='" + copyWriting + '\'' +
                ", remarkInfo='" + remarkInfo + '\'' +
                ", announcementBackground='" + announcementBackground + '\'' +
                ", nickNameColor='" + nickNameColor + '\'' +
                ", copyWritingColor='" + copyWritingColor + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must follow writeToParcel exactly (anchorUid, anchorRoomId, then the seven strings in
     * order); any mismatch shifts every later value.
     */
    protected AnnouncementModel(Parcel in) {
        anchorUid = in.readLong();
        anchorRoomId = in.readLong();
        anchorNickName = in.readString();
        bannerName = in.readString();
        copyWriting = in.readString();
        remarkInfo = in.readString();
        announcementBackground = in.readString();
        nickNameColor = in.readString();
        copyWritingColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(anchorUid);
        dest.writeLong(anchorRoomId);
        dest.writeString(anchorNickName);
        dest.writeString(bannerName);
        dest.writeString(copyWriting);
        dest.writeString(remarkInfo);
        dest.writeString(announcementBackground);
        dest.writeString(nickNameColor);
        dest.writeString(copyWritingColor);
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AnnouncementModel> CREATOR = new Creator<AnnouncementModel>() {
        @Override
        public AnnouncementModel createFromParcel(Parcel source) {
            return new AnnouncementModel(source);
        }

        @Override
        public AnnouncementModel[] newArray(int size) {
            return new AnnouncementModel[size];
        }
    };

    /**
     * Returns null on any failure. For example, if src has no "body" object, getBodyObject returns
     * null and bodyJson.toString() throws NullPointerException, which the catch below swallows.
     * For {"body":{"anchorNickName":"A"}}, the body text is deserialized by FastJsonTools under
     * its own field-mapping rules.
     */
    public static AnnouncementModel getInstance(String src){
        AnnouncementModel bean = null;
        try {
            JSONObject bodyJson = null;
            bodyJson = getBodyObject(src);
            String data = bodyJson.toString();
            if (!TextUtils.isEmpty(data)){
                bean = FastJsonTools.deserialize(data, AnnouncementModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Returns null for a null or empty src, for text that is not a JSON object, or when "body" is
     * missing or not an object, since org.json's getJSONObject throws in those cases.
     */
    private static JSONObject getBodyObject(String src){
        JSONObject bodyObj = null;
        if (!TextUtils.isEmpty(src)) {
            try {
                JSONObject jsonObject = new JSONObject(src);
                bodyObj = jsonObject.getJSONObject("body");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bodyObj;
    }

    /**
     * Appends the nickname and then the copy text with no separator. With anchorNickName "A",
     * nickNameColor "#FF0000", copyWriting "hi" and an empty copyWritingColor, the result is "Ahi"
     * with "A" red and "hi" white.
     */
    public SpannableStringBuilder getContent(){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getAnchor());
        builder.append(getText());
        return builder;
    }

    /**
     * An empty nickname gives an empty string with no span. A colour that Color.parseColor cannot
     * read throws IllegalArgumentException, which nothing here catches.
     */
    private SpannableString getAnchor(){
        SpannableString ss = new SpannableString(TextUtils.isEmpty(anchorNickName) ? "" : anchorNickName);
        if (ss.length() != 0){
            ss.setSpan(new ForegroundColorSpan(Color.parseColor(TextUtils.isEmpty(nickNameColor) ? COLOR_WHITE : nickNameColor)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    //读取消息内容
    private SpannableString getText(){
        SpannableString ss = new SpannableString(TextUtils.isEmpty(copyWriting) ? "" : copyWriting);
        if (ss.length() != 0){
            ss.setSpan(new ForegroundColorSpan(Color.parseColor(TextUtils.isEmpty(copyWritingColor) ? COLOR_WHITE : copyWritingColor)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
