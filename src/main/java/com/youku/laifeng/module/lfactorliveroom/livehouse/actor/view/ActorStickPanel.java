/*
 * A bottom-sheet dialog fragment that shows a grid of sticker images and reports the URL of a
 * tapped sticker to an OnStickItemClickListener. The caller hands in the sticker list with
 * setRemoteUrlData before the dialog is created. onCreateDialog then inflates the layout, initView
 * wires the sheet behavior, and setData builds ActorStickAdapter over that same list. mSelectedUrl
 * remembers the last reported URL, so a repeat tap on it is ignored until onStickerCancel clears
 * it. The sheet starts collapsed and is asked to return to collapsed whenever a drag starts.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorStickerModel;

import java.util.ArrayList;
import java.util.List;

public class ActorStickPanel extends BottomSheetDialogFragment {
    private final static String TAG = "ActorStickPanel";
    private final static String DATA = "stickList";
    private View mRootView;
    private BottomSheetDialog mDialog;
    private BottomSheetBehavior<View> mBehavior;

    private GridView mGirdView;
    /**
     * Shared by reference with the adapter; setRemoteUrlData refills it in place instead of
     * replacing it.
     */
    private List<ActorStickerModel> mDataList = new ArrayList<>();
    private ActorStickAdapter mAdapter;
    /**
     * URL last passed to the listener; empty means nothing is selected.
     */
    private String mSelectedUrl = "";

    private OnStickItemClickListener mListener;
    public void setOnStickItemClickListener(OnStickItemClickListener listener){
        mListener = listener;
    }

    public static ActorStickPanel newInstance(){
        ActorStickPanel panel = new ActorStickPanel();
        return panel;
    }

    /**
     * Replaces the list contents in place. It reaches the grid only if called before
     * onCreateDialog, because setData builds the adapter once and nothing here refreshes it. A
     * null list makes addAll throw.
     */
    public void setRemoteUrlData(List<ActorStickerModel> list){
        if(mDataList != null){
            mDataList.clear();
        }
        mDataList.addAll(list);
    }

    /**
     * Clears the remembered selection, so tapping the same sticker again reports it once more.
     */
    public void onStickerCancel(){
        mSelectedUrl = "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ActorCategoryStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Inflated without a parent; setContentView places it inside the dialog's bottom sheet
        // container, which initView later reads as mRootView's parent.
        mRootView = View.inflate(getContext(), R.layout.lf_dialog_actor_stick, null);
        mDialog.setContentView(mRootView);
        // Must follow setContentView, since initView looks up the behavior on mRootView's parent.
        initView(mRootView);
        return mDialog;
    }


    public void initView(View view){
        mGirdView = view.findViewById(R.id.actor_stick_list);

        // BottomSheetBehavior.from throws unless the view's layout params carry a bottom sheet
        // behavior, so this depends on the dialog having already wrapped mRootView.
        mBehavior = BottomSheetBehavior.from((View) mRootView.getParent());
        mBehavior.setSkipCollapsed(true);
        mBehavior.setHideable(true);   //皮肤面板隐藏
        if(mDialog != null) {
            View vContent = mDialog.findViewById(R.id.stickRootView);
            // Fixes the panel at 267dp tall, whatever the grid holds.
            vContent.getLayoutParams().height = UIUtil.dip2px(267);
        }
        mBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        setData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, the sheet is put back in its collapsed state.
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }


    //根据传入的数据显示相应皮肤
    private void setData() {
        // With no data, neither an adapter nor a click listener is set, and the grid stays empty.
        if(mDataList == null || mDataList.isEmpty()){
            return;
        }

        // Fits two items across with three 15dp gaps. On a 1080px screen at 3x density, 15dp is
        // 45px, so each item is (1080 - 135) / 2 = 472px after integer division.
        int itemWidth = (UIUtil.getScreenWidth(getContext()) - UIUtil.dip2px(15) * 3) / 2;

        mAdapter = new ActorStickAdapter(getContext(), mDataList, itemWidth);
        mGirdView.setAdapter(mAdapter);
        mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps when nobody is listening or the position has no entry.
                if(mListener == null || mDataList == null || mDataList.size() <= position || mDataList.get(position) == null){
                    return;
                }
                String url = mDataList.get(position).url;
                // Skips empty URLs and a tap on the sticker that was already reported.
                if(TextUtils.isEmpty(url) || url.equals(mSelectedUrl)){
                    return;
                }

                mSelectedUrl = url;
                mSelectedUrl = mDataList.get(position).url;
                mListener.onStickClick(mSelectedUrl);


            }
        });

    }



    /**
     * bottomSheet状态改变的回调
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Any drag start requests the collapsed state again, which keeps the sheet at its
            // collapsed position.
            if(newState == BottomSheetBehavior.STATE_DRAGGING){
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };


    /**
     * Grid adapter that draws each sticker as a fixed-size image cell loaded from its url. It
     * reads the list it was given directly.
     */
    public static class ActorStickAdapter extends BaseAdapter {

        private Context mContext;
        private List<ActorStickerModel> mCustomizeData;
        private int itemWidth;

        public ActorStickAdapter(Context context, List<ActorStickerModel> list, int itemWidth) {
            this.mContext = context;
            this.mCustomizeData = list;
            this.itemWidth = itemWidth;
        }

        @Override
        public int getCount() {
            return mCustomizeData.size();
        }

        @Override
        public Object getItem(int position) {
            return mCustomizeData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled cell is reused through its ViewHolder tag; only a new cell is inflated
            // and tagged.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.lf_item_stick_actor, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = convertView.findViewById(R.id.iv_stick_bg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The size is set again on every bind: the computed item width by 72dp.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth,UIUtil.dip2px(72));
            convertView.setLayoutParams(layoutParams);
            LFImageLoader.displayImage(mCustomizeData.get(position).url, viewHolder.imageView, LFImageLoaderTools.getInstance().getRectOptionFadeIn());

            return convertView;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the inflated root from the sheet container when the fragment is destroyed.
        if(mRootView.getParent()!=null) {
            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }

    }

    public static class ViewHolder {
        ImageView imageView;
    }

    /**
     * Receives a sticker URL that is non-empty and differs from the one reported before it.
     */
    public interface OnStickItemClickListener{
            void onStickClick(String stickUrl);
    }





}
