/*
 * Bottom bar of the backpack, with the selected item's date description on one side and a quantity
 * control on the other. Clicks on the quantity control go to an OnSelectClickListener, which
 * KnapsackView uses to open its number keyboard. setSelNum and showExchangeRule set the control's
 * text, enabled state and arrow rotation.
 */
package com.youku.laifeng.lib.gift.knapsack.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baseutil.utils.StringUtils;

public class PackageStateLayout extends RelativeLayout {

    private static final String TAG = "PackageStateLayout";

    TextView mTvDesc;
    TextView mTvNum;
    ImageView mArrow;
    RelativeLayout numShowLayout;

    /**
     * Set by KnapsackView; while null, taps on the quantity control do nothing.
     */
    private OnSelectClickListener listener;

    public PackageStateLayout(Context context) {
        this(context, null);
    }

    public PackageStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lf_pack_state_layout, this, true);
        initView();
    }

    private void initView() {
        mTvDesc = (TextView) findViewById(R.id.id_pack_desc);
        mTvNum = (TextView) findViewById(R.id.id_tv_selected_num);
        numShowLayout = (RelativeLayout) findViewById(R.id.id_sel_num_layout);
        mArrow = (ImageView) findViewById(R.id.id_iv_selected_arr);

        numShowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.selectClick();
                }
            }
        });
    }

    public void setSelNum(long num){
        // The arrow turns to -90 degrees in both cases, and showExchangeRule turns it back to 0. A
        // num of -1 shows the placeholder text and disables the control at 0.3 alpha; any other
        // value is shown as a number with the control enabled.
        mArrow.setRotation(-90);
        if(num == -1){
            mTvNum.setText("数量");
            numShowLayout.setEnabled(false);
            numShowLayout.setAlpha(0.3f);
        }else {
            mTvNum.setText(StringUtils.valueOf(Long.valueOf(num)));
            numShowLayout.setEnabled(true);
            numShowLayout.setAlpha(1);
            mTvNum.setTextColor(getResources().getColor(R.color.lf_CTW01));
        }
    }

    public void showExchangeRule() {
        mTvNum.setText("兑换规则");
        mTvNum.setTextColor(getResources().getColor(R.color.lf_CTW01));
        if(mArrow.getRotation() != 0){
            mArrow.setRotation(0);
        }
    }

    /**
     * 是否显示送礼数量控件
     */
    public void showSelectView(boolean show) {
        // GONE rather than INVISIBLE, so the control takes no space for non-gift entries.
        if (show) {
            numShowLayout.setVisibility(View.VISIBLE);
        } else {
            numShowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示右侧描述
     */
    public void showDescription(CharSequence text){
        // Null and empty text both clear the field.
        if(!TextUtils.isEmpty(text)) {
            mTvDesc.setText(text);
        } else {
            mTvDesc.setText("");
        }
    }

    /**
     * The selected and unselected states differ only in the control's background drawable.
     */
    public void setSelBackgroung() {
        numShowLayout.setBackgroundResource(R.drawable.lf_send_gift_d_5);
    }


    public void setUnSelBackground() {
        numShowLayout.setBackgroundResource(R.drawable.lf_send_gift_d_8);
    }

    public void setOnSelectClickListener(OnSelectClickListener l){
        this.listener = l;
    }

    public interface OnSelectClickListener{
        void selectClick();
    }
}
