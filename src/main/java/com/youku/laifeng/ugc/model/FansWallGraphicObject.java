/*
 * Models one fans-wall feed entry (text or mood, pictures, comments, likers, topics and live or
 * video details), built either from a server JSON object or from a Parcel. The JSON constructor
 * fills scalar fields with opt defaults, derives the unique key from bid and type, sets the data
 * source to 16, picks text or mood content by type, then parses the topic, sponsor, comment and
 * picture arrays. Array elements that are not JSON objects are skipped. The Parcel constructor and
 * writeToParcel must agree field for field. Subclass fields come first, the VideoImage pair goes
 * through the private helpers, and the base-class fields come last.
 */
package com.youku.laifeng.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class       : FansWallGraphicObject
 * Description : 粉丝墙图文实体类
 */

public class FansWallGraphicObject extends BaseFansWallInfo implements Parcelable {
    /**
     * Replaces the base CREATOR so that unparcelling yields this subclass through its own Parcel
     * constructor.
     */
    public static final Creator<FansWallGraphicObject> CREATOR = new Creator<FansWallGraphicObject>() {
        @Override
        public FansWallGraphicObject createFromParcel(Parcel source) {
            return new FansWallGraphicObject(source);
        }

        @Override
        public FansWallGraphicObject[] newArray(int size) {
            return new FansWallGraphicObject[size];
        }
    };


    /**
     * ITEM_FURL and ITEM_ANCHOR_FURL are both "furl", so furl and anchorFurl get the same JSON
     * value.
     */
    private final String ITEM_FURL = "furl";
    private final String ITEM_NFURL = "nFurl";
    private final String ITEM_AID = "aid";
    private final String ITEM_PID = "pid";
    private final String ITEM_ROLE = "role";
    private final String ITEM_AL = "al";
    private final String ITEM_LN = "ln";
    private final String ITEM_SPNUM = "spNum";
    private final String ITEM_SPS = "sps";
    private final String ITEM_SP_LIST = "spl";
    private final String ITEM_CS = "cs";
    private final String ITEM_CN = "cn";
    private final String ITEM_CONTENT = "content";
    private final String ITEM_PICS = "pics";
    private final String ITEM_LIKED = "liked";
    private final String ITEM_NN = "nn";
    private final String ITEM_ATTED = "atted";
    private final String ITEM_FNUM = "fnum";
    private final String ITEM_ANCHOR_NAME = "ann";
    private final String ITEM_ANCHOR_SHOWT = "showT";
    private final String ITEM_ANCHOR_SHOWING = "showing";
    private final String ITEM_ANCHOR_LINKR = "linkR";
    private final String ITEM_ROOM_ID = "roomId";
    private final String ITEM_LINK = "link";
    private final String ITEM_ANCHOR_FURL = "furl";
    private final String ITEM_UV = "uv";
    private final String ITEM_STARTTIME = "startTime";
    private final String ITEM_STOPTIME = "stopTime";
    private final String ITEM_PLAYURL = "playUrl";
    private final String ITEM_ICON = "icon";
    private final String ITEM_DATET = "dataT";
    private final String ITEM_ATYPE = "aType";
    private final String ITEM_VIDEO_ID = "videoId";
    private final String ITEM_VIDEO_URL = "videoUrl";
    private final String ITEM_VIDEO_TOPIC = "topic";
    private final String ITEM_ROOM_TYPE = "roomType";
    private final String ITEM_BGIMAGES = "bgImages";
    private final String ITEM_COVERIMAGES = "coverImages";
    private final String ITEM_VIDEO_BIZ_STATUS = "videoBizStatus";

    public String furl;  //头像地址
    public String nFurl;  //头像地址
    public String aID;   //主播id
    public String pID;   //直播间 房间ID id
    public int role; //用户身份
    public int aType;   //直播类型
    public String al;   //直播间 backdrop
    public long ln;   //直播间id
    public long spNum; //直播间打赏数
    public long cn; //评论数
    public boolean liked; //是否点过赞
    public String nn; //主播名字
    public boolean atted; //是否关注过
    public long fnum; //粉丝数

