/*
 * Shows one swipeable tab per category from the intent's category list, each a
 * MusicLibMusicListFragment built with that category's id, and opens on the tab whose id matches
 * the requested id. It keeps one fragment marked as currently showing. On each page change it
 * marks the new page, unmarks the page recorded in mPrevFragmentIndex and pauses that page's
 * playback and downloads. Leaving by back pauses the shared player, and onDestroy clears the
 * download manager.
 */
package com.youku.laifeng.ugcpub.musiclib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baseutil.widget.PagerSlidingTabStrip;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicLibPagerAdapter;
import com.youku.laifeng.ugcpub.musiclib.bean.CategoryBean;
import com.youku.laifeng.ugcpub.musiclib.download.DownLoadManager;
import com.youku.laifeng.ugcpub.musiclib.fragment.MusicLibMusicListFragment;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:音乐库分类页面
 */
public class MusicLibCategoryActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Keys a caller must fill: the id of the category to open first and the parcelable list of all
     * categories.
     */
    public static final String INTENT_KEY_CATEGORY_SPECIFIED_ID = "KEY_CATEGORY_SPECIFIED_ID";
    public static final String INTENT_KEY_ALL_CATEGORY = "KEY_ALL_CATEGORY";

    private ImageView mBackImageView;
    private List<CategoryBean> mCategoryList;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private MusicLibPagerAdapter mAdapter;
    private ArrayList<String> mCategoryNameList = new ArrayList<>();
    private int mCategoryId;
    //显示哪个分类
    private int mCategoryDisplayIndex = 0;
    //viewPager滑动前的分类
    private int mPrevFragmentIndex = 0;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_ugc_publish_music_lib_category_activity);
        UTAgent.skipPage(this);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        // Defaults to 0 when the extra is absent. If no category id matches, mCategoryDisplayIndex
        // stays 0 and the first tab opens.
        mCategoryId = getIntent().getIntExtra(INTENT_KEY_CATEGORY_SPECIFIED_ID, 0);
        mCategoryList = getIntent().getParcelableArrayListExtra(INTENT_KEY_ALL_CATEGORY);
        if (mCategoryList != null && mCategoryList.size() > 0) {
            // Example: categories with ids 3, 7 and 9 and a requested id of 7 give names in that
            // order and a display index of 1. The loop does not stop at a match, so with repeated
            // ids the last match wins.
            for (int i = 0; i < mCategoryList.size(); i++) {
                CategoryBean bean = mCategoryList.get(i);
                mCategoryNameList.add(bean.name);
                if (mCategoryId == bean.id) {
                    mCategoryDisplayIndex = i;
                }
            }
        }
    }

    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.imageViewBack);
        mBackImageView.setOnClickListener(this);

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTS);
        mPagerSlidingTabStrip.setFadeEnabled(true);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // ViewPager keeps up to three pages on each side of the current one alive, so neighbouring
        // fragments are not rebuilt on each swipe.
        mViewPager.setOffscreenPageLimit(3);
        if (mCategoryList != null && mCategoryList.size() > 0) {
            // Fragments are created in the same order as mCategoryNameList, so tab i's title
            // belongs to fragment i.
            for (CategoryBean bean : mCategoryList) {
                Bundle bundle = new Bundle();
                bundle.putLong("KET_CATEGORY_ID", bean.id);
                Fragment fragment = MusicLibMusicListFragment.newInstance(bundle);
                mFragmentList.add(fragment);
            }
        }

        mAdapter = new MusicLibPagerAdapter(getSupportFragmentManager(), mFragmentList, mCategoryNameList);
        mViewPager.setAdapter(mAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        // The first page is selected and marked before the listener is attached, so this initial
        // selection does not reach onPageSelected. mPrevFragmentIndex is seeded so the first swipe
        // unmarks and pauses the right fragment.
        mViewPager.setCurrentItem(mCategoryDisplayIndex);
        ((MusicLibMusicListFragment)mFragmentList.get(mCategoryDisplayIndex)).setCurrentShowing(true);
        mPrevFragmentIndex = mCategoryDisplayIndex;

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((MusicLibMusicListFragment)mFragmentList.get(position)).setCurrentShowing(true);
                ((MusicLibMusicListFragment)mFragmentList.get(mPrevFragmentIndex)).setCurrentShowing(false);
                ((MusicLibMusicListFragment)mFragmentList.get(mPrevFragmentIndex)).pausePlayAndDownloadMusic();
                // Remembered so the next page change knows which fragment to unmark and pause.
                mPrevFragmentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is wired to this listener; it finishes and then pauses the player if
        // it is still playing.
        if (v.getId() == mBackImageView.getId()) {
            finish();
            if(MixMp3Player.instance().isPlaying()){
                MixMp3Player.instance().pause();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTAgent.pageDisAppear(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pausing follows the default back handling, matching the back image's order.
        if(MixMp3Player.instance().isPlaying()){
            MixMp3Player.instance().pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared download manager once the screen is destroyed, whichever way it was
        // closed.
        DownLoadManager.getInstance().clear();
    }
}
