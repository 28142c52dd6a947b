/*
 * Hosts the full topic list screen under a toolbar whose left button closes it, and also closes
 * itself when a video-publish event arrives on EventBus. Registration happens in onCreate and is
 * undone in onDestroy, so events reach it only while the activity exists. Page resume and pause
 * are reported to UTManager, and every finish() call plays a left-fade exit animation.
 */
package com.youku.laifeng.module.ugc.SVTopic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.module.ugc.SVTopic.R;

import de.greenrobot.event.EventBus;

/**
 * 全部话题头页
 */
public class AllTopicActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay ahead of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_activity_all_topic);
        EventBus.getDefault().register(this);
        initActionBar();
    }

    /**
     * 全部话题页
     * @param context
     */
    public static void launch(Context context) {
        // The context is later cast to Activity to apply the enter animation, so callers must pass
        // an Activity.
        Intent intent = new Intent(context, AllTopicActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }
    /**
     * 初始化头部
     */
    private void initActionBar() {
        CommonToolBarLayout actionBar = (CommonToolBarLayout) findViewById(R.id.lf_actionbar_topic_all);
        actionBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                // Goes through the overridden finish() so the exit animation runs.
                AllTopicActivity.this.finish();
            }

            @Override
            public void rightClick(View v) {

            }
        });
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
    }


    /**
     * EventBus calls this on the main thread whenever a PublicVideoUGC_Send_Event is posted,
     * closing the screen after a publish.
     */
    public void onEventMainThread(UGCPublicEvents.PublicVideoUGC_Send_Event event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the bus from holding or calling into the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTManager.TOPIC.page_laifengalltopic_onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTManager.TOPIC.page_laifengalltopic_onPause(this);
    }
}
