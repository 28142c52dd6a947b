/*
 * Stream data for one mic: stream name, push address and token, flags kept as longs, and a nested
 * PlayInfo.
 */
package com.youku.miclink.model.playctrl;

import java.io.Serializable;

public class MS implements Serializable {

    public long     u;        // 用户ID
    public String   ln;       // 流名称
    public String   uk;       // ukey
    public String   psu;      // 推流地址
    public String   psun;     // 推流地址描述
    public long     st;       // 状态
    public long     mn;
    public long     apd;      // 是否需要推流主动拉取
    public long     hv;       // 是否有视频
    public String   tk;       // 推流token
    /**
     * Holds the playback Stream lists, one list per protocol.
     */
    public PlayInfo playInfo;

}
