/*
 * Shows a two-level course category picker in a bottom sheet: a list of main categories beside a
 * four-column grid of subcategories for the chosen main category. The host calls setCategoryData
 * and setOnCategoryItemClickListener before the dialog is created. onCreateDialog then inflates
 * the layout, initView attaches the sheet behavior, and initData binds both adapters and restores
 * the selection by name. Tapping a main item swaps the grid's list for the map entry under that
 * item's name, and tapping a subcategory reports both indices to the listener. The main index, and
 * the stamp saying which main index owns the sub selection, are static, so the static adapter can
 * read them and they carry over between panel instances.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.lfactorliveroom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActorCourseCategoryPanel extends BottomSheetDialogFragment {

    private static final String TAG = "ActorCourseCategoryPanel";

    private ListView mMainCategoryView;
    private GridView mSubCategoryView;

    /**
     * Index into the current subcategory list, found by name in initData; stays -1 when no name
     * matches.
     */
    private int selectSubPosition = -1;
    /**
     * Static so the static nested adapter can compare it in getView; it also keeps its value from
     * one panel instance to the next, so an unmatched name in initData leaves the earlier index in
     * place.
     */
    private static int selectMainPosition = -1;
    /**
     * Main index whose subcategory list holds the highlighted sub item. It is set in initData and
     * after a sub tap, but not on a main tap. Example: pick main 2, sub 1, then tap main 0;
     * selectMainPosition becomes 0 while this stays 2, so row 1 of main 0's grid draws with the
     * unselected background.
     */
    private static int selectSubCategoryNameMainPosition = -1;

    private String selectMainCategoryName;
    private String selectSubCategoryName;

    private OnCategoryItemClickListener mListener;
    private BottomSheetBehavior<View> mBehavior;
    private List<String> mMainCategoryData;
    /**
     * Maps each main category name to its subcategory names; every lookup uses the name, never the
     * index.
     */
    private HashMap<String, ArrayList<String>> mSubCategoryData;
    private CategoryActorAdapter mMainAdapter;
    private CategoryActorAdapter mSubAdapter;

    private View mRootView;
    private BottomSheetDialog mDialog;

    public void setOnCategoryItemClickListener(OnCategoryItemClickListener listener) {
        mListener = listener;
    }

    public interface OnCategoryItemClickListener {
        void onItemClick(int mainIndex, int subIndex);
    }

    public static ActorCourseCategoryPanel newInstance() {
        ActorCourseCategoryPanel actorCategoryPanel = new ActorCourseCategoryPanel();

        return actorCategoryPanel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.ActorCategoryStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        fixHeight();
    }

    /**
     * Measures the content with unspecified size (spec 0) and uses that height as the peek height,
     * so the collapsed sheet shows all of it, then pins the sheet to the top center of its
     * CoordinatorLayout. Does nothing while mRootView is null, i.e. before onCreateDialog.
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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        mRootView = View.inflate(getContext(), R.layout.lf_dialog_actor_course_category, null);
        mDialog.setContentView(mRootView);
        // initView must come after setContentView: only then does the root view sit inside the
        // bottom sheet container that BottomSheetBehavior.from needs as its parent.
        initView(mRootView);

        return mDialog;
    }


    /**
     * Reads mBehavior, which initView assigns before registering this callback.
     */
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
        mMainCategoryView = (ListView) view.findViewById(R.id.actor_course_category_list);
        mSubCategoryView = (GridView) view.findViewById(R.id.actor_sub_category_list);
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setSkipCollapsed(true);
        mBehavior.setHideable(true);
        if (null != mDialog) {
            // Fixes the category container at 313dp, converted to pixels.
            View viewById = mDialog.findViewById(R.id.actor_course_category);
            if (null != viewById.getLayoutParams()) {
                viewById.getLayoutParams().height = UIUtil.dip2px(313);
            }
        }
        mBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        initData();
    }

    private void initData() {

        // Nothing is bound when either data set is missing or empty; since initData runs only from
        // onCreateDialog, data supplied later never reaches the lists.
        if (mMainCategoryData == null || mMainCategoryData.isEmpty()
                || mSubCategoryData == null || mSubCategoryData.isEmpty()) {

            return;
        }

        // 设置一级目录
        mMainAdapter = new CategoryActorAdapter(getContext(), true,
                mMainCategoryData, UIUtil.dip2px(93));
        // Main rows are 93dp wide; the adapter shares the mMainCategoryData instance, so refills
        // by setCategoryData show after notifyDataSetChanged.
        mMainCategoryView.setAdapter(mMainAdapter);

        // Restores the main selection by matching the stored name; with no name or no match the
        // static index keeps whatever it held.
        if (!TextUtils.isEmpty(selectMainCategoryName)) {
            for (int i = 0; i < mMainCategoryData.size(); i++) {
                if (selectMainCategoryName.equals(mMainCategoryData.get(i))) {
                    selectMainPosition = i;
                    break;
                }
            }
        }

        mMainCategoryView.setSelection(selectMainPosition);
        mMainAdapter.setSelection(selectMainPosition);
        mMainAdapter.notifyDataSetChanged();

        mMainCategoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Highlights the tapped row, then gives the grid the map entry for the tapped
                // name; the sub adapter's clickTemp is kept, so the same index stays marked but
                // draws unselected until the stamp matches again.
                mMainAdapter.setSelection(position);
                mMainAdapter.notifyDataSetChanged();

                selectMainPosition = position;
                selectMainCategoryName = mMainAdapter.getItem(position);
                if (null != mSubAdapter) {
                    mSubAdapter.updateSubCategory(mSubCategoryData.get(selectMainCategoryName));
                }
            }
        });

        int padding = UIUtil.dip2px(27);
        int space = UIUtil.dip2px(19);
        // Four columns: screen width minus 27dp padding on each side and three 19dp gaps, divided
        // by 4 with integer division. Example at density 3 on a 1080px screen: padding 81, space
        // 57, (1080 - 162 - 171) / 4 = 747 / 4 = 186px.
        int itemWidth = (UIUtil.getScreenWidth(getContext()) - padding * 2 - space * 3) / 4;

        // 设置二级目录
        ArrayList<String> subCategoryLsit = mSubCategoryData.get(selectMainCategoryName);
        // The grid's list comes from the map by main name; a null name or missing key gives a null
        // list, which the adapter shows as empty.
        mSubAdapter = new CategoryActorAdapter(getContext(), false,
                subCategoryLsit, itemWidth);

        mSubCategoryView.setAdapter(mSubAdapter);

        if (!TextUtils.isEmpty(selectSubCategoryName) && subCategoryLsit != null) {
            for (int i = 0; i < subCategoryLsit.size(); i++) {
                if (selectSubCategoryName.equals(subCategoryLsit.get(i))) {
                    selectSubPosition = i;
                    break;
                }
            }
        }

        // Marks the restored sub index as belonging to the restored main index, so the adapter
        // draws it selected.
        selectSubCategoryNameMainPosition = selectMainPosition;
        mSubAdapter.setSelection(selectSubPosition);
        mSubAdapter.notifyDataSetChanged();

        mSubCategoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSubAdapter.setSelection(position);
                mSubAdapter.notifyDataSetChanged();
                // Reports the current main index with the tapped sub index; the listener is called
                // without a null check, so it must be set before the user taps.
                mListener.onItemClick(selectMainPosition, position);

                selectSubCategoryNameMainPosition = selectMainPosition;
            }
        });
    }

    /**
     * Copies the main names into the panel's own list and the map entries into its own map,
     * clearing earlier contents first; both collections must be non-null. The names are only
     * stored here and turned into indices in initData.
     */
    public void setCategoryData(String oneName, List<String> oneData,
                                String twoName, HashMap<String, ArrayList<String>> twoData) {

        selectMainCategoryName = oneName;
        if (mMainCategoryData == null) {
            mMainCategoryData = new ArrayList<String>();
        }
        // Clearing and refilling the same list instance keeps the main adapter, which holds this
        // list, in step.
        mMainCategoryData.clear();
        mMainCategoryData.addAll(oneData);
        if (mMainAdapter != null) {
            mMainAdapter.notifyDataSetChanged();
        }

        selectSubCategoryName = twoName;
        if (mSubCategoryData == null) {
            mSubCategoryData = new HashMap<>();
        }
        mSubCategoryData.clear();
        mSubCategoryData.putAll(twoData);
        if (mSubAdapter != null) {
            mSubAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Serves both levels: isMain picks left-aligned text with a color-only highlight for main
     * rows, and centered text with background swaps for sub rows.
     */
    public static class CategoryActorAdapter extends BaseAdapter {

        private boolean isMain;
        private int itemWidth;

        private Context mContext;
        private List<String> mCategoryList;

        /**
         * Adapter position of the highlighted row; -1 highlights none.
         */
        private int clickTemp = -1;

        public CategoryActorAdapter(Context context, boolean isMain,
                                    List<String> list, int itemWidth) {
            this.isMain = isMain;
            mContext = context;
            mCategoryList = list;
            this.itemWidth = itemWidth;
        }

        public void setSelection(int position) {
            clickTemp = position;
        }

        @Override
        public int getCount() {
            return mCategoryList == null ? 0 : mCategoryList.size();
        }

        @Override
        public String getItem(int position) {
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
                viewHolder.mCategoryItem = (TextView) convertView
                        .findViewById(R.id.btn_category_select);

                // Gravity is set only when the row is inflated, since isMain never changes for an
                // adapter.
                viewHolder.mCategoryItem.setGravity(isMain ? Gravity.LEFT : Gravity.CENTER);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each row gets the adapter's width and a 36dp height.
            AbsListView.LayoutParams layoutParams =
                    new AbsListView.LayoutParams(itemWidth, UIUtil.dip2px(36));

            convertView.setLayoutParams(layoutParams);

            // Every branch sets its styling explicitly because a recycled row may still carry the
            // previous row's colors and background.
            if (clickTemp == position) {
                if (isMain) {
                    viewHolder.mCategoryItem.setTextColor(Color.parseColor("#3882FF"));
                } else {
                    // A sub row draws as selected only while the shown main category is the one
                    // the sub selection was made in.
                    if (selectSubCategoryNameMainPosition == selectMainPosition) {
                        viewHolder.mCategoryItem.setBackgroundResource(R.drawable.lf_bg_edu_item_color_select);
                        viewHolder.mCategoryItem.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        viewHolder.mCategoryItem.setBackgroundResource(R.drawable.lf_bg_item_color_unselect);
                        viewHolder.mCategoryItem.setTextColor(Color.parseColor("#333333"));
                    }
                }
            } else {
                if (!isMain) {
                    viewHolder.mCategoryItem.setBackgroundResource(R.drawable.lf_bg_item_color_unselect);
                }
                viewHolder.mCategoryItem.setTextColor(Color.parseColor("#333333"));
            }

            viewHolder.mCategoryItem.setText(mCategoryList.get(position));

            return convertView;
        }

        /**
         * Replaces the list reference rather than copying it; a null list shows an empty grid
         * through getCount.
         */
        public void updateSubCategory(List<String> list) {
            mCategoryList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's TextView in the view tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView mCategoryItem;
    }
}
