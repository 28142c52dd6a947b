/*
 * Binds each topic row through TopicRowViews with the topic's name and summary. A tap on a row
 * posts a protocol event that opens that topic's detail screen.
 */
package com.youku.laifeng.module.ugc.SVTopic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.module.ugc.SVTopic.model.TopicModel;

import de.greenrobot.event.EventBus;

/** All topics; a tap opens the topic's detail screen. */
public class AllTopicAdapter extends BaseListAdapter<TopicModel> {
    private final Activity mActivity;

    public AllTopicAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicModel topic = getItem(position);
        View row = TopicRowViews.bind(mActivity, convertView, topic.name, topic.summary);
        // The listener is set on every bind, so a recycled row always opens its current topic.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is appended to the protocol prefix: id 42 gives the prefix followed by
                // "42".
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mActivity,
                        LaifengProtocol.GARBETO_PROTOCOL_TOPIC_DETIAL + topic.id));
            }
        });
        return row;
    }
}
