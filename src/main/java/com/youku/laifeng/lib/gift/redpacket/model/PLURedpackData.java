package com.youku.laifeng.lib.gift.redpacket.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The viewer red packets still open in the room.
 */
public class PLURedpackData implements Serializable {
    public ArrayList<RedPacket4Viewer> rdl;
}