    public String anchorName; //主播昵称
    public String anchorFurl; //主播头像 地址
    public long anchorShowT;         //最近演出时间
    public String anchorlinkR;    //连麦状态
    public boolean anchorShowing;            //艺人当前是否在秀场内

    public String roomId;   //直播间
    public String link;
    public long uv; //点击量
    public long startTime;    //直播开始时间
    public long stopTime;    //直播结束时间
    public String playUrl;    //视频回放url
    public int icon;
    public int dataT;
    public String videoId;  //长视频id
    public String videoUrl;  //长视频url，用于播放的
    public int roomType;

    /**
     * Not read from JSON; starts at 3 and only changes through a Parcel or direct assignment.
     */
    public int UI_show_cn = 3; //需要展示的评论数
    /**
     * The JSON constructor overwrites this with optInt, which gives 0 for a missing key, so -1
     * remains only on objects from the no-arg constructor.
     */
    public int videoBizStatus = -1;   //视频状态

    public ArrayList<ShortVideoModel.TopicModel> topic = new ArrayList<>();

    /**
     * Filled from "sps", while sponsorList below is filled from "spl"; the two lists are parsed
     * and parcelled separately.
     */
    public List<Sponsor> sponsors = new ArrayList<Sponsor>();   //赞人头像列表
    public List<Sponsor> sponsorList = new ArrayList<Sponsor>();    //本次请求赞人头像, 只含这次新增
    public List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
    public List<PictureInfo> pictureInfos = new ArrayList<PictureInfo>();
    public MoodInfo moodInfo;
    /**
     * Never set by the JSON constructor; it travels through a Parcel as its ordinal, with -1 for
     * null.
     */
    public FansWallType fansWallType;
    public VideoImage bgImages;
    public VideoImage coverImages;



    /**
     * Leaves the lists empty and moodInfo, fansWallType, bgImages and coverImages null.
     */
    public FansWallGraphicObject() {

    }

