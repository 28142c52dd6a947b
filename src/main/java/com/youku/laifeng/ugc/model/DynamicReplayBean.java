/*
 * Serializable holder for a replay or live item of a dynamic: ids, cover, replay and live URLs,
 * screen id, counters and room type.
 */
package com.youku.laifeng.ugc.model;

import java.io.Serializable;

public class DynamicReplayBean implements Serializable{
    public long dataId;
    public String feedId;
    public String picUrl;
    public int type;
    /**
     * Starts at -1 rather than 0, so an unset status differs from status 0.
     */
    public int videoBizStatus = -1;   //视频状态

    //回放url
    public String replayUrl;

    //直播播放url
    public String playUrl;

    public long screenId;
    public long hotNum;
    public long popularNum;
    public long uv;
    public int roomType;
}
