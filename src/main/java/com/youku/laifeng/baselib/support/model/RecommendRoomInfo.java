package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上下滑切换列表里的一个房间（或短视频）：房间 id、封面、清晰度、播放地址列表等。
 */
public class RecommendRoomInfo implements Serializable {
    public int roomId;
    public long bid;
    public long ownId;
    public int status;
    public boolean isActor;
    public int definition;
    public String url_list;
    public String outArgs;
    public String coverSourceUrl;
    public String cover_w400_h225_16to9;
    public String faceUrlBig;
    public String faceUrlSmall;
    public SVRoomBaseModel mSVRoomBaseModel;

    public RecommendRoomInfo() {
    }

    /**
     * 列表里短视频的基本信息。
     */
    public static class SVRoomBaseModel implements Serializable {
        public long bid;
        public String vId;
        public String videoUrl;
        public String content;
        public int aType;
        public String furl;
        public String faceUrlBig;
        public boolean attention;
        public boolean liked;
        public boolean showing;
        public long ln;
        public long cn;
        public long sn;
        public ShortVideoModel.ImagesModel coverImages;
        public ArrayList<ShortVideoModel.TopicModel> topics;

        public SVRoomBaseModel() {
        }

        @Override
        public String toString() {
            return "{vId=" + vId + ", videoUrl=" + videoUrl + ", bid=" + bid + ", content=" + content + "}";
        }
    }
}
