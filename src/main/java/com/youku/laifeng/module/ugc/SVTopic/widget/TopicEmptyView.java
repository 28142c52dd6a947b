/*
 * Placeholder for a topic page with no content. It inflates the common empty layout into itself,
 * hides that layout's button and sets fixed title and summary text. As a NestedScrollView it can
 * serve as the scrollable content of a refresh layout, which is how TopicPull2RefreshEmptyView
 * uses it.
 */
package com.youku.laifeng.module.ugc.SVTopic.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.module.ugc.SVTopic.R;

/**
 * 描述：话题内容空数据
 */
public class TopicEmptyView extends NestedScrollView {
    public TopicEmptyView(Context context) {
        this(context, null);
    }

    public TopicEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation must come before initView, which looks up the inflated children by id.
        LayoutInflater.from(context).inflate(R.layout.lf_common_empty, this);

        initView();
    }

    /**
     * Calling this again only reapplies the same hidden button and texts.
     */
    public void initView() {
        findViewById(R.id.buttonLoadEmpty).setVisibility(View.GONE);
        TextView textLoadEmpty = findViewById(R.id.textLoadEmpty);
        TextView textLoadEmptySummary = findViewById(R.id.textLoadEmptySummary);
        textLoadEmpty.setText("空空如也");
        textLoadEmptySummary.setText("这个页面暂时没有内容噢");
    }

}
