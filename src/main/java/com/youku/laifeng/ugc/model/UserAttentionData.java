/*
 * Serializable container for one entry of the followed-anchor list. It can hold live data, a
 * graphic object, a replay list with its count, default-range start and end flags, and a preview,
 * and the int constants below name the kinds of entry. PreviewShows is a nested holder for a
 * preview's author details and content, reached through getmPreviewShows and setmPreviewShows.
 */
package com.youku.laifeng.ugc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserAttentionData implements Serializable {
    /**
     * REPLAY and LIVE share the value 14, so a comparison against either matches the same entries,
     * and both cannot appear as case labels in one switch.
     */
    public static final int ATTENTION_TYPE_REPLAY = 14;//关注主播list列表回顾和直播一样
    public static final int ATTENTION_TYPE_LIVE = 14;//直播
    public static final int ATTENTION_TYPE_ACTIVITY = 13;//活动
    public static final int ATTENTION_TYPE_ITEM_REPLAY = 16;
    public static final int ATTENTION_TYPE_ITEM_ONLYONE_REPLAY = 17;
    public static final int ATTENTION_TYPE_ITEM_HOMEPAGE_REPLAY = 18;
    public static final int ATTENTION_TYPE_DYNAMIC_GRAPHIC_SHOW = 15;
    public static final int ATTENTION_PUBLIC_ITEM_TYPE = 19;
    public static final int ATTENTION_TYPE_LITEVIDEO = 20170307;//小视频
    public static final int ATTENTION_PUBLICNUMBER_ACTIVITY = 20;//公众号
    public static final int ATTENTION_PUBLICNUMBER_VIDEO = 21;//公众号
    public static final int ATTENTION_TYPE_HOMEPAGE_LIVE = 22;//首页关注直播
    public UserAttentionLiveData mUserAttentionLiveData;
    public FansWallGraphicObject mFansWallGraphicObject;
    public long replayNum;//回顾个数
    /**
     * Created empty along with the object, so callers can add replays without a null check.
     */
    public List<FansWallGraphicObject> replayList = new ArrayList<>();
    public boolean attentionLastLiveFlag;//最后缺省结束标记
    public boolean attentionFirstLiveFlag;//最后缺省开始标记
    public long attentionLiveNum;//缺省总数
    public int mDataType;
    public PreviewShows mPreviewShows;
    public static final String TYPE = "type";

    public PreviewShows getmPreviewShows() {
        return mPreviewShows;
    }

    public void setmPreviewShows(PreviewShows mPreviewShows) {
        this.mPreviewShows = mPreviewShows;
    }

    /***
     * 动态回顾
     ***/
    public static class PreviewShows implements Serializable {
        private String fid;
        private String furl;
        private String nn;
        private String content;
        private int dataT;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getNn() {
            return nn;
        }

        public void setNn(String nn) {
            this.nn = nn;
        }

        public String getFurl() {
            return furl;
        }

        public void setFurl(String furl) {
            this.furl = furl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getDataT() {
            return dataT;
        }

        public void setDataT(int dataT) {
            this.dataT = dataT;
        }
    }
}