    /**
     * 构造函数
     *
     * @param object
     */
    public FansWallGraphicObject(JSONObject object) {
        // A null object skips all parsing, leaving an entry with defaults only: empty unique key,
        // data source 0 and empty lists.
        if (object != null) {
            this.furl = object.optString(ITEM_FURL);
            this.nFurl = object.optString(ITEM_NFURL);
            this.type = object.optInt(ITEM_TYPE);
            this.feedId = object.optString(ITEM_FEEDID);
            this.bid = object.optLong(ITEM_BID);
            this.aID = object.optString(ITEM_AID);
            this.pID = object.optString(ITEM_PID);
            this.role = object.optInt(ITEM_ROLE);
            this.aType = object.optInt(ITEM_ATYPE);
            this.al = object.optString(ITEM_AL);
            this.ln = object.optLong(ITEM_LN);
            this.spNum = object.optLong(ITEM_SPNUM);
            this.cn = object.optLong(ITEM_CN);
            this.tt = object.optLong(ITEM_TT);
            this.liked = object.optBoolean(ITEM_LIKED);
            this.nn = object.optString(ITEM_NN);
            this.atted = object.optBoolean(ITEM_ATTED);
            this.fnum = object.optLong(ITEM_FNUM);
            // optString(name) already returns "" for a missing key, so the explicit defaults give
            // the same result.
            this.anchorName = object.optString(ITEM_ANCHOR_NAME, "");
            this.anchorFurl = object.optString(ITEM_ANCHOR_FURL, "");
            this.anchorShowing = object.optBoolean(ITEM_ANCHOR_SHOWING, false);
            this.anchorShowT = object.optLong(ITEM_ANCHOR_SHOWT, 0);
            this.anchorlinkR = object.optString(ITEM_ANCHOR_LINKR, "");
            this.roomId = object.optString(ITEM_ROOM_ID, "");
            this.link = object.optString(ITEM_LINK, "");
            this.nFurl = object.optString(ITEM_NFURL, "");
            this.uv = object.optLong(ITEM_UV);
            this.startTime = object.optLong(ITEM_STARTTIME, 0);
            this.stopTime = object.optLong(ITEM_STOPTIME, 0);
            this.playUrl = object.optString(ITEM_PLAYURL, "");
            this.icon = object.optInt(ITEM_ICON, 0);
            this.dataT = object.optInt(ITEM_DATET, 0);
            this.videoId = object.optString(ITEM_VIDEO_ID, "");
            this.videoUrl = object.optString(ITEM_VIDEO_URL, "");
            this.roomType = object.optInt(ITEM_ROOM_TYPE);
            this.videoBizStatus= object.optInt(ITEM_VIDEO_BIZ_STATUS);
            // A VideoImage is created even when the key is absent, given a null argument, so after
            // JSON parsing these two fields are not null.
            this.bgImages = new VideoImage(object.optJSONObject(ITEM_BGIMAGES));
            this.coverImages = new VideoImage(object.optJSONObject(ITEM_COVERIMAGES));

            // Example: bid 1234 and type 1 give the unique key "1234*1".
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(bid + "*");
            stringBuffer.append(type);
            mUniqueKey = stringBuffer.toString() + "";
            //主播广播
            mDatasource = 16;

            // Type 4 parses "content" as an object into MoodInfo. Types 1, 7, 13, 14, 15 and 16
            // read it as text. Every other type keeps content at the base default "". For type 4,
            // a "content" value that is not an object gives MoodInfo a null argument.
            if (this.type == 4) {
                this.moodInfo = new MoodInfo(object.optJSONObject(ITEM_CONTENT));
            } else if (this.type == 1 || this.type == 7 || this.type == 13 || this.type == 14 || this.type == 15 || this.type == 16) {
                this.content = object.optString(ITEM_CONTENT);
            }
            //话题
            JSONArray topicJsonArray = object.optJSONArray(ITEM_VIDEO_TOPIC);
            // getJSONObject throws for a non-object element; the catch skips only that element,
            // and the loop goes on. Missing id gives 0 and missing name gives "".
            if(topicJsonArray!=null){
                for(int i = 0; i<topicJsonArray.length(); i++){
                    try {
                        JSONObject jsonItemObject = topicJsonArray.getJSONObject(i);
                        ShortVideoModel.TopicModel model = new ShortVideoModel.TopicModel();
                        model.id = jsonItemObject.optInt("id");
                        model.name = jsonItemObject.optString("name","");
                        this.topic.add(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            // Same skip-on-error loop; each valid element becomes a Sponsor.
            JSONArray sponsorArray = object.optJSONArray(ITEM_SPS);
            if (sponsorArray != null) {
                for (int i = 0; i < sponsorArray.length(); i++) {
                    try {
                        JSONObject jsonItemObject = sponsorArray.getJSONObject(i);
                        Sponsor sponsor = new Sponsor(jsonItemObject);
                        this.sponsors.add(sponsor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Same skip-on-error loop, kept apart from sponsors.
            JSONArray sponsorListArray = object.optJSONArray(ITEM_SP_LIST);
            if (sponsorListArray != null) {
                for (int i = 0; i < sponsorListArray.length(); i++) {
                    try {
                        JSONObject jsonItemObject = sponsorListArray.getJSONObject(i);
                        Sponsor sponsor = new Sponsor(jsonItemObject);
                        this.sponsorList.add(sponsor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Same skip-on-error loop; the order of server entries is kept, which getLastCommentId
            // relies on.
            JSONArray commentJsonArray = object.optJSONArray(ITEM_CS);
            if (commentJsonArray != null) {
                for (int i = 0; i < commentJsonArray.length(); i++) {
                    try {
                        JSONObject jsonItemObject = commentJsonArray.getJSONObject(i);
                        CommentInfo commentInfo = new CommentInfo(jsonItemObject);
                        this.commentInfos.add(commentInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Same skip-on-error loop; each valid element becomes a PictureInfo.
            JSONArray picJsonArray = object.optJSONArray(ITEM_PICS);
            if (picJsonArray != null) {
                for (int i = 0; i < picJsonArray.length(); i++) {
                    try {
                        JSONObject jsonItemObject = picJsonArray.getJSONObject(i);
                        PictureInfo pictureInfo = new PictureInfo(jsonItemObject);
                        this.pictureInfos.add(pictureInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public List<CommentInfo> getCommentInfos() {
        return commentInfos;
    }

    public int getCommentInfoSize() {
        return commentInfos.size();
    }

    /**
     * Returns -1 for an empty list, otherwise the ID of the last element; with comment IDs 10, 15
     * and 22 it returns 22.
     */
    public long getLastCommentId() {
        int size = commentInfos.size();
        if (size == 0) {
            return -1;
        } else {
            return commentInfos.get(size - 1).ID;
        }
    }

    /**
     * Runs the implicit no-arg super constructor rather than super(in), because the base fields
     * sit at the end of the stream and are read at the end here.
     */
    protected FansWallGraphicObject(Parcel in) {
        this.furl = in.readString();
        this.aID = in.readString();
        this.anchorName = in.readString();
        this.anchorShowing = in.readByte() != 0;
        this.anchorFurl = in.readString();
        this.anchorShowT = in.readLong();
        this.anchorlinkR = in.readString();
        this.pID = in.readString();
        this.role = in.readInt();
        this.al = in.readString();
        this.ln = in.readLong();
        this.spNum = in.readLong();
        this.cn = in.readLong();
        this.aType = in.readInt();
        this.atted = in.readByte() != 0;
        this.fnum = in.readLong();
        // If the writer passed a null list, createTypedArrayList returns null, so these lists can
        // be null after unparcelling.
        this.sponsors = in.createTypedArrayList(Sponsor.CREATOR);
        this.sponsorList = in.createTypedArrayList(Sponsor.CREATOR);
        this.commentInfos = in.createTypedArrayList(CommentInfo.CREATOR);
        this.pictureInfos = in.createTypedArrayList(PictureInfo.CREATOR);
        this.moodInfo = in.readParcelable(MoodInfo.class.getClassLoader());
        this.liked = in.readByte() != 0;
        this.nn = in.readString();
        this.UI_show_cn = in.readInt();
        int tmpFansWallType = in.readInt();
        // -1 maps back to null; any other value indexes values(), so reordering the enum constants
        // changes which value is restored.
        this.fansWallType = tmpFansWallType == -1 ? null : FansWallType.values()[tmpFansWallType];
        this.roomId = in.readString();
        this.link = in.readString();
        this.nFurl = in.readString();
        this.uv = in.readLong();
        this.startTime = in.readLong();
        this.stopTime = in.readLong();
        this.playUrl = in.readString();
        this.icon = in.readInt();
        this.dataT = in.readInt();
        this.videoId = in.readString();
        this.videoUrl = in.readString();
        this.roomType = in.readInt();
        // readList appends to the list it is given, so a fresh empty list is set first.
        this.topic = new ArrayList<>();
        in.readList(this.topic, ShortVideoModel.TopicModel.class.getClassLoader());
        this.videoBizStatus = in.readInt();
        // bgImages is read before coverImages, the same order writeToParcel uses.
        this.bgImages = readVideoImage(in);
        this.coverImages = readVideoImage(in);
        // Base-class fields, read in the same order as BaseFansWallInfo.writeToParcel.
        this.feedId = in.readString();
        this.type = in.readInt();
        this.bid = in.readLong();
        this.tt = in.readLong();
        this.mIndexS = in.readString();
        this.detail_type = in.readInt();
        this.mUniqueKey = in.readString();
        this.content = in.readString();
        this.mDatasource = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly.
        dest.writeString(this.furl);
        dest.writeString(this.aID);
        dest.writeString(this.anchorName);
        // Booleans travel as a byte, 1 for true and 0 for false.
        dest.writeByte(this.anchorShowing ? (byte) 1 : (byte) 0);
        dest.writeString(this.anchorFurl);
        dest.writeLong(this.anchorShowT);
        dest.writeString(this.anchorlinkR);
        dest.writeString(this.pID);
        dest.writeInt(this.role);
        dest.writeString(this.al);
        dest.writeLong(this.ln);
        dest.writeLong(this.spNum);
        dest.writeLong(this.cn);
        dest.writeInt(this.aType);
        dest.writeByte(this.atted ? (byte) 1 : (byte) 0);
        dest.writeLong(this.fnum);
        dest.writeTypedList(this.sponsors);
        dest.writeTypedList(this.sponsorList);
        dest.writeTypedList(this.commentInfos);
        dest.writeTypedList(this.pictureInfos);
        // writeParcelable also records the class, so a null moodInfo comes back as null.
        dest.writeParcelable(this.moodInfo, flags);
        dest.writeByte(liked ? (byte) 1 : (byte) 0);
        dest.writeString(this.nn);
        dest.writeInt(this.UI_show_cn);
        // Null is written as -1, otherwise the enum ordinal.
        dest.writeInt(this.fansWallType == null ? -1 : this.fansWallType.ordinal());
        dest.writeString(this.roomId);
        dest.writeString(this.link);
        dest.writeString(this.nFurl);
        dest.writeLong(this.uv);
        dest.writeLong(this.startTime);
        dest.writeLong(this.stopTime);
        dest.writeString(this.playUrl);
        dest.writeInt(this.icon);
        dest.writeInt(this.dataT);
        dest.writeString(this.videoId);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.roomType);
        // writeList writes each element through Parcel.writeValue, so TopicModel elements must be
        // of a kind Parcel can write.
        dest.writeList(this.topic);
        dest.writeInt(this.videoBizStatus);
        // These helpers write a presence byte before each image, matching readVideoImage below.
        writeVideoImage(dest, this.bgImages);
        writeVideoImage(dest, this.coverImages);
        dest.writeString(this.feedId);
        dest.writeInt(this.type);
        dest.writeLong(this.bid);
        dest.writeLong(this.tt);
        dest.writeString(this.mIndexS);
        dest.writeInt(this.detail_type);
        dest.writeString(this.mUniqueKey);
        dest.writeString(this.content);
        dest.writeInt(this.mDatasource);
    }

    /**
     * VideoImage is not Parcelable, so its images go field by field. A byte 1 or 0 first tells
     * whether each one is there.
     */
    private static void writeVideoImage(Parcel dest, VideoImage videoImage) {
        dest.writeByte(videoImage != null ? (byte) 1 : (byte) 0);
        // Example layout with a thumb and no big image: 1, then 1, url, w, h, then 0.
        if (videoImage != null) {
            writeImage(dest, videoImage.thumb);
            writeImage(dest, videoImage.big);
        }
    }

    /**
     * The flag byte is followed by url, width and height only when the image is present.
     */
    private static void writeImage(Parcel dest, VideoImage.Image image) {
        dest.writeByte(image != null ? (byte) 1 : (byte) 0);
        if (image != null) {
            dest.writeString(image.url);
            dest.writeInt(image.w);
            dest.writeInt(image.h);
        }
    }

    /**
     * A 0 flag means null was written; otherwise the thumb and big images follow in that order.
     */
    private static VideoImage readVideoImage(Parcel in) {
        if (in.readByte() == 0) {
            return null;
        }
        // An empty holder is made from a null JSON argument, and its images are then set from the
        // Parcel.
        VideoImage videoImage = new VideoImage(null);
        videoImage.thumb = readImage(in);
        videoImage.big = readImage(in);
        return videoImage;
    }

    /**
     * Mirrors writeImage: flag, then url, width and height.
     */
    private static VideoImage.Image readImage(Parcel in) {
        if (in.readByte() == 0) {
            return null;
        }
        VideoImage.Image image = new VideoImage.Image();
        image.url = in.readString();
        image.w = in.readInt();
        image.h = in.readInt();
        return image;
    }
}
