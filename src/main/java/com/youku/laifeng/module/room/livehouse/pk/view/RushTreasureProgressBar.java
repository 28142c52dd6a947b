/*
 * Draws a treasure-box progress strip for a PK round. setBoxUnlockCondition fixes the copper,
 * silver and gold coin thresholds. Each setCoinProgress call then maps a coin total onto a 0–342
 * unit scale, sets the remaining-coins label and the strip width, and may fire the listener for
 * the box whose band holds the total. The box and shadow images belong to another view and must be
 * bound through getView first. setBoxUnlockState re-styles those boxes from the last total stored
 * by setCoinProgress.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.room.R;

public class RushTreasureProgressBar extends FrameLayout{

    private static final String TAG = "RushTreasureProgressBar";
    /**
     * Pixel width that the 0–342 progress scale is stretched onto; both the strip width and the
     * label offset are derived from it.
     */
    private static final int PROGRESS_WIDTH = UIUtil.dip2px(343);
    //自适应宽度，当score小于这个值时需要修改。
    private static final int MIN_SCORE_WIDTH = UIUtil.dip2px(26);
    /**
     * Only a pkType equal to this value lets the unlock methods record a box and notify the
     * listener.
     */
    private static final int PK = 17;
    private ImageView mCopperIv;
    private ImageView mSliverIv;
    private ImageView mGoldIv;
    private TextView mScoreProgress;
    private ImageView mProgressStrip;

    private ImageView mCopperBoxIv;
    private ImageView mSliverBoxIv;
    private ImageView mGoldBoxIv;

    private ImageView mCopperShadow;
    private ImageView mSliverShadow;
    private ImageView mGoldShadow;

    private LayoutParams mAlphaBoxParams;
    private LayoutParams mAlphaShadowParams;
    private LayoutParams mNormalBoxParams;
    private LayoutParams mNormalShadowParams;

    private ImageView mStateView;
    /**
     * Position on the 0–342 unit scale; mProgress below is its truncated int and is only logged.
     */
    private float mCurrentProgress;
    private int mProgress;

    private String mNeedCoins;
    private Context mContext;

    /**
     * Default ceiling; setBoxUnlockCondition replaces it with ten times the gold threshold, and
     * only the band above gold reads it.
     */
    private long MAX_COINS = 50000000;
    private long mCopperOpenCoins;
    private long mSliverOpenCoins;
    private long mGoldOpenCoins;
    /**
     * Last total passed to setCoinProgress; setBoxUnlockState reads it to choose which boxes look
     * active or open.
     */
    private long mCoins;

    private onWinTreasureBoxListener mListener;
    /**
     * Coin width of each band between thresholds, used to turn a coin offset into a fraction of
     * that band in setCoinProgress.
     */
    private long copper2sliver;
    private long sliver2gold;
    private long gold2max;

    public RushTreasureProgressBar(Context context) {
        super(context);
        initView();
    }

    public RushTreasureProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RushTreasureProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mContext = getContext();
        View.inflate(mContext, R.layout.lf_view_treasure_progressbar, this);
        mCopperIv = (ImageView) findViewById(R.id.copper_box_unlock);
        mSliverIv = (ImageView) findViewById(R.id.sliver_box_unlock);
        mGoldIv = (ImageView) findViewById(R.id.gold_box_unlock);
        mScoreProgress = (TextView) findViewById(R.id.progress_score);
        mProgressStrip = (ImageView) findViewById(R.id.progress_strip);
    }

    /**
     * Must run before setBoxUnlockState or any unlock method, since those dereference these views
     * without null checks.
     */
    public void getView(View parent) { //从传入的parent中获取宝箱及阴影组件
        mCopperBoxIv = (ImageView) parent.findViewById(R.id.copper_box);
        mSliverBoxIv = (ImageView) parent.findViewById(R.id.sliver_box);
        mGoldBoxIv = (ImageView) parent.findViewById(R.id.gold_box);

        mCopperShadow = (ImageView) parent.findViewById(R.id.copper_shadow);
        mSliverShadow = (ImageView) parent.findViewById(R.id.sliver_shadow);
        mGoldShadow = (ImageView) parent.findViewById(R.id.gold_shadow);


    }
    /**
     * 设置解锁星币条件
     * @param copper 解锁铜宝箱的星币数量
     * @param sliver 解锁银宝箱的星币数量
     * @param gold 解锁金宝箱的星币数量
     */
    public void setBoxUnlockCondition(long copper, long sliver, long gold) {
        mCopperOpenCoins = copper;
        mSliverOpenCoins = sliver;
        mGoldOpenCoins = gold;
        // Example: gold 10000 gives MAX_COINS 100000 and gold2max 90000, so the last band spans
        // nine times the gold threshold.
        MAX_COINS = mGoldOpenCoins * 10;


        //各宝箱之间的星币差
        copper2sliver = mSliverOpenCoins - mCopperOpenCoins;
        sliver2gold = mGoldOpenCoins - mSliverOpenCoins;
        gold2max = MAX_COINS - mGoldOpenCoins;
    }

    /**
     * 根据coins 设置进度（进度总长按342计算）
     */
    public void setCoinProgress(long coins, int pkType) {
        // Bands on the scale: 0–45 below copper, 69–159 from copper to silver, 183–273 from silver
        // to gold, 297–342 from gold to MAX_COINS. Example with thresholds 1000/5000/10000 and
        // coins 3000: 2000/4000*90+69 = 114, label "差2000星币", and a strip one third of
        // PROGRESS_WIDTH.
        mCoins = coins;
        if (coins == 0) {
            mCurrentProgress = 0;
            //设置分数
            mNeedCoins = "差" + translateNum(mCopperOpenCoins) + "星币";
        }else if (coins > 0 && coins < mCopperOpenCoins) {
            // Below copper the raw share of 45 is raised to at least 26, so 200 of 1000 coins
            // shows 26 instead of 9.
            mCurrentProgress = (float) coins / (float) mCopperOpenCoins
                    * 45f >= 26 ? (float) coins / (float) mCopperOpenCoins
                    * 45f : 26f;
            mNeedCoins = "差" + translateNum(mCopperOpenCoins - coins) + "星币";
        }else if (coins >= mCopperOpenCoins && coins < mSliverOpenCoins) {
            mCurrentProgress = (float) (coins - mCopperOpenCoins) / copper2sliver * 90f + 69f;
            mNeedCoins = "差" + translateNum(mSliverOpenCoins - coins) + "星币";
            // The unlock call fires on every update whose total lies in this band, so the listener
            // can hear about the same box many times. A jump from below copper straight past
            // silver never reports copper.
            unLockCopperBox(pkType);
        }else if (coins >= mSliverOpenCoins && coins < mGoldOpenCoins) {
            mCurrentProgress = (float) (coins - mSliverOpenCoins) / sliver2gold * 90f + 183f;
            mNeedCoins = "差" + translateNum( mGoldOpenCoins - coins) + "星币";
            unLockSliverBox(pkType);
        }else {
            // Example: coins 20000 with gold 10000 and MAX_COINS 100000 gives 10000/90000*45+297 =
            // 302; anything past MAX_COINS is held at 342.
            mCurrentProgress = (float) (coins - mGoldOpenCoins) / gold2max * 45f + 297f;
            mCurrentProgress = mCurrentProgress > 342 ? 342 : mCurrentProgress;
            // Once gold is reached the label shows the total itself, not a remaining amount.
            mNeedCoins =  translateNum(coins) + "星币";
            unLockGoldBox(pkType);
        }
        mProgress = (int) mCurrentProgress;
        MyLog.i(TAG, "PK进度：" + mProgress);

        //设置分数
        updateScore(mCurrentProgress, mNeedCoins);

        //设置进度
        updateStrip(mCurrentProgress);
    }

    /**
     * 将大于一万的数量减少为以万为单位
     */
    private String translateNum(long coins) {
       String needCoins;
        // Below ten thousand the plain integer is shown. Otherwise the value is divided by 10000
        // as a double and concatenated, so 25000 gives "2.5万", 20000 gives "2.0万" and 12345 gives
        // "1.2345万".
        if (coins < 10000) {
            needCoins = coins + "";
        }else {
            double coin = (double) coins / 10000.0;
            needCoins = coin + "万";
        }

        return needCoins;
    }

    /**
     * 修改文字位置
     */
    public void updateScore(float percent, String score) {
        mScoreProgress.setText(score);
        //测量TextView
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mScoreProgress.measure(spec, spec);
        // 得到textView 宽度
        int scoreWidth = mScoreProgress.getMeasuredWidth();
        MyLog.i(TAG,"PK通知：星币值宽度 = " + scoreWidth);
        // The cast requires the label's parent to hand out FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (LayoutParams) mScoreProgress.getLayoutParams();
        int marginLeft = 0;
        float percentFloat = percent / 342;
        int currentProgress = (int) (PROGRESS_WIDTH * percentFloat);
        // Right-aligns the label with the strip's end. Example: a strip end at 300px and an 80px
        // label give margin 220. A label no wider than MIN_SCORE_WIDTH, or wider than the strip,
        // stays at margin 0.
        if (scoreWidth > MIN_SCORE_WIDTH) {
            marginLeft = currentProgress > scoreWidth ? currentProgress - scoreWidth : 0;
        }

        lp.setMargins(marginLeft, 0, 0, 0);
        //设置分数文字的layoutParams
        mScoreProgress.setLayoutParams(lp);
        //通知UI更新
        mScoreProgress.postInvalidate();
    }

    /**
     * 设置进度条,percent 要显示的进度
     */
    public void updateStrip(float percent) {
        // The strip's parent must be a RelativeLayout for this cast; width is percent/342 of
        // PROGRESS_WIDTH, so 342 fills the track and 0 collapses it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mProgressStrip.getLayoutParams();
        float percentFloat = percent / 342;
        lp.width = (int) (PROGRESS_WIDTH * percentFloat);
        mProgressStrip.setLayoutParams(lp);
        mProgressStrip.postInvalidate();
    }

    /**
     * Dimmed boxes get 75dp images at alpha 125, pushed 10dp down; active boxes get 90dp at full
     * alpha, with shadows lifted 3dp. With zero coins all three boxes are dimmed. The checks below
     * are cumulative and run in order, so a later block overrides the gold dimming applied by an
     * earlier one.
     */
    public void setBoxUnlockState() {
        mAlphaBoxParams = new LayoutParams(UIUtil.dip2px(75), UIUtil.dip2px(75));
        mAlphaBoxParams.setMargins(0, UIUtil.dip2px(10), 0, 0);
        mAlphaShadowParams = new LayoutParams(UIUtil.dip2px(75), LayoutParams.WRAP_CONTENT);
        mAlphaShadowParams.gravity = Gravity.BOTTOM;
        mAlphaShadowParams.setMargins(0, 0, 0, 0);

        if (mCoins == 0) {
            setCopperAlpha();
            setSliverAlpha();
            setGoldAlpha();
        }else {
            mNormalBoxParams = new LayoutParams(UIUtil.dip2px(90), UIUtil.dip2px(90));
            mNormalBoxParams.setMargins(0, 0, 0, 0);
            mNormalShadowParams = new LayoutParams(UIUtil.dip2px(90), LayoutParams.WRAP_CONTENT);
            mNormalShadowParams.gravity = Gravity.BOTTOM;
            mNormalShadowParams.setMargins(0, 0, 0, UIUtil.dip2px(3));

            // Below copper only the copper box is shown active; silver and gold stay dimmed.
            if (mCoins < mCopperOpenCoins) {
                //铜宝箱不透明化
                mCopperBoxIv.setImageAlpha(255);
                mCopperBoxIv.setLayoutParams(mNormalBoxParams);
                mCopperShadow.setImageAlpha(255);
                mCopperShadow.setLayoutParams(mNormalShadowParams);
                setSliverAlpha();
                setGoldAlpha();
            }
            // From copper on, copper shows its open image and unlock icon and silver turns active.
            // The silver block then opens silver and activates gold, and the gold block opens
            // gold.
            if (mCoins >= mCopperOpenCoins) {
                mCopperIv.setVisibility(VISIBLE);
                mCopperBoxIv.setImageResource(R.drawable.lf_copper_box_open);
                mSliverBoxIv.setImageAlpha(255);
                mSliverBoxIv.setLayoutParams(mNormalBoxParams);
                mSliverShadow.setImageAlpha(255);
                mSliverShadow.setLayoutParams(mNormalShadowParams);
                setGoldAlpha();
            }
            if (mCoins >= mSliverOpenCoins) {
                mSliverIv.setVisibility(VISIBLE);
                mSliverBoxIv.setImageResource(R.drawable.lf_sliver_box_open);
                mGoldBoxIv.setImageAlpha(255);
                mGoldBoxIv.setLayoutParams(mNormalBoxParams);
                mGoldShadow.setImageAlpha(255);
                mGoldShadow.setLayoutParams(mNormalShadowParams);

            }
            if (mCoins >= mGoldOpenCoins) {
                mGoldIv.setVisibility(VISIBLE);
                mGoldBoxIv.setImageResource(R.drawable.lf_gold_box_open);
            }
        }


    }

    /**
     * Used by both the zero-coin path and the partial paths; each helper dims one box and its
     * shadow to the smaller params.
     */
    private void setCopperAlpha() {
        mCopperBoxIv.setImageAlpha(125);
        mCopperBoxIv.setLayoutParams(mAlphaBoxParams);
        mCopperShadow.setImageAlpha(125);
        mCopperShadow.setLayoutParams(mAlphaShadowParams);
    }

    private void setSliverAlpha() {
        mSliverBoxIv.setImageAlpha(125);
        mSliverBoxIv.setLayoutParams(mAlphaBoxParams);
        mSliverShadow.setImageAlpha(125);
        mSliverShadow.setLayoutParams(mAlphaShadowParams);
    }

    private void setGoldAlpha() {
        mGoldBoxIv.setImageAlpha(125);
        mGoldBoxIv.setLayoutParams(mAlphaBoxParams);
        mGoldShadow.setImageAlpha(125);
        mGoldShadow.setLayoutParams(mAlphaShadowParams);
    }

    //解锁铜箱
    public void unLockCopperBox(int pkType) {
        // A hidden box or a non-PK type does nothing. Otherwise the box becomes what
        // getTreasureBox returns and the listener, which must already be set, is called.
        if (mCopperBoxIv.getVisibility() == VISIBLE && pkType == PK) {
            mStateView = mCopperBoxIv;
            mListener.unLockCopperBox();
        }
    }

    //解锁银箱
    public void unLockSliverBox(int pkType) {
        if (mSliverBoxIv.getVisibility() == VISIBLE && pkType == PK) {
            mStateView = mSliverBoxIv;
            mListener.unLockSliverBox();
        }
    }

    //解锁金箱
    public void unLockGoldBox(int pkType) {
        if (mGoldBoxIv.getVisibility() == VISIBLE && pkType == PK) {
            mStateView = mGoldBoxIv;
            mListener.unLockGoldBox();
        }
    }

    /**
     * Returns the box last reported to the listener, or null before any report.
     */
    public ImageView getTreasureBox() {
        return mStateView;
    }

    public void setOnWinTreasureBoxListener(onWinTreasureBoxListener listener) {
        mListener = listener;
    }

    /**
     * 监听赢得机会宝箱
     */
    public interface onWinTreasureBoxListener {
        void unLockCopperBox();

        void unLockSliverBox();

        void unLockGoldBox();
    }
}
