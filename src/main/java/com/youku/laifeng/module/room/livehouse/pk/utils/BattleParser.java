/*
 * Turns a PK battle JSON string into a PkBattle and swaps the A and B fields when the side of
 * interest sits in the B fields, so that side always reads as A. The actor variants pick that side
 * by the logged-in user's id. The viewer variants pick it by an anchor id passed in. The punish
 * variants swap through invertPunish, which leaves wc and bwc where they were, while the other
 * variants swap those counts too. Snowball data is parsed separately and comes back null when
 * parsing throws.
 */
package com.youku.laifeng.module.room.livehouse.pk.utils;

import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;
import com.youku.laifeng.module.room.livehouse.pk.bean.RankBean;
import com.youku.laifeng.module.room.livehouse.pk.bean.SnowballModel;

import java.util.ArrayList;

public class BattleParser {

    /**
     * 主播
     */
    public static PkBattle parseBattle4Actor(String obj , Class pkBattle) {

        PkBattle meleeInObj = FastJsonTools.deserialize(obj, PkBattle.class);

        // A match on baid means the current user is the B side, so the fields are flipped.
        // Example: aaid "7", baid "9" and user id "9" give aaid "9" and baid "7" afterwards.
        if (UserInfo.getInstance().getUserInfo().getId().equals(meleeInObj.baid)) {
            invert(meleeInObj);
        }
        return meleeInObj;
    }

    /**
     * 用户
     */
    public static PkBattle parseBattle4Viewer(String obj , Class pkBattle , String aaid) {

        PkBattle battleObj = FastJsonTools.deserialize(obj, PkBattle.class);

        // aaid must be non-null, since equals is called on it. When it names the B side, the
        // battle is flipped so that anchor appears in the A fields.
        if (aaid.equals(battleObj.baid)) {
            invert(battleObj);
        }
        return battleObj;
    }

    /**
     * 用户
     */
    public static PkBattle parseBattle4ViewerPunish(String obj , Class pkBattle , String aaid) {

        PkBattle battleObj = FastJsonTools.deserialize(obj, PkBattle.class);

        // Same test as parseBattle4Viewer, but the flip keeps wc and bwc in place.
        if (aaid.equals(battleObj.baid)) {
            invertPunish(battleObj);
        }
        return battleObj;
    }

    /**
     * 主播
     */
    public static PkBattle parseBattle4ActorPunish(String obj , Class pkBattle) {

        PkBattle battleObj = FastJsonTools.deserialize(obj, PkBattle.class);

        if (UserInfo.getInstance().getUserInfo().getId().equals(battleObj.baid)) {
            invertPunish(battleObj);
        }
        return battleObj;
    }

    /**
     * Each A value is saved into a local before the A fields are overwritten with B values, and
     * the saved values are then written into the B fields. Without the locals, both sides would
     * end up holding B's data.
     */
    private static void invert(PkBattle meleeInObj) {
        // 把 A 端的 数据都装换成 B 端的
        ArrayList<RankBean> roomA = null;
        String aaid = meleeInObj.aaid;
        String arid = meleeInObj.arid;
        String atn = meleeInObj.atn;
        String atu = meleeInObj.atu;
        int wc = meleeInObj.wc;
        int aq = meleeInObj.aq;
        boolean hidAq = meleeInObj.hideAq;
        // roomA stays null when there is no top rank or no A list, so roomB becomes null after the
        // swap.
        if (meleeInObj.battleTopRank != null && meleeInObj.battleTopRank.roomA != null) {
            roomA = meleeInObj.battleTopRank.roomA;
        }

        meleeInObj.aaid = meleeInObj.baid;
        meleeInObj.arid = meleeInObj.brid;
        meleeInObj.atn = meleeInObj.btn;
        meleeInObj.atu = meleeInObj.btu;
        meleeInObj.aq = meleeInObj.bq;
        meleeInObj.wc = meleeInObj.bwc;
        meleeInObj.hideAq = meleeInObj.hideBq;
        // roomA takes roomB, which may be null if roomB was missing.
        if (meleeInObj.battleTopRank != null) {
            meleeInObj.battleTopRank.roomA = meleeInObj.battleTopRank.roomB;
        }

        // 把 B 端对应 A 端
        meleeInObj.bwc = wc;
        meleeInObj.baid = aaid;
        meleeInObj.brid = arid;
        meleeInObj.btn = atn;
        meleeInObj.btu = atu;
        meleeInObj.bq = aq;
        meleeInObj.hideBq = hidAq;
        // Checked again because battleTopRank may be null even though the plain fields were
        // swapped.
        if (meleeInObj.battleTopRank != null) {
            meleeInObj.battleTopRank.roomB = roomA;
        }

    }

    /**
     * Same swap as invert, except that wc and bwc are not touched. With wc 3 and bwc 1 both stay
     * as they are, whereas invert would give wc 1 and bwc 3.
     */
    private static void invertPunish(PkBattle battleObj) {
        // 把 A 端的 数据都装换成 B 端的
        ArrayList<RankBean> roomA = null;
        String aaid = battleObj.aaid;
        String arid = battleObj.arid;
        String atn = battleObj.atn;
        String atu = battleObj.atu;
        int aq = battleObj.aq;
        boolean hidAq = battleObj.hideAq;
        if (battleObj.battleTopRank != null && battleObj.battleTopRank.roomA != null) {
            roomA = battleObj.battleTopRank.roomA;
        }

        battleObj.aaid = battleObj.baid;
        battleObj.arid = battleObj.brid;
        battleObj.atn = battleObj.btn;
        battleObj.atu = battleObj.btu;
        battleObj.aq = battleObj.bq;
        battleObj.hideAq = battleObj.hideBq;
        if (battleObj.battleTopRank != null) {
            battleObj.battleTopRank.roomA = battleObj.battleTopRank.roomB;
        }

        // 把 B 端对应 A 端
        battleObj.baid = aaid;
        battleObj.brid = arid;
        battleObj.btn = atn;
        battleObj.btu = atu;
        battleObj.bq = aq;
        battleObj.hideBq = hidAq;
        if (battleObj.battleTopRank != null) {
            battleObj.battleTopRank.roomB = roomA;
        }

    }

    public static SnowballModel parseSnowball(String obj) {

        SnowballModel snowballModel = null;
        // Any exception from deserialization is printed and swallowed, so callers get null for
        // input that does not parse.
        try {
            snowballModel = FastJsonTools.deserialize(obj, SnowballModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return snowballModel;
    }
}
