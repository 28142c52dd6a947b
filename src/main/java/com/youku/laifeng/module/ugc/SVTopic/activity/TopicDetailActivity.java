/*
 * Builds a topic screen in code: a title and summary, two tabs over a pager with the hottest and
 * newest video fragments, and a button that opens video recording for the topic. An asynchronous
 * detail request fills the header. It is sent once in onCreate and again whenever either fragment
 * reports a refresh through TopicListRefreshListener. The record button passes on the topic name
 * from that response.
 */
package com.youku.laifeng.module.ugc.SVTopic.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.ugc.SVTopic.fragment.DetailTopicHotFragment;
import com.youku.laifeng.module.ugc.SVTopic.fragment.DetailTopicNewFragment;
import com.youku.laifeng.module.ugc.SVTopic.fragment.DetailTopicVideoBaseFragment;
import com.youku.laifeng.module.ugc.SVTopic.listener.TopicListRefreshListener;
import com.youku.laifeng.module.ugc.SVTopic.model.TopicDetailModel;
import com.youku.laifeng.ugc.adapter.FragmentsViewPagerAdapter;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * A short-video topic: name and summary, its hottest and newest videos, and "参与" to record a
 * video under it.
 */
public class TopicDetailActivity extends FragmentActivity implements TopicListRefreshListener {
    /**
     * The full address of the topic detail request, built on the shared API base.
     */
    public static final String TOPIC_DETAIL_URL = RestAPI.API_BASE + "/v1/topic/detail";

    private int mTopicId;
    private TextView mTitleView;
    private TextView mSummaryView;
    /**
     * The name starts empty, so the record link has a name value even before the detail arrives.
     */
    private String mTopicName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView below, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing topicId extra gives 0, which is then used in every request and in the record
        // link.
        mTopicId = getIntent().getIntExtra("topicId", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(this);
        mTitleView.setTextSize(18);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setPadding(36, 24, 36, 8);
        root.addView(mTitleView);
        mSummaryView = new TextView(this);
        mSummaryView.setPadding(36, 0, 36, 16);
        root.addView(mSummaryView);

        LinearLayout tabs = new LinearLayout(this);
        final TextView hotTab = tab("最热");
        final TextView newTab = tab("最新");
        tabs.addView(hotTab, new LinearLayout.LayoutParams(0, 110, 1));
        tabs.addView(newTab, new LinearLayout.LayoutParams(0, 110, 1));
        root.addView(tabs);

        final ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button join = new Button(this);
        join.setText("参与");
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(TopicDetailActivity.this,
                        "lf://video_record?id=" + mTopicId + "&name=" + Uri.encode(mTopicName)));
            }
        });
        root.addView(join);
        setContentView(root);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        DetailTopicVideoBaseFragment hot = DetailTopicHotFragment.newInstance(mTopicId);
        DetailTopicVideoBaseFragment newest = DetailTopicNewFragment.newInstance(mTopicId);
        // Both fragments call back here when their list refreshes, so the header is fetched again
        // each time.
        hot.setTopicListRefreshListener(this);
        newest.setTopicListRefreshListener(this);
        fragments.add(hot);
        fragments.add(newest);
        // Page 0 is the hot list and page 1 the new list, matching the tab click handlers below.
        pager.setAdapter(new FragmentsViewPagerAdapter(getSupportFragmentManager(), fragments));
        hotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        newTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
        requestDetail();
    }

    private TextView tab(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    public void onTopicListRefresh() {
        requestDetail();
    }

    private void requestDetail() {
        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
        params.add("topicId", mTopicId);
        LFHttpClient.getInstance().getAsync(this, TOPIC_DETAIL_URL, params.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // A failed request or an empty body leaves the header as it was; onException below
                // does nothing either.
                if (!response.isSuccess() || response.responseData == null) {
                    return;
                }
                final TopicDetailModel model = FastJsonTools.deserialize(response.responseData, TopicDetailModel.class);
                if (model == null || model.topic == null) {
                    return;
                }
                // The listener's thread is not relied on, so the field and view updates are moved
                // to the main thread.
                UIUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null name becomes "", and the title then shows "##".
                        mTopicName = model.topic.name == null ? "" : model.topic.name;
                        mTitleView.setText("#" + mTopicName + "#");
                        mSummaryView.setText(model.topic.summary);
                    }
                });
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
            }
        });
    }
}
