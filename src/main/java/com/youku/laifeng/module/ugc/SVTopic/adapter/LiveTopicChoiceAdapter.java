package com.youku.laifeng.module.ugc.SVTopic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.event.ugc.UGCEvent;
import com.youku.laifeng.module.ugc.SVTopic.model.LiveTopicModel;

import de.greenrobot.event.EventBus;

/** Live topics an anchor can show under; a tap hands the topic to the live screen and closes. */
public class LiveTopicChoiceAdapter extends BaseListAdapter<LiveTopicModel> {
    private final Activity mActivity;

    public LiveTopicChoiceAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LiveTopicModel topic = getItem(position);
        View row = TopicRowViews.bind(mActivity, convertView, topic.name, topic.summary);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new UGCEvent.TopicChoiceEvent(topic.id, topic.name));
                mActivity.finish();
            }
        });
        return row;
    }
}
