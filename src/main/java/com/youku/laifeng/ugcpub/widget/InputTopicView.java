package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the topic the video is posted under as "#name#", or a hint when there is none.
 */
public class InputTopicView extends TextView {
    private final StringBuilder mTopic = new StringBuilder();

    public InputTopicView(Context context) {
        this(context, null);
    }

    public InputTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearTopicTitle();
    }

    public void addTopicTitle(String name) {
        mTopic.setLength(0);
        if (name != null) {
            mTopic.append(name);
        }
        setText(mTopic.length() == 0 ? "#参与话题#" : "#" + mTopic + "#");
    }

    public void clearTopicTitle() {
        addTopicTitle(null);
    }

    /** The topic name without the # marks; empty when none. */
    public CharSequence getTopic() {
        return mTopic;
    }
}
