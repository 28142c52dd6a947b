/*
 * Shows a full-screen, swipeable set of images, one ImageDetailFragment for each net/thumb URL
 * pair, with a row of dots marking the current page, and supports a shared-element transition back
 * to the caller. The launch helpers put the URL lists plus either a flag or a start index into the
 * intent, and onCreate reads them back to build the adapter, the dots and the start page. The
 * page-change listener keeps mCurrentPosition and the selected dot in step. The adapter's
 * setPrimaryItem copies the visible fragment's image view and zoom attachers into the activity, so
 * the shared-element callback and finishAfterTransition can act on whichever image is showing on
 * exit.
 */
package com.youku.laifeng.ugc.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.ugcattention.IUgcStatistics;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.fragment.ImageDetailFragment;
import com.youku.laifeng.ugc.widget.FansWallViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * <ul>
 * 注意几点要动画一起成功需要设置:
 * 1.使用SharedElementCallback 的onMapSharedElements方法;
 * 2.SharedElement如果在PagerAdapter里需要在setPrimaryItem方法里赋值给Activity存起来;
 * </ul>
 */
public class FanWallImagePagerActivity extends AppCompatActivity {

    /**
     * Bundle key for the pager's current item; a saved value overrides the intent's start index in
     * onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_NET_URLS = "net_image_urls";
    public static final String EXTRA_IMAGE_THUMB_URLS = "thumb_image_urls";
    public static final String EXTRA_IMAGE_FLAG = "flag";
    /**
     * Read from EXTRA_IMAGE_FLAG (default false) and handed to every ImageDetailFragment the
     * adapter creates.
     */
    private boolean flag = false;
    private FansWallViewPager mPager;
    /**
     * Replaced on each setPrimaryItem, so on exit it is the image view of the page then visible.
     */
    private ImageView mCurrImageView;//共享图片ImageView
    private LinearLayout mIndicatorLayout;
    /**
     * Start index; on exit it is compared with mCurrentPosition to decide whether the shared
     * element must be remapped.
     */
    private int pagerPosition;
    /**
     * Stays -1 until onCreate copies pagerPosition into it, which must happen before the listener
     * runs because onPageSelected indexes mDotViews with it.
     */
    private int mCurrentPosition = -1;
    /**
     * Set only in finishAfterTransition, so the callback remaps elements on the return transition
     * and never on the enter one.
     */
    private boolean mIsReturning;
    /**
     * One dot per net URL in the same order, so a pager position is also a valid index here.
     */
    private List<View> mDotViews = new ArrayList<>();
    /**
     * Both attachers come from the current primary fragment and are cleaned up before the exit
     * transition.
     */
    private PhotoViewAttacher mPhotoViewAttacherNet;
    private PhotoViewAttacher mPhotoViewAttacherThumb;

    public FanWallImagePagerActivity() {
    }

    /**
     * 3种不同跳转方式
     */
    public static void launch(Context context, ArrayList<String> urls_net, ArrayList<String> urls_thumb, boolean flag) {
        // No index extra is set, so onCreate falls back to page 0; context must be an Activity
        // because of the cast, and (0, 0) turns off the window animation.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMAGE_NET_URLS, urls_net);
        intent.putExtra(EXTRA_IMAGE_THUMB_URLS, urls_thumb);
        intent.putExtra(EXTRA_IMAGE_FLAG, flag);
        intent.setClass(context, FanWallImagePagerActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    /**
     * Opens at the given page with a zoom-in enter animation; no flag extra is set, so flag reads
     * as false.
     */
    public static void launch(Context context, ArrayList<String> urls_net, ArrayList<String> urls_thumb, int position) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMAGE_NET_URLS, urls_net);
        intent.putExtra(EXTRA_IMAGE_THUMB_URLS, urls_thumb);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        intent.setClass(context, FanWallImagePagerActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.lf_activity_zoom_in,0);
    }

