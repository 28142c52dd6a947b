/*
 * Shows a centred dialog with a prize grid and an animated treasure box. The caller first hands
 * over the prize list and box name through setLotteryBoxInfo. The first show then runs onCreate,
 * which inflates the layout and calls setData. setData picks a box animation from the name, builds
 * a GridView whose columns and background depend on the prize count, and colours part of the tip
 * text. Dismissing clears the stored prize list.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.animationview.AnimationImageView;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.adapter.LotteryBoxAdapter;
import com.youku.laifeng.module.room.livehouse.pk.bean.LotteryBox;
import com.youku.laifeng.module.roomwidgets.common.events.CommonEvents;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PkLotteryBoxDialog extends Dialog implements View.OnClickListener {
    private TextView mTipText;
    private Button mKnowButton;
    private GridView mGridView;
    private LinearLayout mBoxBg;
    private LinearLayout mGvContainer;
    private Context mContext;
    private LotteryBoxAdapter mLotteryBoxAdapter;

    private AnimationImageView mLotteryBox;

    /**
     * Holds the caller's list itself, not a copy, so clearBoxInfo empties the caller's list too.
     */
    private List<LotteryBox> mLotteryBoxItems;
    private String mBoxName;

    /**
     * The context is kept for building the adapter and the GridView in setData.
     */
    public PkLotteryBoxDialog(Context context) {
        super(context, R.style.LotteryBoxDialogStyle);
        this.mContext = context;
    }

    /**
     * setData runs here, so setLotteryBoxInfo must be called before the first show or nothing is
     * filled in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.lf_pk_lottery_box);
        // Only the gravity is changed; other window attributes keep the values set by the dialog
        // style.
        setDialogWindow(this);
        initView();
        setData();
    }

    private void setDialogWindow(Dialog dialog) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
    }

    private void initView() {
        mKnowButton = (Button) findViewById(R.id.btn_know);
        mKnowButton.setOnClickListener(this);
        mTipText = (TextView) findViewById(R.id.lottery_box_tip);
        mLotteryBox = (AnimationImageView) findViewById(R.id.lottery_box_iv);
        mBoxBg = (LinearLayout) findViewById(R.id.bg_lottery);
        mGvContainer = (LinearLayout) findViewById(R.id.gv_container);

    }

    /**
     * An empty or missing prize list returns early, before the box animation starts and before
     * mGridView is created.
     */
    private void setData() {
        if (mLotteryBoxItems == null || mLotteryBoxItems.isEmpty()) {
            return;
        }
        setBoxBg(mBoxName);
        // The grid is created inside setGirdViewParams, so this call must come before setAdapter.
        setGirdViewParams(mLotteryBoxItems.size());
        mLotteryBoxAdapter = new LotteryBoxAdapter(mContext, mLotteryBoxItems);
        mGridView.setAdapter(mLotteryBoxAdapter);
        String tipStr = mTipText.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(tipStr);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        // Characters 11 through 14 of the tip text, end exclusive at 15, are turned white; the tip
        // text from the layout must be at least 15 characters long.
        style.setSpan(whiteSpan, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipText.setText(style);
    }

    //设置宝箱背景
    private void setBoxBg(String boxName) {
        // An empty name gets the same animation id as the first named box, and a name matching
        // none of the three starts no animation.
        if (mLotteryBox != null) {
            if (TextUtils.isEmpty(boxName)) {
                showBoxAnim("7914");
            } else if (boxName.equals("铜宝箱")) {
                showBoxAnim("7914");
            } else if (boxName.equals("银宝箱")) {
                showBoxAnim("7915");
            } else if (boxName.equals("金宝箱")) {
                showBoxAnim("7916");
            }

        }
    }

    /**
     * The animation is limited to one finite loop, and the view and id are posted for an EventBus
     * subscriber to play.
     */
    private void showBoxAnim(String id) {
        if (mLotteryBox != null) {
            mLotteryBox.setLoopCount(1);
            mLotteryBox.setLoopFinite();
            EventBus.getDefault().post(new CommonEvents.ShowPkAniEvent(mLotteryBox, id));
        }
    }

    //根据奖品的个数来调整Gridview的显示形态
    private void setGirdViewParams(int count) {
        // Margins for the grid inside mGvContainer; each branch below sets them before addView.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A new GridView is made on every call, so calling this twice would add a second grid to
        // the container.
        mGridView = new GridView(mContext);
        mGridView.setVerticalScrollBarEnabled(false);
        mGridView.setHorizontalScrollBarEnabled(false);
        mGridView.setCacheColorHint(0);
        // Four prizes use the taller 333dp background and a two-column grid, giving two rows of
        // two.
        if (count == 4) { //长框显示
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(333));
            lParams.setMargins(UIUtil.dip2px(0), UIUtil.dip2px(118), UIUtil.dip2px(0), UIUtil.dip2px(0));
            mBoxBg.setLayoutParams(lParams);
            mBoxBg.setBackgroundResource(R.drawable.lf_bg_lottery_box_long);
            params.setMargins(UIUtil.dip2px(0), UIUtil.dip2px(25), UIUtil.dip2px(0), UIUtil.dip2px(10));
            mGridView.setNumColumns(2);
            mGridView.setHorizontalSpacing(UIUtil.dip2px(27));
            mGridView.setVerticalSpacing(UIUtil.dip2px(10));
            mGridView.setPadding(UIUtil.dip2px(36), UIUtil.dip2px(0), UIUtil.dip2px(36), UIUtil.dip2px(0));
            mGvContainer.addView(mGridView, params);
        } else {
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(283));
            lParams.setMargins(UIUtil.dip2px(0), UIUtil.dip2px(118), UIUtil.dip2px(0), UIUtil.dip2px(0));
            mBoxBg.setLayoutParams(lParams);
            mBoxBg.setBackgroundResource(R.drawable.lf_bg_lottery_box_short);
            params.setMargins(UIUtil.dip2px(0), UIUtil.dip2px(40), UIUtil.dip2px(0), UIUtil.dip2px(22));
            mGridView.setVerticalSpacing(UIUtil.dip2px(0));
            // A single column with 89dp side padding centres the one prize in the short frame.
            if (count == 1) {  //显示1条
                mGridView.setNumColumns(1);
                mGridView.setHorizontalSpacing(UIUtil.dip2px(0));
                mGridView.setPadding(UIUtil.dip2px(89), UIUtil.dip2px(0), UIUtil.dip2px(89), UIUtil.dip2px(0));
                mGvContainer.addView(mGridView, params);
            }
            if (count == 2) {       //显示2条
                mGridView.setNumColumns(2);
                mGridView.setHorizontalSpacing(UIUtil.dip2px(24));
                mGridView.setPadding(UIUtil.dip2px(40), UIUtil.dip2px(0), UIUtil.dip2px(40), UIUtil.dip2px(0));

                mGvContainer.addView(mGridView, params);
            }
            if (count == 3) {     //显示3条
                mGridView.setNumColumns(3);
                mGridView.setHorizontalSpacing(UIUtil.dip2px(5));
                mGridView.setPadding(UIUtil.dip2px(16), UIUtil.dip2px(0), UIUtil.dip2px(16), UIUtil.dip2px(0));
                mGvContainer.addView(mGridView, params);
            }
        }

    }

    //设置奖品列表以及宝箱名字
    public void setLotteryBoxInfo(List<LotteryBox> itemList, String boxName) {
        // Must be called before show, because onCreate reads these fields once.
        this.mLotteryBoxItems = itemList;
        this.mBoxName = boxName;
    }

    /**
     * Relies on setLotteryBoxInfo having supplied a list.
     */
    public void clearBoxInfo() {
        if (!mLotteryBoxItems.isEmpty()) {
            mLotteryBoxItems.clear();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mKnowButton.getId()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        clearBoxInfo();
        super.dismiss();
    }
}
