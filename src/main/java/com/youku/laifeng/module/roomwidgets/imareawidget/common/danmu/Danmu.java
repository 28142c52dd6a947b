package com.youku.laifeng.module.roomwidgets.imareawidget.common.danmu;

import android.text.SpannableString;

/**
 * One horn message to fly across the room: who sent it and what it says.
 */
public class Danmu {
    public long userId;
    public boolean isGuest;
    public String avatarUrl;
    public String nickName;
    public SpannableString content;

    public Danmu(long userId, boolean isGuest, String avatarUrl, String nickName, SpannableString content) {
        this.userId = userId;
        this.isGuest = isGuest;
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
        this.content = content;
    }
}
