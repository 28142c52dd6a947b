/*
 * Serializable holder of public fields with no logic beyond toString. The list field l carries
 * RedPacketRecordBeanV2 records.
 */
package com.youku.laifeng.lib.gift.redpacket.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GrabedRedPackUserListResponseV2 implements Serializable {

    public String _sid;
    public long cd;
    public String m;
    public String r;
    public int s;
    public long t;
    public String sn;
    public long c;
    public ArrayList<RedPacketRecordBeanV2> l;
    public String an;
    public long tp;

    public long rp;
    public String aa;
    public long ai;
    public boolean ia;

    public long tc;
    public long rc;

    /**
     * Five int codes, 0 to 4. Nothing in this class compares s or any other field against them.
     */
    public static final int STATUE_GOT_IT = 0;
    public static final int STATUE_GONE = 1;
    public static final int STATUE_LEVEL_LOW = 2;
    public static final int STATUE_NO_GET = 3;
    public static final int STATUE_OUT_DATA = 4;

    @Override
    public String toString() {
        // The label drops the V2 suffix. The output leaves out aa, ai and ia. l prints through
        // ArrayList's toString, so each record shows in its own toString form.
        return "GrabedRedPackUserListResponse{" +
                "_sid='" + _sid + '\'' +
                ", cd=" + cd +
                ", m='" + m + '\'' +
                ", r='" + r + '\'' +
                ", s=" + s +
                ", t=" + t +
                ", sn='" + sn + '\'' +
                ", c=" + c +
                ", l=" + l +
                ", an='" + an + '\'' +
                ", tp=" + tp +
                ", tc=" + tc +
                ", rp=" + rp +
                ", rc=" + rc +
                '}';
    }
}
