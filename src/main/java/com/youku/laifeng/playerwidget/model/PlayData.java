package com.youku.laifeng.playerwidget.model;

/**
 * What a player is playing right now.
 */
public class PlayData {
    public String url;
    public String streamId;
    public boolean rtp;

    public PlayData(String url, String streamId, boolean rtp) {
        this.url = url;
        this.streamId = streamId;
        this.rtp = rtp;
    }
}
