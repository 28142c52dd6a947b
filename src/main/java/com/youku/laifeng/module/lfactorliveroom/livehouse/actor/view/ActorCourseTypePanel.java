/*
 * Shows a single-choice course type picker as a four-column grid in a bottom sheet, with a
 * description line under two fixed labels. The host supplies the labels with setCategoryData, the
 * current choice with setCategoryName and the listener, all before the dialog is created.
 * onCreateDialog inflates the layout, and initView attaches the sheet behavior and runs initData.
 * initData binds the adapter and highlights the row whose label matches the name. A tap highlights
 * that row and reports its index to the listener.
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
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.lfactorliveroom.R;

import java.util.ArrayList;
import java.util.List;

public class ActorCourseTypePanel extends BottomSheetDialogFragment {

    private static final String TAG = "ActorCourseTypePanel";

    private GridView mCategoryView;

    /**
     * Stays -1 when no name was set or none matches, leaving no row highlighted.
     */
    private int selectPosition = -1;

    private OnCategoryItemClickListener mListener;
    private BottomSheetBehavior<View> mBehavior;
    private List<String> mCategoryData;
    private CategoryActorAdapter mAdapter;
    private String selectName;

    private View mRootView;
    private BottomSheetDialog mDialog;

    public void setOnCategoryItemClickListener(OnCategoryItemClickListener listener) {
        mListener = listener;
    }

    public interface OnCategoryItemClickListener {
        void onItemClick(int index);
    }

    public static ActorCourseTypePanel newInstance() {
        ActorCourseTypePanel actorCategoryPanel = new ActorCourseTypePanel();

        return actorCategoryPanel;
    }

    @Override
    public void onStart() {
        super.onStart();
        fixHeight();
    }

    /**
     * Measures the content with unspecified size and uses that as the peek height so the collapsed
     * sheet shows everything, and pins the sheet to the top center of its CoordinatorLayout; does
     * nothing before onCreateDialog sets mRootView.
     */
    private void fixHeight() {
        if (mRootView != null) {
            View view = (View) mRootView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
            mRootView.measure(0, 0);
            behavior.setPeekHeight(mRootView.getMeasuredHeight());
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            view.setLayoutParams(params);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.ActorCategoryStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        mRootView = View.inflate(getContext(), R.layout.lf_dialog_actor_course_type, null);
        mDialog.setContentView(mRootView);
        // Runs after setContentView so the root view already sits in the bottom sheet container
        // that BottomSheetBehavior.from looks up.
        initView(mRootView);

        return mDialog;
    }


    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dragging snaps the sheet back to its collapsed state
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    private void initView(View view) {
        mCategoryView = (GridView) view.findViewById(R.id.actor_course_type_list);
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setSkipCollapsed(true);
        mBehavior.setHideable(true);
        mBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);

        initData();
    }

    private void initData() {

        // With no labels no adapter is created; since this runs only during onCreateDialog, labels
        // set afterwards are not shown.
        if (mCategoryData == null || mCategoryData.isEmpty()) {

            return;
        }

        int padding = UIUtil.dip2px(27);
        int space = UIUtil.dip2px(19);
        // Same four-column width as the category panel, passed to the adapter: screen width minus
        // two 27dp paddings and three 19dp gaps, divided by 4. For a 1440px screen at density 4:
        // (1440 - 216 - 228) / 4 = 996 / 4 = 249px.
        int itemWidth = (UIUtil.getScreenWidth(getContext()) - padding * 2 - space * 3) / 4;

        // The adapter holds the mCategoryData instance itself, so setCategoryData's
        // clear-and-refill shows on the next notifyDataSetChanged.
        mAdapter = new CategoryActorAdapter(getContext(), mCategoryData, itemWidth);
        mCategoryView.setAdapter(mAdapter);

        if (!TextUtils.isEmpty(selectName)) {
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelection(position);
                mAdapter.notifyDataSetChanged();

                // The listener is called without a null check, so it must be set before a tap.
                mListener.onItemClick(position);
            }
        });

    }

    /**
     * Only stored; initData matches it to an index, so it must be set before the dialog is
     * created.
     */
    public void setCategoryName(String name) {
        selectName = name;
    }

    /**
     * Copies the labels into the panel's own list after clearing it; mainData must be non-null.
     */
    public void setCategoryData(List<String> mainData) {

        if (mCategoryData == null) {
            mCategoryData = new ArrayList<String>();
        }
        mCategoryData.clear();
        mCategoryData.addAll(mainData);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public static class CategoryActorAdapter extends BaseAdapter {

        private int itemWidth;

        private Context mContext;
        private List<String> mCategoryList;

        /**
         * -1 until initData or a tap sets it; -1 highlights no row.
         */
        private int clickTemp = -1;

        public CategoryActorAdapter(Context context, List<String> list, int itemWidth) {

            mContext = context;
            mCategoryList = list;
            this.itemWidth = itemWidth;
        }

        public void setSelection(int position) {
            clickTemp = position;
        }

        @Override
        public int getCount() {
            // Relies on a non-null list; initData builds the adapter only after checking the list
            // is non-empty.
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.lf_item_category_actor, null);
                viewHolder = new ViewHolder();
                viewHolder.tvCategoryItem = (TextView) convertView
                        .findViewById(R.id.btn_category_select);

                viewHolder.tvCategoryDesc = (TextView) convertView
                        .findViewById(R.id.tv_category_desc);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both branches set background and text color because recycled rows keep the styles of
            // the row they last showed.
            if (clickTemp == position) {
                viewHolder.tvCategoryItem.setBackgroundResource(R.drawable.lf_bg_edu_item_color_select);
                viewHolder.tvCategoryItem.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                viewHolder.tvCategoryItem.setBackgroundResource(R.drawable.lf_bg_item_color_unselect);
                viewHolder.tvCategoryItem.setTextColor(Color.parseColor("#333333"));
            }

            String text = mCategoryList.get(position);
            viewHolder.tvCategoryItem.setText(text);
            // The description is set only for these two labels. Any other label clears the
            // description view.
            if ("小班课".equals(text)) {
                viewHolder.tvCategoryDesc.setText("仅能通过分享链接观看");
            } else if ("公开课".equals(text)) {
                viewHolder.tvCategoryDesc.setText("将在优酷全网公开露出");
            } else {
                viewHolder.tvCategoryDesc.setText("");
            }
            return convertView;
        }

    }

    /**
     * Holds the label and description views in the row's tag so recycled rows skip both lookups.
     */
    public static class ViewHolder {
        TextView tvCategoryItem;
        TextView tvCategoryDesc;
    }
}
