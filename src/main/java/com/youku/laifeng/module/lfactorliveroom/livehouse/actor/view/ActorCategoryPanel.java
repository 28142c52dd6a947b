/*
 * Shows a bottom-sheet dialog holding a four-column grid of category names, highlights one of them
 * and reports taps by position. Callers pass the list through setCategoryData and, optionally, a
 * preselected name through setCategoryName before the dialog is built. onCreateDialog then
 * inflates the layout, sets up the sheet behavior and calls initData, which creates the adapter
 * and turns the name into a position. The adapter shares the panel's list, so later data changes
 * reach the grid only through that shared list and notifyDataSetChanged.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.lfactorliveroom.R;

import java.util.ArrayList;
import java.util.List;

public class ActorCategoryPanel extends BottomSheetDialogFragment {
    private static final String TAG = "ActorCategoryPanel";
    private OnCategoryItemClickListener mListener;
    private View mRootView;
    private GridView mCategoryView;
    private CategoryActorAdapter mAdapter;

    private List<String> mCategoryData;
    private BottomSheetDialog mDialog;
    private BottomSheetBehavior<View> mBehavior;
    private String selectName;
    /**
     * Stays -1, meaning nothing is highlighted, when no name was given or none of the items
     * matches it.
     */
    private int selectPosition = -1;

    /**
     * 点击分类监听事件的回调
     */
    public void setOnCategoryItemClickListener(OnCategoryItemClickListener listener) {
        mListener = listener;
    }

    public static ActorCategoryPanel newInstance() {
        ActorCategoryPanel actorCategoryPanel = new ActorCategoryPanel();
        return actorCategoryPanel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ActorCategoryStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        mRootView = View.inflate(getContext(), R.layout.lf_dialog_actor_category, null);
        mDialog.setContentView(mRootView);
        // initView must run after setContentView, because BottomSheetBehavior.from needs the root
        // view's parent, and that parent only exists once the content sits inside the dialog's
        // sheet container.
        initView(mRootView);
        return mDialog;
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        mCategoryView = view.findViewById(R.id.actor_category_list);

        // BottomSheetBehavior.from throws IllegalArgumentException when the parent's layout params
        // carry no BottomSheetBehavior.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setSkipCollapsed(true);
        mBehavior.setHideable(true);
        //设置弹起的dialog高度
        if (mDialog != null) {
            View bottomSheet = mDialog.findViewById(R.id.gridRootView);
            if (bottomSheet.getLayoutParams() != null) {
                // Fixes the grid container at 267dp, so rows that do not fit scroll inside the
                // grid instead of growing the sheet.
                bottomSheet.getLayoutParams().height = UIUtil.dip2px(267);
            }
        }

        mBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        initData();
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            //拖动时退回折叠状态
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                // Every drag start is answered by asking for the collapsed state, so the sheet
                // returns to its position instead of following the finger.
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    private void initData() {
        if (mCategoryData != null && !mCategoryData.isEmpty()) {
            // Subtracts two 27dp side margins and three 19dp gaps, then splits the rest across
            // four columns. At 1080px and density 3 this gives (1080 - 162 - 171) / 4 = 186px,
            // with integer division dropping any remainder.
            int itemWidth = (UIUtil.getScreenWidth(getContext()) - UIUtil.dip2px(27) * 2 - UIUtil.dip2px(19) * 3) / 4;
            mAdapter = new CategoryActorAdapter(getContext(), mCategoryData, itemWidth);
            mCategoryView.setAdapter(mAdapter);
            if (!TextUtils.isEmpty(selectName)) {
                // The first item equal to the name wins, so later duplicates are never
                // highlighted.
                for (int i = 0; i < mCategoryData.size(); i++) {
                    if (selectName.equals(mCategoryData.get(i))) {
                        selectPosition = i;
                        break;
                    }
                }
            }
            mAdapter.setSelection(selectPosition);
            mAdapter.notifyDataSetChanged();
            mCategoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    mAdapter.setSelection(position);
                    mAdapter.notifyDataSetChanged();
                    // The highlight is redrawn before the listener runs, and the listener gets the
                    // index into mCategoryData, not the text.
                    mListener.onItemClick(position);
                }
            });
        }
    }

    /**
     *  从外界设置选中的分类名
     */
    public void setCategoryName(String name) {
        selectName = name;
    }

    /**
     *  从外界设置加载的数据
     */
    public void setCategoryData(List<String> data) {
        // The same list object is refilled instead of replaced, because the adapter holds this
        // reference and must see the new items. Data must not be null, since addAll on null throws
        // NullPointerException.
        if (mCategoryData == null) {
            mCategoryData = new ArrayList<>();
        }
        mCategoryData.clear();
        mCategoryData.addAll(data);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public static class CategoryActorAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mCategoryList;
        private int itemWidth;
        /**
         * Index of the highlighted item; -1 highlights none.
         */
        private int clickTemp = -1;

        public CategoryActorAdapter(Context context, List<String> list, int width) {
            mContext = context;
            mCategoryList = list;
            this.itemWidth = width;
        }

        public void setSelection(int position) {
            clickTemp = position;
        }

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.lf_item_category_actor, null);
                viewHolder = new ViewHolder();
                viewHolder.mCategoryItem = (TextView) convertView.findViewById(R.id.btn_category_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Items are inflated without a parent, so width and height are set here on every bind,
            // making each cell the computed column width and 36dp tall.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, UIUtil.dip2px(36));
            convertView.setLayoutParams(params);

            // Exactly one item, or none, gets the selected background and white text; recycled
            // views are always reset to the other style.
            if (clickTemp == position) {
                viewHolder.mCategoryItem.setBackgroundResource(R.drawable.lf_bg_item_color_select);
                viewHolder.mCategoryItem.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                viewHolder.mCategoryItem.setBackgroundResource(R.drawable.lf_bg_item_color_unselect);
                viewHolder.mCategoryItem.setTextColor(Color.parseColor("#333333"));
            }
            viewHolder.mCategoryItem.setText(mCategoryList.get(position));
            return convertView;
        }
    }

    /**
     * Holds the item's text view in the row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView mCategoryItem;
    }

    public interface OnCategoryItemClickListener {
        public void onItemClick(int position);
    }
}
