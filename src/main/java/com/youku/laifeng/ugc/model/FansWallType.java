package com.youku.laifeng.ugc.model;

/** Kind of a fans-wall post; stored in a parcel by ordinal. */
public enum FansWallType {
    PICTEXT, LITE_VIDEO, REPLAY, ATTENTION_LIVE
}