    public static void launch(Context context, ArrayList<String> urls_net, ArrayList<String> urls_thumb, int position, ActivityOptions activityOptions) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMAGE_NET_URLS, urls_net);
        intent.putExtra(EXTRA_IMAGE_THUMB_URLS, urls_thumb);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        intent.setClass(context, FanWallImagePagerActivity.class);
        // The options bundle is used only on API 16+ when it is non-null; otherwise the screen
        // starts with no scene transition.
        if (Build.VERSION.SDK_INT >= 16 && activityOptions.toBundle() != null) {
            context.startActivity(intent, activityOptions.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 22 the window goes fullscreen; from 22 on, the enter transition is postponed
        // instead.
        if (Build.VERSION.SDK_INT < 22) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // requestFeature must run before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.lf_fanwall_imagepager);
        int mStatusBarLightMode = LFStatusBarUtil.StatusBarLightMode(this);
        // Status bar alpha is 40 when StatusBarLightMode returns 0, otherwise 0.
        if (mStatusBarLightMode == 0) {
            LFStatusBarUtil.setColor(this, getResources().getColor(R.color.lf_statusbar_bg), 40);
        } else {
            LFStatusBarUtil.setColor(this, getResources().getColor(R.color.lf_statusbar_bg), 0);
        }
        if (Build.VERSION.SDK_INT >= 22) {
            // Holds the shared-element enter animation until startPostponedEnterTransition is
            // called.
            postponeEnterTransition();
        }
        flag = getIntent().getBooleanExtra(EXTRA_IMAGE_FLAG, false);
        mPager = (FansWallViewPager)findViewById(R.id.pager);
        mIndicatorLayout = (LinearLayout)findViewById(R.id.pager_indicator);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        if (Build.VERSION.SDK_INT >= 22) {
            SharedElementCallback callback = new SharedElementCallback() {
                //返回时若已切换到其他图片,共享元素改为当前显示的ImageView
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    MyLog.i("ImageDetail", "detail onMapSharedElements mCurrentPosition = " + mCurrentPosition + ",startpositon = " + pagerPosition + ",mIsReturning = " + mIsReturning);
                    // Example: opened at 2 and swiped to 4, on return the name list and map are
                    // rebuilt around the image view at page 4; if still at 2, the default mapping
                    // stays.
                    if (mIsReturning && mCurrentPosition != pagerPosition) {
                        names.clear();
                        names.add(mCurrImageView.getTransitionName());
                        sharedElements.clear();
                        sharedElements.put(mCurrImageView.getTransitionName(), mCurrImageView);
                    }
                }
            };
            setEnterSharedElementCallback(callback);
        }
        ArrayList<String> net_urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_NET_URLS);
        ArrayList<String> thumb_urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_THUMB_URLS);
        // Saved state, such as after a rotation, takes priority over the intent's index.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mCurrentPosition = pagerPosition;
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), net_urls, thumb_urls);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(mOnPageChangeListener);
        // Each dot is 4dp square with 2.5dp side margins; the dot at the start page is drawn
        // selected.
        int size = net_urls.size();
        for (int i = 0; i < size; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.DpToPx(4), Utils.DpToPx(4));
            layoutParams.leftMargin = layoutParams.rightMargin = Utils.DpToPx(2.5f);
            view.setLayoutParams(layoutParams);
            if (i == pagerPosition) {
                view.setBackgroundResource(R.drawable.lf_image_pager_dot_selected);
            } else {
                view.setBackgroundResource(R.drawable.lf_image_pager_dot_normal);

            }
            mIndicatorLayout.addView(view);
            mDotViews.add(view);
        }
        // With a single image the dot row is hidden.
        if (net_urls.size() == 1) {
            UIUtil.setGone(true, mIndicatorLayout);
        } else {
            UIUtil.setGone(false, mIndicatorLayout);
        }
        // Selects the start page; mCurrentPosition already equals it, so dot state stays
        // consistent.
        mPager.setCurrentItem(pagerPosition);
        // Posts a CommentLayoutDismissEvent(true) on the default EventBus once the pager is set
        // up.
        EventBus.getDefault().post(new ViewerLiveEvents.CommentLayoutDismissEvent(true));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page so a recreated activity reopens the same image.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On API 22+ the overridden finishAfterTransition below runs, setting the result and
        // return flag; older versions just finish with a zoom-out.
        if (Build.VERSION.SDK_INT >= 22) {
            finishAfterTransition();//带退出动画退出
            MyLog.d("ImageDetail", "touch fan act finishAfterTransition");
        } else {
            finish();
            MyLog.d("ImageDetail", "touch fan act finish");
            overridePendingTransition(0, R.anim.lf_activity_zoom_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Statistics hooks are paired: onPause here, onResume below.
        LaifengService.getService(IUgcStatistics.class).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaifengService.getService(IUgcStatistics.class).onResume(this);
    }

    @Override
    public void finishAfterTransition() {
        // Either attacher can be null if no primary item was ever set.
        if (mPhotoViewAttacherNet != null) {
            mPhotoViewAttacherNet.cleanup();
            MyLog.d("ImageDetail", "touch mPhotoViewAttacherNet.cleanup()");
        }
        if (mPhotoViewAttacherThumb != null) {
            mPhotoViewAttacherThumb.cleanup();
        }
        // Must be set before super.finishAfterTransition, because onMapSharedElements runs during
        // the return transition and reads it.
        mIsReturning = true;
        Intent data = new Intent();
        // Returns the last viewed page under "currentItem" with RESULT_OK.
        data.putExtra("currentItem", mCurrentPosition);
        MyLog.i("ImageDetail", "finishAfterTransition mCurrentPosition = " + mCurrentPosition);
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Deselects the old dot before selecting the new one, e.g. moving from 1 to 3 turns
            // dot 1 normal and dot 3 selected.
            mDotViews.get(mCurrentPosition).setBackgroundResource(R.drawable.lf_image_pager_dot_normal);
            mDotViews.get(position).setBackgroundResource(R.drawable.lf_image_pager_dot_selected);
            mCurrentPosition = position;
            MyLog.i("ImageDetail", "onPageSelected mCurrentPosition = " + mCurrentPosition);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * <ul>
     * 传入所有图，每张图对应一个ImageDetailFragment
     * </ul>
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Parallel lists: getItem reads both at the same position, so thumb_urls needs at least as
         * many entries as net_urls.
         */
        public ArrayList<String> net_urls;
        public ArrayList<String> thumb_urls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList, ArrayList<String> thumb_urls) {
            super(fm);
            this.net_urls = fileList;
            this.thumb_urls = thumb_urls;
        }

        @Override
        public int getCount() {
            // A null list yields an empty pager rather than an exception.
            return net_urls == null ? 0 : net_urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Both branches pass the current value of flag along with the URL pair and position.
            return flag ? ImageDetailFragment.newInstance(net_urls.get(position), thumb_urls.get(position), flag, position)
                    : ImageDetailFragment.newInstance(net_urls.get(position), thumb_urls.get(position), false, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Runs whenever the visible page changes; the casts hold because getItem only creates
            // ImageDetailFragment.
            mCurrImageView = ((ImageDetailFragment)object).mImageViewNet;
            mPhotoViewAttacherNet = ((ImageDetailFragment)object).mAttacherNet;
            mPhotoViewAttacherThumb = ((ImageDetailFragment)object).mAttacherThumb;
            MyLog.d("ImageDetail", "setPrimaryItem position = " + position);
        }
    }
}
