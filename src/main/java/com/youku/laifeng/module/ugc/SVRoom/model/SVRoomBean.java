package com.youku.laifeng.module.ugc.SVRoom.model;

/** One danmu line over a short video. */
public class SVRoomBean {
    public String nickName;
    public String content;
}
