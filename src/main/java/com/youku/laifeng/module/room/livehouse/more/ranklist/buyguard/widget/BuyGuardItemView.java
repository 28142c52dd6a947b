/*
 * One selectable price option in the guard purchase list. The constructors first read the
 * guardTime and showPrivilegeTag XML attributes, then inflate the layout and apply them. setData
 * stores a GuardPriceInfo and fills in the price, discount, tag and time texts. updateState
 * switches the background and shows the struck-through price and the discount tag only while the
 * item is selected and its price is discounted or laddered. getMonth returns the stored info's
 * month.
 */
package com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.model.GuardPriceInfo;

public class BuyGuardItemView extends FrameLayout{
    private Context mContext;

    /**
     * Set from XML in initAttrs, which runs before init reads it.
     */
    private boolean mShowPrivilegeTag = false;
    private String mGuardTimeString;

    private GuardPriceInfo mInfo;

    private ViewGroup mRoot;
    private TextView mPriceTextView;
    private TextView mDiscountTextView;
    private TextView mTag;
    private TextView mGuardTime;
    private TextView mPrivilegeTag;

    public BuyGuardItemView(@NonNull Context context) {
        this(context, null);
    }

    public BuyGuardItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BuyGuardItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Order matters here: init reads mShowPrivilegeTag and mGuardTimeString, which initAttrs
        // fills in first.
        initAttrs(attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.lf_layout_buyguard_item, this);
        mPriceTextView = (TextView)findViewById(R.id.id_tv_price);
        mDiscountTextView = (TextView)findViewById(R.id.id_tv_discount_price);
        mTag = (TextView)findViewById(R.id.discount_tag);
        mGuardTime = (TextView)findViewById(R.id.id_tv_time);
        mPrivilegeTag = (TextView)findViewById(R.id.privilege_tag);
        mPrivilegeTag.setVisibility(mShowPrivilegeTag ? View.VISIBLE : View.INVISIBLE);

        // The XML time text is only a starting value; setData overwrites it with the info's own
        // guard time string.
        if (!TextUtils.isEmpty(mGuardTimeString)){
            mGuardTime.setText(mGuardTimeString);
        }

        // The price text is always drawn struck through; updateState only decides whether it is
        // visible.
        mPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        mRoot = (ViewGroup)findViewById(R.id.root_layout);
    }

    private void initAttrs(AttributeSet attrs, int defStyleAttr){
        TypedArray ta = mContext.obtainStyledAttributes(attrs,
                R.styleable.BuyGuardItemView,
                defStyleAttr, 0);
        mGuardTimeString = ta.getString(R.styleable.BuyGuardItemView_guardTime);
        mShowPrivilegeTag = ta.getBoolean(R.styleable.BuyGuardItemView_showPrivilegeTag, false);
        // Values are copied into fields before the TypedArray is recycled.
        ta.recycle();
    }

    public void updateState(boolean isSelected){
        int res = isSelected
                ? R.drawable.lf_buyguard_item_bg_selected
                : R.drawable.lf_buyguard_item_bg;

        mRoot.setBackgroundResource(res);
        if (mInfo != null){
            // An unselected item hides both the struck price and the tag. A selected one shows the
            // price when discounted or laddered, and the tag only when discounted. Until setData
            // is called, only the background changes.
            boolean showDiscount = isSelected&&mInfo.isDiscount();
            boolean showLadder = isSelected&&mInfo.isLadder();

            mPriceTextView.setVisibility(showDiscount||showLadder ? View.VISIBLE : View.INVISIBLE);
            mTag.setVisibility(showDiscount ? View.VISIBLE : View.INVISIBLE);
            mPriceTextView.setText(mInfo.getPriceString());
        }
    }

    public void setData(GuardPriceInfo info){
        mInfo = info;
        setViews(info);
    }

    private void setViews(GuardPriceInfo info){
        if (info != null){
            mPriceTextView.setText(info.getPriceString());
            // Discount takes priority over ladder, so an info that is both shows the discount
            // price. Info that is neither also falls back to the discount price string.
            if (info.isDiscount()){
                mDiscountTextView.setText(info.getDiscountPriceString());
            }else if (info.isLadder()){
                // 如果是阶梯日，直接通过阶梯日展示
                mDiscountTextView.setText(info.getLadderPriceString());
            }else {
                mDiscountTextView.setText(info.getDiscountPriceString());
            }
            mTag.setText(info.getDiscountString());
            mGuardTime.setText(info.getGuardTimeString());
        }
    }

    public int getMonth(){
        // Returns -1 when no data has been set yet.
        return mInfo == null ? -1 : mInfo.getMonth();
    }
}
