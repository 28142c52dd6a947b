package com.youku.laifeng.module.ugc.SVTopic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The two-line row (#name# and summary) the topic lists share. */
final class TopicRowViews {
    private TopicRowViews() {
    }

    static View bind(Context context, View convertView, String name, String summary) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(36, 24, 36, 24);
            TextView title = new TextView(context);
            title.setTextSize(16);
            title.setTextColor(Color.parseColor("#333333"));
            row.addView(title);
            TextView sub = new TextView(context);
            sub.setTextColor(Color.parseColor("#999999"));
            row.addView(sub);
        }
        ((TextView) row.getChildAt(0)).setText("#" + (name == null ? "" : name) + "#");
        TextView sub = (TextView) row.getChildAt(1);
        sub.setText(summary);
        sub.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        return row;
    }
}
