package com.youku.laifeng.module.ugc.SVRoom.model;

/** What the right-hand option bar of a short video shows: owner, likes, comments, follow. */
public class OptionBarInfo {
    public long mOwnerId;
    public long mBusinessId;
    public long mRoomId;
    public long mCommentCount;
    public long mLikeCount;
    public boolean mLiked;
    public boolean mIsAttention;
    public String mFaceUrl;
    public String mScm;
    public String mVideoId;
    public String nickName;
    public String nFurl;
    public String coverUrl;
}
