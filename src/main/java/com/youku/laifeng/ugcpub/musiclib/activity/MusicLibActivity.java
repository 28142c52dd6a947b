/*
 * Hosts the music library as two swipeable tabs, with the category fragment at index 0 and the "my
 * music" fragment at index 1. getTitles supplies tab titles in the same order, so index i of each
 * list describes the same tab. The activity registers on the default EventBus in onCreate and
 * unregisters in onDestroy, so a FinishActivityEvent posted elsewhere closes it on the main
 * thread. The toolbar back button and the back key both pause the shared MixMp3Player if it is
 * playing, and finish adds a slide-out exit animation.
 */
package com.youku.laifeng.ugcpub.musiclib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.PagerSlidingTabStrip;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicLibPagerAdapter;
import com.youku.laifeng.ugcpub.musiclib.event.MusicLibEvent;
import com.youku.laifeng.ugcpub.musiclib.fragment.MusicLibCategoryFragment;
import com.youku.laifeng.ugcpub.musiclib.fragment.MusicLibMyFragment;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MusicLibActivity extends FragmentActivity{

    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private int mPrevFragmentIndex = 0;
    private CommonToolBarLayout     mToolBarLayout;
    private PagerSlidingTabStrip    mPagerSlidingTabStrip;
    private ViewPager               mViewPager;
    private MusicLibCategoryFragment mCategoryFragment;
    private MusicLibMyFragment mMyMusicFragment;
    private MusicLibPagerAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must stay paired with the unregister in onDestroy; otherwise the bus keeps
        // a reference to a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.lf_ugc_publish_music_lib_activity);
        UTAgent.skipPage(this);
        initView();
    }

    private void initView() {
        mToolBarLayout = (CommonToolBarLayout) findViewById(R.id.layoutCommonToolBar);
        mToolBarLayout.setCenterTitle(18,R.color.lf_color_424448,
                getString(R.string.lf_ugc_music_lib_select_music));
        mToolBarLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View view) {
                // Playback is paused before finishing so music does not continue after the library
                // closes.
                if(MixMp3Player.instance().isPlaying()){
                    MixMp3Player.instance().pause();
                }
                finish();
            }

            @Override
            public void rightClick(View view) {

            }
        });

        mPagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.pagerSlidingTS);
        mPagerSlidingTabStrip.setFadeEnabled(true);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        Bundle bundle = new Bundle();
        // The POSITION value given to each fragment matches its index in mFragmentList.
        bundle.putInt("POSITION", 0);
        mCategoryFragment = MusicLibCategoryFragment.newInstance(bundle);
        mFragmentList.add(mCategoryFragment);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("POSITION", 1);
        mMyMusicFragment = MusicLibMyFragment.newInstance(bundle2);
        mFragmentList.add(mMyMusicFragment);

        // Fragments and titles are matched by index, so both lists must be built in the same
        // order.
        mAdapter = new MusicLibPagerAdapter(getSupportFragmentManager(), mFragmentList, getTitles());
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setFadeEnabled(true);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

                MyLog.i("MusicLibActivity", "onPageSelected[]>>>>i = " + i);

                // Returning to tab 0 pauses the "my music" fragment's playback; moving to tab 1
                // pauses nothing here.
                if(i == 0){
                    mMyMusicFragment.pauseMusic();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

        });
    }

    private ArrayList<String> getTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.lf_ugc_music_lib_music_library));
        titles.add(getString(R.string.lf_ugc_music_lib_my_music));
        return titles;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTAgent.pageDisAppear(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation replaces the default transition; 0
        // means no animation for the screen being revealed.
        overridePendingTransition(0, R.anim.lf_umeng_socialize_slide_out_from_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The player is paused after the default back handling has started finishing the activity.
        if(MixMp3Player.instance().isPlaying()){
            MixMp3Player.instance().pause();
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name, so
     * finishing here is done on the UI thread.
     */
    public void onEventMainThread(MusicLibEvent.FinishActivityEvent finishActivityEvent) {
        finish();
    }
}
