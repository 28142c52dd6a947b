/*
 * Panel for receiving props. It inflates a layout with five fixed PropItemView cells, fills them
 * from the list passed to setBuyGuardPropInfoList, and sends clicks on both the close image and
 * the receive button to an OnCloseListener. At most five props are shown, and the second row is
 * made visible only when there are more than three.
 */
package com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.model.BuyGuardPropInfo;

import java.util.ArrayList;
import java.util.List;

// 领取道具界面
public class ReceiveGuardPropView extends FrameLayout implements View.OnClickListener{
    /**
     * Matches the five cells added in the constructor, so updateView never reads past the cell
     * list.
     */
    private static final int MAX_COUNT = 5;
    private List<BuyGuardPropInfo> mPropList;
    private List<PropItemView> mPropItemViewList;
    private LinearLayout mPropContainerLine2;

    private OnCloseListener mListener;

    public ReceiveGuardPropView(Context context) {
        this(context, null);
    }

    public ReceiveGuardPropView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReceiveGuardPropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.lf_layout_receive_gurad_prop, this);
        // The close image and the receive button share onClick, which only calls close.
        findViewById(R.id.close_img).setOnClickListener(this);
        findViewById(R.id.receive_btn).setOnClickListener(this);
        mPropContainerLine2 = (LinearLayout)findViewById(R.id.prop_item_container_line2);

        mPropItemViewList = new ArrayList<PropItemView>(8);
        mPropItemViewList.add((PropItemView)findViewById(R.id.prop_item1));
        mPropItemViewList.add((PropItemView)findViewById(R.id.prop_item2));
        mPropItemViewList.add((PropItemView)findViewById(R.id.prop_item3));
        mPropItemViewList.add((PropItemView)findViewById(R.id.prop_item4));
        mPropItemViewList.add((PropItemView)findViewById(R.id.prop_item5));
    }

    public void setOnCloseListener(OnCloseListener listener){
        mListener = listener;
    }

    public void setBuyGuardPropInfoList(List<BuyGuardPropInfo> list){
        mPropList = list;
        updateView();
    }

    private void updateView(){
        if (mPropList == null || mPropList.size() == 0){
           return;
        }

        // subList is a view of the caller's list, not a copy. For example, seven props are cut to
        // the first five.
        if (mPropList.size() > MAX_COUNT){
            mPropList = mPropList.subList(0, MAX_COUNT);
        }

        // With three or fewer props the second row keeps the visibility set by the layout, and
        // cells beyond the list size are never filled.
        if (mPropList.size() > 3){
            mPropContainerLine2.setVisibility(View.VISIBLE);
        }

        for (int i=0; i<mPropList.size(); i++){
          mPropItemViewList.get(i).setInfo(mPropList.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click does nothing.
        if (mListener != null){
            mListener.close();
        }
    }

    /**
     * Single callback fired by both the close image and the receive button.
     */
    public interface OnCloseListener{
        void close();
    }
}
