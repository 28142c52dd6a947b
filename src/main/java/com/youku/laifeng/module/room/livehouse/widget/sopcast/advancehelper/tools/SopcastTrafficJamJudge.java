package com.youku.laifeng.module.room.livehouse.widget.sopcast.advancehelper.tools;

/**
 * Rates the push stream from its upload rate and the frames it had to drop.
 */
public class SopcastTrafficJamJudge {

    public enum ENUM_TrafficJam {
        fluent, bad, adverse
    }

    static final int GOOD_KBPS = 500;
    static final int BAD_KBPS = 200;

    public static ENUM_TrafficJam Judge(int kbps, int giveUpCount) {
        if (kbps < BAD_KBPS || giveUpCount > 10) {
            return ENUM_TrafficJam.adverse;
        }
        if (kbps < GOOD_KBPS || giveUpCount > 0) {
            return ENUM_TrafficJam.bad;
        }
        return ENUM_TrafficJam.fluent;
    }
}
