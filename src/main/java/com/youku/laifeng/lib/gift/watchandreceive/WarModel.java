/*
 * Holds a watch-and-receive message parsed from JSON by FastJsonTools. It carries room and target
 * ids plus a body with the gift id, the remaining seconds, a reward count, the draw-time strings
 * and the award tiers. getWarModel returns null for empty input or on any parse exception; the
 * exception is printed, not thrown.
 */
package com.youku.laifeng.lib.gift.watchandreceive;

import android.text.TextUtils;

import com.youku.laifeng.baseutil.utils.FastJsonTools;

import java.io.Serializable;
import java.util.ArrayList;

public class WarModel implements Serializable {
    public long roomid;
    public long targetuserid;
    public WarBodyModel body;

    public static WarModel getWarModel(String data) {
        WarModel bean = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                bean = FastJsonTools.deserialize(data, WarModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    public static class WarBodyModel implements Serializable {
        public long uid;
        public long roomId;
        public long giftId;
        /**
         * In seconds; WarController multiplies it by 1000.
         */
        public long remainTime;
        /**
         * Added to the backpack count in the dialog and shown in the win toast.
         */
        public long num;
        public String info;
        /**
         * Time strings that the dialog joins with spaces.
         */
        public ArrayList<String> timeList;
        /**
         * Tiers listed in order in the dialog's prize text.
         */
        public ArrayList<WarAwardsModel> awards;

        @Override
        public String toString() {
            return "WarBodyModel{" +
                    "uid=" + uid +
                    ", roomId=" + roomId +
                    ", giftId=" + giftId +
                    ", remainTime=" + remainTime +
                    ", num=" + num +
                    ", info='" + info + '\'' +
                    ", timeList=" + timeList +
                    ", awards=" + awards +
                    '}';
        }

        public static class WarAwardsModel implements Serializable {
            public long giftId;
            public long gid;
            public long userNum;
            public long num;
            /**
             * Label that prefixes each tier line.
             */
            public String awardRank;

            @Override
            public String toString() {
                return "WarAwardsModel{" +
                        "giftId=" + giftId +
                        ", gid=" + gid +
                        ", userNum=" + userNum +
                        ", num=" + num +
                        ", awardRank='" + awardRank + '\'' +
                        '}';
            }
        }
    }
}
