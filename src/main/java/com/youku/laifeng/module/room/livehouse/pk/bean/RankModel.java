package com.youku.laifeng.module.room.livehouse.pk.bean;

/**
 * A rank line shown in the rush-for-treasure panel: face, nick, coins and 1-based order.
 */
public class RankModel {
    public String faceUrl;
    public String userNick;
    public long coins;
    public int order;

    public RankModel(String faceUrl, String userNick, long coins, int order) {
        this.faceUrl = faceUrl;
        this.userNick = userNick;
        this.coins = coins;
        this.order = order;
    }
}
