package com.youku.laifeng.usercard.live.landscape.bean;

/**
 * Room data for the rank-list card (the card reads the room from login events instead).
 */
public class RoomInfoToRankListUserCardDialogBean {
}
