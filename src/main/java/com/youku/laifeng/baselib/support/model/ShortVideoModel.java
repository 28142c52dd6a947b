package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 短视频数据：ArcModel 为一条短视频，TopicModel 为话题。
 */
public class ShortVideoModel implements Serializable {

    public static class ArcModel implements Serializable {
        public String vId;
        public String bid;
        public String videoUrl;
        public String content;
        public int aType;
        public long anchorId;
        public String nickName;
        public String faceUrlSmall;
        public String faceUrlBig;
        public int faceUrlBigWidth;
        public int faceUrlBigHeight;
        public ImagesModel bgImages;
        public ImagesModel coverImages;
        public boolean attention;
        public boolean liked;
        public boolean showing;
        public long ln;
        public long cn;
        public long sn;
        public String link;
        public String playNumStr;
        public ArrayList<TopicModel> topics;

        public ArcModel() {
        }
    }

    public static class TopicModel implements Serializable {
        public int id;
        public String name;

        public TopicModel() {
        }
    }

    /**
     * 一组图片，thumb 为缩略图。
     */
    public static class ImagesModel implements Serializable {
        public ImageModel thumb;
    }

    public static class ImageModel implements Serializable {
        public String url;
        public int width;
        public int height;
    }
}
