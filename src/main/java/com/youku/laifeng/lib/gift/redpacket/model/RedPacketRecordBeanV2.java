/*
 * Serializable record of three long fields and one String, printed by toString under the label
 * without V2.
 */
package com.youku.laifeng.lib.gift.redpacket.model;

import java.io.Serializable;

public class RedPacketRecordBeanV2 implements Serializable {

    public long r;
    public long u;
    public String n;
    public long c;


    @Override
    public String toString() {
        return "RedPacketRecordBean{" +
            "r=" + r +
            ", u=" + u +
            ", n='" + n + '\'' +
            ", c=" + c +
            '}';
    }
}
