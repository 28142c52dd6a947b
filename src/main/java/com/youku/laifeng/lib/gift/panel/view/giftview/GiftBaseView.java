/*
 * Abstract vertical panel that splits one category's gift list into pages of eight and shows them
 * in a ViewPager with a row of indicator dots. The constructor inflates the layout and looks up
 * the pager and indicator. A caller then passes a category id and group id to setCategoryIdAndGid,
 * which stores them and rebuilds every page from the list the subclass returns from getData. Each
 * page is a four-column grid with its own GiftShowAdapter, and taps on unchecked gifts go to the
 * registered click interface together with the page index. Swiping to a page moves the highlighted
 * dot and posts an event on the default EventBus.
 */
package com.youku.laifeng.lib.gift.panel.view.giftview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.commonwidget.base.adapter.ViewPagerAdapterView;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.NoScrollGridView;
import com.youku.laifeng.lib.gift.panel.SendGiftPopWindow;
import com.youku.laifeng.lib.gift.panel.adapter.GiftShowAdapter;
import com.youku.laifeng.lib.gift.panel.bean.CategoryGiftBean;
import com.youku.laifeng.lib.gift.panel.bean.GiftInfoBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物弹出框的给定部分的view
 */
public abstract class GiftBaseView extends LinearLayout {

    private ViewPager viewPager;

    LinearLayout indicatorLayout;
    /**
     * Index of the dot that is currently highlighted. It is reset to 0 on every rebuild and read
     * in onPageSelected to unhighlight the previous page's dot.
     */
    private int current_position;

    /**
     * The subclasses' getData reads this and g_id, so both must be set before a rebuild runs.
     */
    protected String category_id;

    protected long g_id;

    /**
     * Maps each page's adapter to the grid that shows it, with one entry per page. It is cleared
     * and refilled on every rebuild.
     */
    public HashMap<GiftShowAdapter, NoScrollGridView> mCategoryAllAdapterGV = new HashMap<GiftShowAdapter, NoScrollGridView>();

    /**
     * Holds one container view per page. A rebuild replaces it with a fresh list instead of
     * clearing it, so the previous pager adapter keeps the list it was built with.
     */
    private List<View> viewPagerContentViews = new ArrayList<View>();

    /**
     * Indicator dots in page order, so index i is the dot for page i.
     */
    private List<View> dots = new ArrayList<>();

    /**
     * Gifts per page. With the four-column grid built below, a full page is two rows.
     */
    public static final int PAGE_SIZE = 8;

    /**
     * May be null; in that case taps on gifts have no effect beyond the optional VIP log line.
     */
    private GiftItemClickInterface giftItemClickInterface;

    public void setGiftItemClickInterface(GiftItemClickInterface pGiftItemView) {
        this.giftItemClickInterface = pGiftItemView;
    }

    public GiftBaseView(Context context) {
        this(context, null);
    }

