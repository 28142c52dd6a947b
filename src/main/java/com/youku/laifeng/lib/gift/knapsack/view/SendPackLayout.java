/*
 * Shows backpack items as swipeable pages of grids with a dot indicator. updateDataSource stores
 * the list and rebuilds everything: eight items per page in four columns, each page with its own
 * PackShowAdapter, grid and dot. A tap on an unchecked item clears the other checks on that page,
 * checks the tapped item and reports item, position and page to the registered
 * PackSelectedListener. updateItemView and updateSelectItem reach into the per-page adapter lists
 * to change counts or checked flags after the pages exist. On a page change the highlighted dot
 * moves, tracked by mCurrentPosition, and an event is posted on the default EventBus.
 */
package com.youku.laifeng.lib.gift.knapsack.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.base.adapter.ViewPagerAdapterView;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.widget.NoScrollGridView;
import com.youku.laifeng.lib.gift.knapsack.adapter.PackShowAdapter;
import com.youku.laifeng.lib.gift.knapsack.controller.PackSelectedListener;
import com.youku.laifeng.lib.gift.knapsack.model.PackSelectedModel;
import com.youku.laifeng.lib.gift.knapsack.model.PackageItemModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SendPackLayout extends LinearLayout {
    private View mRootView;
    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private List<PackageItemModel> mList;
    private Context mContext;

    /**
     * Index into mDotViews of the dot currently drawn as selected; updateView resets it to 0,
     * matching the first dot it highlights.
     */
    private int mCurrentPosition;
    private List<View> mDotViews = new ArrayList<>();

    private PackSelectedListener mListener;
    private PackSelectedModel mPackItemModel;

    /**
     * mAdapters and mGirdView run in parallel: entry k of each belongs to page k, since updateView
     * adds to both in the same loop step.
     */
    public List<PackShowAdapter> mAdapters = new ArrayList<>();
    public List<GridView> mGirdView = new ArrayList<>();

    public SendPackLayout(Context context) {
        this(context, null);
    }

    public SendPackLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendPackLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mContext = context;
        // With attachToRoot true, inflate returns the root passed in, so mRootView is this layout
        // holding the inflated children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.lf_layout_send_my_pack, this, true);
        // Must follow the inflation, because initView looks up the pager and the indicator among
        // the inflated children.
        initView();
    }

    /**
     * Replaces the list and rebuilds every page; a null list leaves the current pages untouched,
     * because updateView returns early.
     */
    public void updateDataSource(List<PackageItemModel> data) {
        mList = data;
        updateView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initView() {
        mViewPager = (ViewPager) mRootView.findViewById(R.id.id_pack_view_pager);
        // Keeps up to ten pages on either side of the current one alive, so their grids keep their
        // children for updateItemView.
        mViewPager.setOffscreenPageLimit(10);
        mIndicatorLayout = (LinearLayout) mRootView.findViewById(R.id.id_pack_layout_indicator);
    }

    /**
     * Updates the count of the first item whose gid matches, in the first page that has one, then
     * returns; no match or a null argument changes nothing.
     */
    public void updateItemView(PackageItemModel packageItemModel) {
        if (packageItemModel == null) {
            return;
        }

        for (int pageIndex = 0; pageIndex < mAdapters.size(); pageIndex++) {
            PackShowAdapter packShowAdapter = mAdapters.get(pageIndex);
            List<PackageItemModel> list = packShowAdapter.getList();
            int pos = -1;
            for (int i = 0; i < list.size(); i++) {
                if (packageItemModel.gid == list.get(i).gid) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                // getChildAt counts only laid-out children, so the list position is shifted by the
                // first visible position: pos 5 with first visible 0 gives child 5. A null child
                // means the cell isn't laid out, and only the model count is changed.
                View view = mGirdView.get(pageIndex).getChildAt(pos - mGirdView.get(pageIndex).getFirstVisiblePosition());
                if (null != view) {
                    TextView textViewPrice = (TextView) view.findViewById(R.id.id_tv_price);
                    textViewPrice.setText(packageItemModel.count + "个");
                }
                // Writes the count into the adapter's model too, so the cell shows the new count
                // when it is bound again.
                list.get(pos).count = packageItemModel.count;
                return;
            }
        }
    }

    private void updateView() {
        if (mList == null) {
            return;
        }
        mIndicatorLayout.removeAllViews();
        mAdapters.clear();
        mGirdView.clear();
        mDotViews.clear();
        // the rebuilt pager starts on its first page
        mCurrentPosition = 0;
        List<View> mViewPagerContentViews = new ArrayList<>();

        int total = mList.size();

        // Rounds up: 17 items give 2 + 1 = 3 pages, 16 give exactly 2. With 0 items no page, grid
        // or dot is built, and the indicator stays visible because 0 is not 1.
        int totalPage = total / 8 + ((total % 8 == 0) ? 0 : 1);

        // INVISIBLE hides the single dot but keeps its space in the layout.
        if (totalPage == 1) {
            mIndicatorLayout.setVisibility(View.INVISIBLE);
        } else {
            mIndicatorLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        for (int i = 0; i < totalPage; ++i) {
            final LinearLayout gridParentView = new LinearLayout(mContext);
            gridParentView.setOrientation(LinearLayout.VERTICAL);

            final NoScrollGridView gridView = new NoScrollGridView(mContext);
            gridView.setMotionEventSplittingEnabled(false);
            gridView.setNumColumns(4);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setColumnWidth(Utils.DpToPx(82));
            gridView.setCacheColorHint(0);
            gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setHorizontalSpacing(0);
            gridView.setVerticalSpacing(Utils.DpToPx(6));
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setPadding(Utils.DpToPx(16), Utils.DpToPx(6), Utils.DpToPx(16), Utils.DpToPx(3));
            gridParentView.addView(gridView, params);

            // Each page gets its own list, but it holds the same item objects as mList, so
            // isChecked and count changes made through an adapter are seen in mList too.
            final ArrayList<PackageItemModel> list = new ArrayList<>();
            list.clear();
            // The last page takes whatever remains: with 17 items, page 2 takes the slice from 16
            // to 17, a single item.
            if (i == (totalPage - 1)) {
                list.addAll(mList.subList(8 * i, mList.size()));
            } else {
                list.addAll(mList.subList(8 * i, (i + 1) * 8));
            }
            // A final copy of the page index for the click listener, since the loop counter
            // changes on each pass.
            final int currentPage = i;
            final PackShowAdapter packShowAdapter = new PackShowAdapter(mContext, list, this);
            gridView.setAdapter(packShowAdapter);

            packShowAdapter.setOnItemClickListener(new PackShowAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, PackageItemModel packageItemModel, View view) {
                    // Tapping an item that is already checked does nothing: no refresh, no
                    // listener call, no click tracking.
                    if (!packageItemModel.isChecked) {
                        List<PackageItemModel> list1 = packShowAdapter.getList();
                        for (int i1 = 0; i1 < list1.size(); i1++) {
                            list1.get(i1).isChecked = false;
                        }
                        packageItemModel.isChecked = true;
                        packShowAdapter.notifyDataSetChanged();

                        if (mListener != null) {
                            mListener.updateSelected(packageItemModel, position, currentPage);
                        }
                        UTManager.LIVE_ROOM.click_knapsack_item();
                    }
                }
            });
            mAdapters.add(packShowAdapter);
            mGirdView.add(gridView);
            mViewPagerContentViews.add(gridParentView);
            View dotView = new View(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.DpToPx(4), Utils.DpToPx(4));
            layoutParams.leftMargin = layoutParams.rightMargin = Utils.DpToPx(2.5f);
            dotView.setLayoutParams(layoutParams);
            // The first dot starts selected, to agree with mCurrentPosition being 0.
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.lf_send_gift_dot_selected);
            } else {
                dotView.setBackgroundResource(R.drawable.lf_send_gift_dot_normal);
            }

            mIndicatorLayout.addView(dotView);
            mDotViews.add(dotView);
        }

        ViewPagerAdapterView adapter = new ViewPagerAdapterView(mViewPagerContentViews);

        mViewPager.setAdapter(adapter);
        // Removing first keeps repeated rebuilds from registering the same listener more than
        // once.
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    public PackageItemModel getDefaultItem() {
        PackageItemModel packageItemModel = null;
        if (mList != null && !mList.isEmpty()) {
            // This returns the first item of the full data set, or null before any data has been
            // given or when the data set is empty.
            packageItemModel = mList.get(0);
        }
        return packageItemModel;
    }

    public PackSelectedModel getPackItemModel() {
        return mPackItemModel;
    }

    /**
     * The argument must not be null, since its packageItemModel is read at once; only that inner
     * model is passed to the one-argument updateSelected.
     */
    public void setPackItemModel(PackSelectedModel bigAnimListModel) {
        mPackItemModel = bigAnimListModel;
        PackageItemModel packageItemModel = mPackItemModel.packageItemModel;
        if (mListener != null) {
            mListener.updateSelected(packageItemModel);
        }
    }

    public void registerPackSelectedListener(PackSelectedListener packSelectedListener) {
        mListener = packSelectedListener;
    }

    public void unregisterPackSelectedListener() {
        mListener = null;
    }

    /**
     * On every page, checks each item whose product.businessId equals giftId and unchecks all
     * others, then refreshes that page's adapter. Several items with the same id all end up
     * checked. This matches on businessId, whereas updateItemView matches on gid.
     */
    public void updateSelectItem(long giftId) {
        if (mAdapters != null && mAdapters.size() > 0) {
            for (int i = 0; i < mAdapters.size(); i++) {
                PackShowAdapter packShowAdapter = mAdapters.get(i);
                List<PackageItemModel> packageItemModels = packShowAdapter.getList();
                for (int j = 0; j < packageItemModels.size(); j++) {
                    if (giftId == packageItemModels.get(j).product.businessId) {
                        packageItemModels.get(j).isChecked = true;
                    } else {
                        packageItemModels.get(j).isChecked = false;
                    }
                }
                packShowAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新选中状态
     *
     * @param packSelectedModel
     */
    private void updateSelectState(PackSelectedModel packSelectedModel, boolean selectState) {
        // Selecting sets the item background and starts the scale animation on the icon;
        // deselecting clears the background with resource 0 and cancels that animation.
        if (selectState) {
            packSelectedModel.getRootView().setBackgroundResource(R.drawable.lf_bg_gift_item);
            packSelectedModel.getImageViewIcon().startAnimation(packSelectedModel.scaleAnim);
        } else {
            packSelectedModel.getRootView().setBackgroundResource(0);
            packSelectedModel.scaleAnim.cancel();
        }
    }

    private ImageView mLastIcon;
    private View mLastRoot;
    private PackageItemModel mLastModel;
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the old dot before highlighting the new one; both indexes must exist in
            // mDotViews, which updateView builds with one dot per page.
            mDotViews.get(mCurrentPosition).setBackgroundResource(R.drawable.lf_send_gift_dot_normal);
            mDotViews.get(position).setBackgroundResource(R.drawable.lf_send_gift_dot_selected);
            mCurrentPosition = position;

            // Posted on each page selection, including selections made when swiping back to an
            // earlier page.
            EventBus.getDefault().post(new KnapsackView.UploadPackageUTEvent());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
