package com.youku.laifeng.module.ugc.SVRoom.model;

import java.util.List;

/** The danmu lines of a short video ("/v1/video/danmu" data). */
public class SVRoomList {
    public List<SVRoomBean> items;
}
