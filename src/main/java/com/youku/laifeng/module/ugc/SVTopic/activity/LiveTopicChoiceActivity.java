/*
 * Shows a topic choice screen that slides in with a topic-button animation and leaves with a
 * matching one. The close control is a TextView whose click finishes the activity, and launch must
 * be given an Activity context because it is cast to apply the enter animation.
 */
package com.youku.laifeng.module.ugc.SVTopic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.youku.laifeng.module.ugc.SVTopic.R;

/**
 * 常规话题页面
 * @ clasename :  LiveTopicChoiceActivity
 */
public class LiveTopicChoiceActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live_topic_choice);

        TextView closeImag = (TextView) findViewById(R.id.closeLiveTopicChoiceImageView);
        closeImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveTopicChoiceActivity.this.finish();
            }
        });
    }

    /**
     * 常规话题页面
     * @param context
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LiveTopicChoiceActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_topic_btn_in, 0);
    }
    @Override
    public void finish() {
        super.finish();
        // A zero enter animation means only the outgoing lf_topic_btn_out animation plays.
        overridePendingTransition(0, R.anim.lf_topic_btn_out);
    }
}
