package com.youku.laifeng.lib.gift.redpacket.model;

/**
 * A red packet the anchor sent; pc is the room's packet pool count, ca whether it was cancelled,
 * ig whether this user already grabbed it.
 */
public class RedPacket4Actor extends BaseRedPacket {
    public long pc;
    public boolean ca;
}
