/*
 * Turns the two sides' RankBean lists of the treasure-rush panel into numbered RankModel lists and
 * shows one side at a time on RushForTreasurePanel. getRankData must run first: it stores the
 * panel and registers this helper as its listener. After that, the panel's onClick switches tabs
 * and onUpdate replaces both sides with fresh data. Both entry points reset the rank counters
 * before converting, and release empties the lists and resets the panel's animation state.
 */
package com.youku.laifeng.module.room.livehouse.pk.utils;

import android.content.Context;

import com.youku.laifeng.module.room.livehouse.pk.bean.RankBean;
import com.youku.laifeng.module.room.livehouse.pk.bean.RankModel;
import com.youku.laifeng.module.room.livehouse.pk.bean.RoomTypeBean;
import com.youku.laifeng.module.room.livehouse.pk.dialog.RushForTreasurePanel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 冲冲冲~~抢宝
 */
public class RushTreasureHelper implements RushForTreasurePanel.onRankChangeListener {
    private static final String TAG = "RushTreasureHelper";
    /**
     * Converted lists for the two tabs, cleared and refilled on each conversion and handed to the
     * panel by reference.
     */
    private List<RankModel> mLeftList = new ArrayList<>();
    private List<RankModel> mRightList = new ArrayList<>();
    /**
     * Hold the roomA and roomB lists of the latest update.
     */
    private List<RankBean> mLeftUpList = new ArrayList<>();
    private List<RankBean> mRightUpList = new ArrayList<>();
    private RushForTreasurePanel mRushForTreasurePanel;
    private Context mContext;
    /**
     * Running rank counters for each side; they must be zero before bean2Model so that ranks start
     * at 1.
     */
    private int leftOrder;
    private int rightOrder;

    public RushTreasureHelper(Context context) {
        mContext = context;
    }

    public void getRankData(RushForTreasurePanel rushForTreasurePanel, List<RankBean> left, List<RankBean> right) {
        mRushForTreasurePanel = rushForTreasurePanel;
        resetOrder();

        bean2Model(left, right);

        // The left side is shown first.
        rushForTreasurePanel.setRankData(mLeftList);
        rushForTreasurePanel.setOnRankChangeListener(this);
    }

    /**
     * 重置
     */
    private void resetOrder() {
        if (leftOrder != 0 || rightOrder != 0) {
            leftOrder = 0;
            rightOrder = 0;
        }
    }

    /**
     * 转换成Model,也获取用户信息
     */
    private void bean2Model(List<RankBean> left, List<RankBean> right) {
        if (!mLeftList.isEmpty()) {
            mLeftList.clear();
        }
        if (left != null && !left.isEmpty()) {
            for (RankBean item : left) {
                // Pre-increment gives ranks from 1 in list order, so three left beans become ranks
                // 1, 2 and 3. A null or empty input leaves that side's list empty.
                ++leftOrder;
                RankModel model = new RankModel(item.face, item.nick, item.coins, leftOrder);
                mLeftList.add(model);
            }
        }
        if (!mRightList.isEmpty()) {
            mRightList.clear();
        }
        if (right != null && !right.isEmpty()) {
            for (RankBean item : right) {
                ++rightOrder;
                RankModel model = new RankModel(item.face, item.nick, item.coins, rightOrder);
                mRightList.add(model);
            }
        }

    }

    @Override
    public void onClick(int type) {
        // 切换tab
        if (type == 1) { // Left
            mRushForTreasurePanel.setRankData(mLeftList);
        } else {    // right
            mRushForTreasurePanel.setRankData(mRightList);
        }
    }

    @Override
    public void onUpdate(RoomTypeBean model, int currentType) {
        if (mLeftUpList != null && !mLeftUpList.isEmpty()) {
            mLeftUpList.clear();
        }
        if (mRightUpList != null && !mRightUpList.isEmpty()) {
            mRightUpList.clear();
        }
        // The held fields now refer to the model's own lists.
        mLeftUpList = model.roomA;
        mRightUpList = model.roomB;

        resetOrder();

        bean2Model(mLeftUpList, mRightUpList);
        // 刷新盘子
        if (currentType == 1) {
            mRushForTreasurePanel.setRankData(mLeftList);
        } else {
            mRushForTreasurePanel.setRankData(mRightList);
        }
        mRushForTreasurePanel.setRankData();
    }

    /**
     * 彻底释放
     */
    public void release(){
        if (mLeftList != null) {
            mLeftList.clear();
        }
        if (mRightList != null) {
            mRightList.clear();
        }
        if (mRushForTreasurePanel != null) {
            mRushForTreasurePanel.resetAnimState();
        }
    }
}
