/*
 * Shows the custom beauty items as a horizontal RecyclerView strip and passes item clicks on to
 * one outside listener. Each constructor runs initData before initView. initData builds the layout
 * manager and the adapter, then fills the adapter with item names from YKMBeautyConfigCenter and a
 * fixed list of icons. initView inflates the layout and attaches both to the RecyclerView. Clicks
 * come back from the adapter into onItemClick and go out with the same position, while
 * setClickPosition pushes a selection back into the adapter.
 */
package com.youku.ykmediasdk.beautyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.ykmediasdk.R;
import com.youku.ykmediasdk.beautyconfig.YKMBeautyConfigCenter;
import com.youku.ykmediasdk.beautyconfig.YKMBeautyCustomItem;

import java.util.ArrayList;

/**
 * 专业定制界面
 */
public class MediaSDKBeautyCustomizeView extends FrameLayout implements MediaSDKRecyclerViewAdapterForBeautyCutomize.OnItemClickListener{
    /**
     * recycleList view的
     */
    private RecyclerView mRecyclerView;
    /**
     * RecyclerView布局管理类
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * RecyclerView Adapter
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * 文本数据
     */
    private ArrayList<String> mTextData;

    /**
     * 图片数据
     */
    private ArrayList<Drawable> mDrawableData;

    /**
     * Stored by every constructor before initData runs, because the adapter and the layout
     * inflater both use it.
     */
    private Context mContext;
    /**
     * item click listener
     */
    private OnBeautyItemClickListener mOnItemClickListener = null;

    public MediaSDKBeautyCustomizeView(Context context) {
        super(context);
        this.mContext = context;
        // initData must come first, since initView hands the layout manager and adapter it creates
        // to the RecyclerView; in the other order they would still be null.
        initData();
        initView();
    }
    public MediaSDKBeautyCustomizeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        initData();
        initView();
    }

    public MediaSDKBeautyCustomizeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initData();
        initView();
    }

    private void initData() {
        // Horizontal and not reversed, so position 0 is the leftmost item.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mAdapter = new MediaSDKRecyclerViewAdapterForBeautyCutomize(mContext);
        // The adapter pairs names and icons by position, so the order of the config center's
        // custom items has to match the order of the drawables built below.
        mTextData = buildTextArrayList();
        mDrawableData = buildDrawableArrayList();
        ((MediaSDKRecyclerViewAdapterForBeautyCutomize)mAdapter).updateData(mTextData, mDrawableData);
    }
    private void initView() {
        // Inflates into this FrameLayout as root, which is why findViewById on this view then
        // finds the recycler.
        LayoutInflater.from(mContext).inflate(R.layout.mediasdk_filter_setting, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.filter_recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter has no click target when it is created; registering this view right after is
        // what routes its clicks into onItemClick.
        mRecyclerView.setAdapter(mAdapter);
        ((MediaSDKRecyclerViewAdapterForBeautyCutomize)mAdapter).setOnItemClickListener(this);
    }

    /***
     * 构造文本数据
     * @return
     */
    private ArrayList<String> buildTextArrayList() {
        ArrayList<String> data = new ArrayList<String>();
        // Adds one name per custom item in the config center's order; an empty config list gives
        // an empty list.
        ArrayList<YKMBeautyCustomItem> items = YKMBeautyConfigCenter.getBeautyCustomConfigs();
        for (YKMBeautyCustomItem item : items){
            data.add(item.itemName);
        }
        return data;
    }

    /***
     * 构建图片数据
     * @return
     */
    private ArrayList<Drawable> buildDrawableArrayList() {
        ArrayList<Drawable> data = new ArrayList<Drawable>();
        // Fourteen icons in a fixed order, with the reset icon at position 0, the position
        // MediaSDKBeautyMainView treats as reset.
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_reset));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_mopi));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_meibai));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_dayan));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_shoulian));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_xiaolian));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_zhailian));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_yanjiao));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_yanju));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_shoubi));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_changbi));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_zuixing));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_saihong));
        data.add(getResources().getDrawable(R.drawable.ykm_beauty_xiaba));
        return data;
    }

    /**
     * Host callback that receives the clicked view and the adapter position unchanged.
     */
    public interface OnBeautyItemClickListener{
        void onBeautyItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnBeautyItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }

    /**
     * item click
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // Clicks that arrive before a listener is set are dropped.
        if (mOnItemClickListener != null){
            mOnItemClickListener.onBeautyItemClick(view, position);
        }
    }

    /**
     * 设置当前tab块
     * @param pos tab位置
     */
    public void setClickPosition(int pos) {
        ((MediaSDKRecyclerViewAdapterForBeautyCutomize)mAdapter).setClickPosition(pos);
    }
}
