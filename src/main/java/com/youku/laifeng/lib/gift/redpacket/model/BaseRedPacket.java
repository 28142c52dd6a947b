package com.youku.laifeng.lib.gift.redpacket.model;

import java.io.Serializable;

/**
 * A red packet waiting in a room, as the IM channel describes it. Short field names are the
 * server's: s title, aui/aun/aua/aut sender id, name, face and type, at sent time, ct current
 * server time (ms), e lifetime and c elapsed (s).
 */
public class BaseRedPacket implements Serializable {
    public long id;
    public String s;
    public long aui;
    public String aun;
    public String aua;
    public long aut;
    public long at;
    public long ct;
    public long e;
    public long c;
    public boolean ig;
}
