/*
 * Serializable holder for one picture item of a dynamic: ids, URL, type, pixel size and a video
 * status.
 */
package com.youku.laifeng.ugc.model;

import java.io.Serializable;

public class DynamicPicBean implements Serializable{
    public long dataId;
    public String feedId;
    public String picUrl;
    public int type;
    public int width;
    public int height;
    public int videoBizStatus;

    /**
     * Lists every field except feedId; dataId is printed in quotes even though it is a long.
     */
    @Override
    public String toString() {
        return "DynamicPicBean{" +
                "dataId='" + dataId + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", type=" + type +
                ", width=" + width +
                ", height=" + height +
                ", videoBizStatus=" + videoBizStatus +
                '}';
    }
}
