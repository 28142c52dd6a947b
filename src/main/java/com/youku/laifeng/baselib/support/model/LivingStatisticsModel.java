/*
 * Records one API call through setters: path, result code, start and end values and a count.
 * Within this class only api can be read back; the rest are write-only.
 */
package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;

/**
 * 直播间接口调用统计：接口路径、结果码、开始/结束时间和请求次数。
 */
public class LivingStatisticsModel implements Serializable {
    private String api;
    private int code;
    private long start;
    private long end;
    private long times;

    public LivingStatisticsModel() {
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setTimes(long times) {
        this.times = times;
    }
}
