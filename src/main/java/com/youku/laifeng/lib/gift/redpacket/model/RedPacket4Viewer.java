package com.youku.laifeng.lib.gift.redpacket.model;

/**
 * A red packet a viewer sent to the room; ac is its coins, st its state (1 robbed out, 2 expired).
 */
public class RedPacket4Viewer extends BaseRedPacket {
    public long ac;
    public int st;
}
