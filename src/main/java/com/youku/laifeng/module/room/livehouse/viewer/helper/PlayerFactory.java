/*
 * Creates player cores by type. Type 1 yields an FLV core, chosen between two implementations by
 * comparing a device bucket with a configured rate. Type 2 yields an RTP core, and any other type
 * yields null.
 */
package com.youku.laifeng.module.room.livehouse.viewer.helper;

import android.content.Context;

import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerCore;
import com.youku.laifeng.rtpplayercore.RtpPlayerCore;
import com.youku.laifeng.youkuplayercore.YoukuPlayerCore;

public class PlayerFactory {
    public static final int FLV_PLAYER = 1;
    public static final int RTP_PLAYER = 2;
    /**
     * createPlayer does not handle this value, so passing 3 falls into the default branch and
     * returns null.
     */
    public static final int FLV_RTP_PLAYER = 3;

    public static IPlayerCore createPlayer(int type, Context ctx) {
        IPlayerCore player = null;
        switch (type) {
            case FLV_PLAYER:
                player = createFlvPlayer(ctx);
                break;
            case RTP_PLAYER:
                player = new RtpPlayerCore(ctx);
                break;
            default:
                break;
        }
        return player;
    }

    private static IPlayerCore createFlvPlayer(Context ctx) {
        if (useYoukuPlayer(ctx)) {
            return new YoukuPlayerCore();
        } else {
            return new IjkPlayerCore();
        }
    }

    // Buckets the device by the byte sum of its utdid and compares against the configured open rate
    private static boolean useYoukuPlayer(Context ctx) {
        boolean usePops = false;

        String utdid = "";
        try {
            utdid = UTAgent.getUtdid(ctx);
        } catch (Exception e) {

        }
        if (!usePops) {
            // With the default open rate of 100, every device with a non-empty utdid qualifies,
            // because utRate is at most 99.
            int openRate = OrangeUtil.getInt("YOUKUPLAYER_OPEN_RATE", 100);
            // An empty or unreadable utdid keeps utRate at 100, so only an open rate above 100
            // enables the Youku core for it.
            int utRate = 100;
            if (utdid != null && utdid.length() > 0) {
                int sum = 0;
                byte[] bytes = utdid.getBytes();
                if (bytes != null && bytes.length > 0) {
                    for (byte b : bytes) {
                        sum += b;
                    }
                    if (sum < 0) {
                        sum = 0 - sum;
                    }
                    // For example, bytes summing to -131 become 131 and give a utRate of 31, so an
                    // open rate of 50 selects the Youku core.
                    utRate = sum % 100;
                }
            }
            if (openRate > utRate) {
                usePops = true;
            }
        }
        return usePops;
    }

}
