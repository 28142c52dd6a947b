/*
 * A bottom sheet that only shows the fixed RULES text for the rush-for-treasure in a scrollable
 * white-on-dark TextView. It keeps no state, registers for no events and sends nothing.
 * newInstance() gives a fresh, argument-free fragment.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.room.R;

/**
 * Rules of the PK rush-for-treasure: how boxes open and who gets the awards.
 */
public class RushForTreasureDetailPanel extends BottomSheetDialogFragment {

    /**
     * Package-visible rules text. Its first line is the heading, and the numbered lines follow,
     * separated by newlines.
     */
    static final String RULES = "夺宝规则\n"
            + "1. PK期间，本方主播的PK值达到铜、银、金宝箱的开启条件时，宝箱依次开启。\n"
            + "2. 宝箱开启后，本场为本方主播送礼的用户可参与抽奖，送礼越多排名越靠前。\n"
            + "3. 奖励在PK结束后发放到背包中。";

    public static RushForTreasureDetailPanel newInstance() {
        return new RushForTreasureDetailPanel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.lf_bottomsheetstyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The rules sit in a ScrollView, so longer text scrolls within the sheet.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setBackgroundColor(Color.parseColor("#E6000000"));
        TextView text = new TextView(getContext());
        int pad = UIUtil.dip2px(16);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.WHITE);
        text.setLineSpacing(UIUtil.dip2px(4), 1f);
        text.setText(RULES);
        scrollView.addView(text);
        return scrollView;
    }
}