    public GiftBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflation must happen before initView, because findViewById can only find the pager and
        // indicator once they have been added to this layout.
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lf_send_gift_e_c_layout_2, this, true);
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.id_vp);
        indicatorLayout = (LinearLayout) findViewById(R.id.id_layout_indicator);
    }

    public interface GiftItemClickInterface {

        /**
         * The page argument is the zero-based index of the pager page that holds the tapped grid.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id, GiftShowAdapter adapter, int page);
    }

    public interface OnItemSelectedListener {

        public void onItemSelected(GiftInfoBean pGiftInfoBean);
    }

    /**
     * Only page selection is handled; scroll progress and scroll state changes are ignored.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int index) {
            // Clears the old dot before highlighting the new one, then records the new index. Both
            // lookups assume the dots list has an entry for every page index.
            dots.get(current_position).setBackgroundResource(R.drawable.lf_send_gift_dot_normal);
            dots.get(index).setBackgroundResource(R.drawable.lf_send_gift_dot_selected);
            current_position = index;
            EventBus.getDefault().post(new SendGiftPopWindow.UploadUTEvent());
        }
    };

    private OnItemSelectedListener mListener;

    public void setOnItemSelectedListener(OnItemSelectedListener pListener) {
        this.mListener = pListener;
    }


    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * A null result or an empty gift list makes the rebuild do nothing, so the pages from the
     * previous call stay on screen.
     */
    public abstract CategoryGiftBean getData();


    public void setCategoryIdAndGid(String pCategory_id, long pG_id) {
        // The fields are assigned first because initViewAndData calls getData, which reads them.
        this.category_id = pCategory_id;
        this.g_id = pG_id;
        initViewAndData();
    }

    private void initViewAndData() {
        // Keeps up to 20 pages on each side of the current one alive instead of letting the pager
        // destroy and recreate them.
        viewPager.setOffscreenPageLimit(20);

        CategoryGiftBean categoryGiftBean = getData();
        if (categoryGiftBean != null && categoryGiftBean.giftInfos.size() > 0) {
            // Ceiling division by PAGE_SIZE: 17 gifts give 17 / 8 = 2 plus 1 for the remainder, so
            // 3 pages; 16 gifts give exactly 2.
            int pageNum = categoryGiftBean.giftInfos.size() / PAGE_SIZE + (categoryGiftBean.giftInfos.size() % PAGE_SIZE == 0 ? 0 : 1);
            // A single page hides the dot row entirely.
            if (pageNum == 1) {
                indicatorLayout.setVisibility(GONE);
            } else {
                indicatorLayout.setVisibility(VISIBLE);
            }
            // Drops all state from the previous build so adapters, pages and dots are rebuilt
            // together and stay in step with pageNum.
            mCategoryAllAdapterGV.clear();
            viewPagerContentViews = new ArrayList<View>();
            indicatorLayout.removeAllViews();
            dots.clear();
            current_position = 0;
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < pageNum; i++) {

                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                NoScrollGridView gridView = new NoScrollGridView(getContext());
                gridView.setMotionEventSplittingEnabled(false);
                gridView.setNumColumns(4);
                gridView.setStretchMode(GridView.STRETCH_SPACING);
                // Columns are 82dp wide. STRETCH_SPACING spreads any extra width into the gaps
                // between columns rather than widening them.
                gridView.setColumnWidth(Utils.DpToPx(82f));
                gridView.setCacheColorHint(0);
                gridView.setOverScrollMode(OVER_SCROLL_NEVER);
                gridView.setVerticalScrollBarEnabled(false);
                gridView.setHorizontalSpacing(0);//水平间距
                gridView.setVerticalSpacing(Utils.DpToPx(6f));
                gridView.setVerticalScrollBarEnabled(false);
                gridView.setPadding(Utils.DpToPx(16f),Utils.DpToPx(6f),Utils.DpToPx(16f),Utils.DpToPx(3f));

                linearLayout.addView(gridView, gridParams);

                // addAll copies the slice's elements into a new list, so each page's adapter holds
                // its own list rather than a subList view of the category list.
                ArrayList<GiftInfoBean> list = new ArrayList<GiftInfoBean>();
                list.clear();

                // The last page takes whatever remains. With 17 gifts, page 2 gets indices 16 up
                // to 17, so one gift.
                if (i == pageNum - 1) {
                    list.addAll(categoryGiftBean.giftInfos.subList(i * PAGE_SIZE, categoryGiftBean.giftInfos.size()));
                } else {
                    list.addAll(categoryGiftBean.giftInfos.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE));
                }
                // The final copy lets the click listener report which page it belongs to.
                final int currentPage = i;
                final GiftShowAdapter g_adapter = new GiftShowAdapter(getContext(), list);
                gridView.setAdapter(g_adapter);
                mCategoryAllAdapterGV.put(g_adapter, gridView);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        GiftInfoBean bean = g_adapter.getItem(position);
                        // Taps on a null or already-checked gift are ignored. For a VIP gift, the
                        // only extra step is a log line.
                        if (bean != null && !bean.isChecked) {
                            if (bean.vip) {
                                MyLog.i("vip", "赠送VIP礼物");
                            }
                            if (giftItemClickInterface != null) {
                                giftItemClickInterface.onItemClick(parent, view, position, id, g_adapter, currentPage);
                            }
                        }
                    }
                });
                viewPagerContentViews.add(linearLayout);
                //add dots
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.DpToPx(5f), Utils.DpToPx(5f));
                lp.leftMargin = lp.rightMargin = Utils.DpToPx(2.5f);
                dot.setLayoutParams(lp);
                // The first dot starts highlighted to match current_position being reset to 0.
                if (i == 0) {
                    dot.setBackgroundResource(R.drawable.lf_send_gift_dot_selected);
                } else {
                    dot.setBackgroundResource(R.drawable.lf_send_gift_dot_normal);
                }
                indicatorLayout.addView(dot);
                dots.add(dot);
            }
            // The pager adapter is set only after every page and dot exists.
            ViewPagerAdapterView viewPagerAdapter = new ViewPagerAdapterView(viewPagerContentViews);
            viewPager.setAdapter(viewPagerAdapter);
            // Removing the listener before adding it keeps repeated rebuilds from registering it
            // more than once.
            viewPager.removeOnPageChangeListener(mOnPageChangeListener);
            viewPager.addOnPageChangeListener(mOnPageChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
