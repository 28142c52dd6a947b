/*
 * Displays the topic selection layout with a close TextView that finishes the activity, and
 * reports page views to UTManager in onResume and onPause. Unlike the other topic activities,
 * launch sets no custom transition and does not cast, so any Context works.
 */
package com.youku.laifeng.module.ugc.SVTopic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.module.ugc.SVTopic.R;

/**
 * 选话题页面
 * @ clasename :  TopicChoiceActivity
 */
public class TopicChoiceActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView because Android refuses window features once content
        // exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_activity_topic_choice);

        TextView closeImag = (TextView) findViewById(R.id.closeTopicChoiceImageView);
        closeImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicChoiceActivity.this.finish();
            }
        });
    }

    /**
     * 选话题页面
     * @param context
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, TopicChoiceActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call below so each visible period is reported as one page view.
        UTManager.TOPIC.page_choice_pv_onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTManager.TOPIC.page_choice_pv_onPause(this);
    }
}
