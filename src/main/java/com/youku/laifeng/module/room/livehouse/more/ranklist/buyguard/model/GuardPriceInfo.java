package com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.model;

/**
 * Price of guarding for a number of months: the monthly price times the months, lowered by a
 * discount (0 < discount < 1) or replaced by a ladder price for that term.
 */
public class GuardPriceInfo {
    private final long mPrice;
    private final long mTimestamp;
    private final int mMonth;
    private final float mDiscount;
    private long mLadderPrice;

    public GuardPriceInfo(long price, long timestamp, int month, float discount) {
        mPrice = price;
        mTimestamp = timestamp;
        mMonth = month;
        mDiscount = discount;
    }

    public void setLadderPrice(long ladderPrice) {
        mLadderPrice = ladderPrice;
    }

    public int getMonth() {
        return mMonth;
    }

    public boolean isDiscount() {
        return mDiscount > 0 && mDiscount < 1;
    }

    public boolean isLadder() {
        return mLadderPrice > 0;
    }

    /** What the term costs: discounted, else the ladder price, else the full price. */
    public long getRealPrice() {
        if (isDiscount()) {
            return (long) Math.ceil(mPrice * mMonth * mDiscount);
        }
        if (isLadder()) {
            return mLadderPrice;
        }
        return mPrice * mMonth;
    }

    public String getPriceString() {
        return mPrice * mMonth + "星币";
    }

    public String getDiscountPriceString() {
        return getRealPrice() + "星币";
    }

    public String getLadderPriceString() {
        return mLadderPrice + "星币";
    }

    /** 0.8 gives "8折", 0.85 "8.5折". */
    public String getDiscountString() {
        if (!isDiscount()) {
            return "";
        }
        float tenths = Math.round(mDiscount * 100) / 10f;
        return (tenths == (int) tenths ? String.valueOf((int) tenths) : String.valueOf(tenths)) + "折";
    }

    public String getGuardTimeString() {
        return mMonth % 12 == 0 ? mMonth / 12 + "年" : mMonth + "个月";
    }
}
