/*
 * A title-less screen whose only content is a LiveDetailTopicFragment, built from the topic id and
 * outArgs passed to launch.
 */
package com.youku.laifeng.module.ugc.SVTopic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.youku.laifeng.module.ugc.SVTopic.fragment.LiveDetailTopicFragment;

/** A live topic: its header and live rooms, and going live under it (LiveDetailTopicFragment). */
public class LiveTopicDetailActivity extends FragmentActivity {
    private static final String EXTRA_TOPIC_ID = "topicId";
    private static final String EXTRA_OUT_ARGS = "outArgs";

    public static void launch(Context context, int topicId, String outArgs) {
        Intent intent = new Intent(context, LiveTopicDetailActivity.class);
        // Both extras are read back in onCreate; a missing topic id arrives there as 0.
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_OUT_ARGS, outArgs);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), LiveDetailTopicFragment.newInstance(
                            getIntent().getIntExtra(EXTRA_TOPIC_ID, 0), getIntent().getStringExtra(EXTRA_OUT_ARGS)))
                    .commit();
        }
    }
}
