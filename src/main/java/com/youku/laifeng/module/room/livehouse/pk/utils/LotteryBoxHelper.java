/*
 * Turns a treasure box JSON string into a list of LotteryBox rewards and shows them in a
 * PkLotteryBoxDialog, dismissing any dialog this helper showed before. When a context is set, the
 * dialog is built and filled with the rewards, but whether it is shown depends on the box name and
 * two flags. release dismisses the dialog and empties the reward list.
 */
package com.youku.laifeng.module.room.livehouse.pk.utils;

import android.content.Context;

import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.room.livehouse.pk.bean.LotteryBox;
import com.youku.laifeng.module.room.livehouse.pk.bean.TreasureBoxBean;
import com.youku.laifeng.module.room.livehouse.pk.dialog.PkLotteryBoxDialog;

import java.util.ArrayList;
import java.util.List;

public class LotteryBoxHelper {

    private static final String TAG = "LotteryBoxHelper";

    private PkLotteryBoxDialog mPkLotteryBoxDialog;
    private Context mContext;
    /**
     * Replaced by a new list on each showBoxDialog call; parseResponseBody appends into it and
     * returns it.
     */
    private List<LotteryBox> mLotteryBox;

    public LotteryBoxHelper(Context context) {
        mContext = context;
    }

    public void showBoxDialog(String s, Boolean isSliver , Boolean isGold) {
        // A fresh list keeps rewards from an earlier box out of this one, since parseResponseBody
        // only appends.
        mLotteryBox = new ArrayList<>();
        if (mContext != null && mLotteryBox != null) {
            if(!mLotteryBox.isEmpty()) {
                mLotteryBox.clear();
            }
            TreasureBoxBean treasureBoxBean = FastJsonTools.deserialize(s, TreasureBoxBean.class);

            mLotteryBox = parseResponseBody(treasureBoxBean);
            String boxName = treasureBoxBean.boxName;
            // The old dialog is dismissed before its reference is replaced, so this helper has at
            // most one dialog on screen.
            if (mPkLotteryBoxDialog != null) {
                mPkLotteryBoxDialog.dismiss();
            }
            mPkLotteryBoxDialog = new PkLotteryBoxDialog(mContext);
            mPkLotteryBoxDialog.setLotteryBoxInfo(mLotteryBox, boxName);
            // isSliver and isGold are unboxed here, so they must be non-null, and boxName must be
            // non-null too. With isSliver false a box named 铜宝箱 is not shown, and with isGold
            // false a box named 银宝箱 is not shown. Every other case shows the dialog.
            if (!isSliver && boxName.equals("铜宝箱")) {
                // 用户状态 不显示 铜宝箱
            } else if (!isGold && boxName.equals("银宝箱")) {
                // 用户状态 不显示 银宝箱
            } else {
                // 显示中奖通知弹窗
                mPkLotteryBoxDialog.show();
                MyLog.i(TAG, "PK通知中奖弹窗打开");
            }
        }
    }

    /**
     * Needs mLotteryBox to exist already, as showBoxDialog ensures. Null rewards leave the list
     * unchanged, and it is returned as is.
     */
    public List<LotteryBox> parseResponseBody(TreasureBoxBean treasureBoxBean) {

        if (treasureBoxBean.rewards != null) {
            for (TreasureBoxBean.AwardInfo awardInfo : treasureBoxBean.rewards) {
                LotteryBox lotteryBox = new LotteryBox(awardInfo.icon, awardInfo.num, awardInfo.awardName);
                mLotteryBox.add(lotteryBox);
            }
        }

        return mLotteryBox;
    }

    public void release() {
        if (mPkLotteryBoxDialog != null) {
            mPkLotteryBoxDialog.dismiss();
            mPkLotteryBoxDialog = null;
        }
        if (mLotteryBox != null)
            mLotteryBox.clear();
    }

}
