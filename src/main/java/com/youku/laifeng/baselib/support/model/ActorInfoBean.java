/*
 * Public fields with no logic; numbers start at 0, strings at null and isChecked at false.
 */
package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;

/**
 * 多人直播间里可选的一位主播：id、昵称、头像，isChecked 为列表里的选中状态。
 */
public class ActorInfoBean implements Serializable {
    public long anchorId;
    public String anchorName;
    public String faceUrl;
    public boolean isChecked;
}
