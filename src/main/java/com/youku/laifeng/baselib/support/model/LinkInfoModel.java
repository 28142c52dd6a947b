/*
 * Public fields with no logic; serializing it also serializes mArcModel and every
 * RecommendRoomInfo in tabList, so those classes must be Serializable too.
 */
package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 协议跳转附带的进房信息：主播、业务 id、短视频、入口 tab 与房间列表等。
 */
public class LinkInfoModel implements Serializable {
    public long mAnchorId;
    public long mBid;
    public int mTabType;
    public int mAreaCode;
    public boolean mIsVerify;
    public String mScm;
    public ShortVideoModel.ArcModel mArcModel;
    public ArrayList<RecommendRoomInfo> tabList;

    public LinkInfoModel() {
    }
}
