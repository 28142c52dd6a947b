/*
 * Shows a swipeable, auto-advancing banner of ad images in a live room and opens an ad's link on
 * tap. setData stores the ads and room ids, builds the pager adapter and the page-dot indicator,
 * and starts at a page that maps to the first ad. With more than one ad, it also schedules the
 * runnable that advances one page every 2000 ms until detach or the next setData. The adapter
 * imitates an endless strip by reporting MAX_NUM pages, folding each page index modulo the ad
 * count, and recycling ImageViews through a queue. transfAdView, clearAnim and resumeAnim size,
 * place and slide the view for portrait or landscape.
 */
package com.youku.laifeng.module.roomwidgets.showlive.ad;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.TabViewPager;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IAdBannerView;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.showlive.ad.model.AdModel;
import com.youku.laifeng.module.roomwidgets.showlive.ad.model.ViewPagerIndicator;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdBannerView extends FrameLayout implements View.OnClickListener{

    private static final String TAG = "AdBannerView";
    /**
     * Page count reported when there is more than one ad, so swiping feels endless; pages map back
     * to ads by index modulo the list size.
     */
    private static final int MAX_NUM = 1000;
    private List<AdModel> mDataList;
    private TabViewPager mIndicatorViewpager;
    private LinearLayout mInPoint;
    /**
     * Virtual page index, running from 0 up to the adapter's count; the auto-advance runnable
     * moves it one step at a time.
     */
    private int mCurrentPageIndex;
    private ViewPagerIndicator mViewPagerIndicator;
    private PagerAdapter mPagerAdapter;
    private WeakHandler mWeakHandler;
    private boolean isPortraitMode = true;

    private String mAnchorId,mRoomDirection;
    private long mRoomId;
    private long mScreenId;

    public AdBannerView(Context context) {
        this(context, null);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with this view as the root attaches the layout as its child.
        View view = View.inflate(getContext(), R.layout.lf_view_for_live_banner, this);
        mIndicatorViewpager = (TabViewPager) view.findViewById(R.id.lf_rw_t_adBannerViewPager);
        mInPoint = (LinearLayout) view.findViewById(R.id.lf_ind);
        mWeakHandler = new WeakHandler();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        setVisibility(INVISIBLE);
    }

    public void setData(List<AdModel> dataList, String anchorId, long roomId, long screenId) {
        mAnchorId = anchorId;
        mRoomId = roomId;
        mScreenId = screenId;
        // The first call keeps the caller's list object itself, and later calls copy into it.
        // Passing that same list again keeps it as it is.
        if (mDataList == null) {
            mDataList = dataList;
        } else if (mDataList != dataList) {
            mDataList.clear();
            mDataList.addAll(dataList);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        // With an empty list only the adapter refresh above takes effect.
        if (mDataList != null && mDataList.size() > 0) {
            int size = mDataList.size();
            if (mPagerAdapter == null) {
                mPagerAdapter = new ImageBannerPagerAdapter();
            }
            mPagerAdapter.notifyDataSetChanged();
            // The old indicator's listener and dots are dropped before a new indicator is built,
            // so repeated setData calls don't stack listeners or dots.
            if (mViewPagerIndicator != null) {
                mIndicatorViewpager.removeOnPageChangeListener(mViewPagerIndicator);
                mInPoint.removeAllViews();
            }
            // Dots show only when there is more than one ad to page between.
            mInPoint.setVisibility(mDataList.size() > 1 ? VISIBLE : GONE);
            mViewPagerIndicator = new ViewPagerIndicator(getContext(), mInPoint, mDataList.size());
            mIndicatorViewpager.addOnPageChangeListener(mViewPagerIndicator);
            mIndicatorViewpager.setAdapter(mPagerAdapter);
            // 最开始显示的那张广告图
            mCurrentPageIndex = (500 + size) - (500 % mDataList.size());
            // The start page is a multiple of the ad count around 500, so it shows the first ad
            // with room to swipe both ways. For 3 ads, (500 + 3) - (500 % 3) = 503 - 2 = 501, and
            // 501 % 3 = 0.
            mIndicatorViewpager.setCurrentItem(mCurrentPageIndex);
            // Removing first keeps a single advance loop running however often setData is called.
            mWeakHandler.removeCallbacks(runnable);
            if (mDataList.size()>1) {
                mWeakHandler.postDelayed(runnable, 2000);
            }
        }
    }

    public void transfAdView() {
        post(new Runnable() {
            @Override
            public void run() {

                // Runs through post, on a later UI pass after the parent has set layout params;
                // the cast requires a RelativeLayout parent.
                RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) getLayoutParams();

                if (isPortraitMode) {
                    relativeLayout.width = UIUtil.dip2px(110);
                    relativeLayout.height = UIUtil.dip2px(110);
                    relativeLayout.topMargin = 0;
                    // -1 is RelativeLayout.TRUE and turns a rule on, while 0 turns it off, so only
                    // one side alignment stays set.
                    relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                } else {
                    relativeLayout.width = UIUtil.dip2px(80);
                    relativeLayout.height = UIUtil.dip2px(80);
                    // Places the view below a 16:9 area as wide as the screen, plus 30dp. Division
                    // runs first in integers, so a 1080px-wide screen gives 1080/16 = 67, times 9
                    // = 603px, plus 30dp.
                    relativeLayout.topMargin = UIUtil.dip2px(30)+UIUtil.getScreenWidth(getContext())/16*9;
                    relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                }

                setLayoutParams(relativeLayout);
            }
        });
    }

    public void setPortraitMode(boolean portraitMode) {
        isPortraitMode = portraitMode;
    }

    public void clearAnim() {
        if (isPortraitMode) {
            // Slides 122dp toward the side the view is aligned to in transfAdView: left in
            // portrait, right in landscape.
            animate().translationX(-UIUtil.dip2px(122)).setDuration(300).setInterpolator(
                    new AccelerateDecelerateInterpolator());
        } else {
            animate().translationX(UIUtil.dip2px(122)).setDuration(300).setInterpolator(
                    new AccelerateDecelerateInterpolator());
        }
    }

    public void resumeAnim() {
        // Returns to the laid-out position over the same 300 ms.
        animate().translationX(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
    }


    private class ImageBannerPagerAdapter extends PagerAdapter {

        /**
         * Pages removed by destroyItem are kept here and handed back by instantiateItem instead of
         * creating new ImageViews.
         */
        private LinkedList<ImageView> mViewCache = null;

        ImageBannerPagerAdapter() {
            mViewCache = new LinkedList<ImageView>();
        }

        @Override
        public int getCount() {
            if (mDataList == null) {
                return 0;
            }
            // A single ad gives exactly one page, so it can't be swiped or looped.
            return mDataList.size() > 1 ? MAX_NUM : mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mDataList == null || mDataList.size() == 0) {
                return null;
            }
            ImageView contentView = null;
            // Folds the virtual position onto the ad list: with 3 ads, page 501 shows ad 0 and
            // page 502 shows ad 1.
            position %= mDataList.size();
            AdModel model = mDataList.get(position);
            if (mViewCache.size() == 0) {
                // Only new views get the click listener; cached views already carry it from when
                // they were created.
                contentView = new ImageView(getContext());
                contentView.setOnClickListener(AdBannerView.this);
            } else {
                contentView = mViewCache.removeFirst();
            }
            // An empty icon clears whatever image a reused view held before.
            if (!TextUtils.isEmpty(model.icon)) {
                MyLog.i("adIcon","ImageView= "+contentView+", url= "+model.icon);
                ImageLoader.getInstance().displayImage(model.icon, contentView,
                        LFImageLoaderTools.getInstance().getRectOptionNoImageOnLoading());
            } else {
                ImageLoader.getInstance().cancelDisplayTask(contentView);
                contentView.setImageDrawable(null);
            }
            container.addView(contentView , LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The removed view goes back into the cache for the next instantiateItem.
            mViewCache.add((ImageView) object);
        }
    }

    public void setDirection(String direction) {
        mRoomDirection = direction;
    }

    @Override
    public void onClick(View v) {
        LaifengService.getService(IAdBannerView.class)
                .OnEvent_ROOM_ANCHOR_ACTIVITY_CLICK(getContext());
        // The tapped ad is taken from the pager's current page, folded by the ad count, not from
        // the clicked view.
        int currentItem = mIndicatorViewpager.getCurrentItem() % mDataList.size();
        AdModel model = mDataList.get(currentItem);
        if (model == null || TextUtils.isEmpty(model.link)) {
            MyLog.e(TAG,"model link is null");
            return;
        }
        String link = model.link;
        String bottomLink = model.bottomLink;
        // Appends anchorId and roomId as query parameters, adding a '?' only when the link doesn't
        // already end with one, so link p becomes p?anchorId=A&roomId=R.
        if (link.charAt(link.length() - 1) == '?') {
            link = link + "anchorId=" + mAnchorId + "&roomId=" + mRoomId;
            bottomLink = appendRoomParams(bottomLink);
        } else {
            link = link + "?anchorId=" + mAnchorId + "&roomId=" + mRoomId;
            bottomLink = appendRoomParams(bottomLink);
        }
        MyLog.i(TAG,"click link= "+link);
        // Type 1 opens a weex page with the bottom link and display flags, and type 2 opens a web
        // view with from set to 1. Any other type posts the link itself as an AppProtocolEvent;
        // every route goes through EventBus.
        if (model.type == 1) {
            Map<String, String> args = new HashMap<>();
            args.put("url", link);
            args.put("h5Url", bottomLink);
            args.put("isHideTitle", "true");
            args.put("isTransparentBackground", String.valueOf(model.transparent));
			args.put("statusbarstyle", String.valueOf(model.statusbarstyle));
			args.put("share",String.valueOf(model.share));
			EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://weex", args));
        } else if (model.type == 2) {
            Map<String, String> args = new HashMap<>();
            args.put("url", link);
            args.put("from", "1");
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://webview", args));
        } else {
            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(getContext(), link));
        }
    }

    /**
     * A null or empty URL comes back unchanged; any other URL gets the room parameters by the same
     * '?' rule as the main link.
     */
    private String appendRoomParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.endsWith("?") ? "" : "?") + "anchorId=" + mAnchorId + "&roomId=" + mRoomId;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the auto-advance loop so the runnable no longer fires once the view leaves the
        // window.
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Auto-advance step, scheduled by setData, cancelled by setData and onDetachedFromWindow, and
     * rescheduled by itself.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            MyLog.i(TAG,"exec postDelayed time = "+System.currentTimeMillis());
            if (mIndicatorViewpager == null) {
                return;
            }
            mCurrentPageIndex ++;
            // Past the last virtual page it jumps back to page 0, which shows ad 0.
            if (mCurrentPageIndex >= mPagerAdapter.getCount()) {
                mCurrentPageIndex = 0;
            }
            mIndicatorViewpager.setCurrentItem(mCurrentPageIndex);
            // Reschedules itself, so the loop keeps running every 2000 ms until removeCallbacks
            // stops it.
            mWeakHandler.postDelayed(this,2000);
        }
    };
}
