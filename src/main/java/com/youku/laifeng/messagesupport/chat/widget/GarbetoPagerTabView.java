/*
 * A pager tab view whose content is inflated from lf_tab_view, and which exposes that layout's
 * title TextView as its tab text view.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kcrason.dynamicpagerindicatorlibrary.BasePagerTabView;
import com.youku.laifeng.messagesupport.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description: 来疯自定义
 */
public class GarbetoPagerTabView extends BasePagerTabView {

    /**
     * Null until onCreateTabView runs, which is why the getter is marked Nullable.
     */
    private TextView mTabTextView;

    public GarbetoPagerTabView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GarbetoPagerTabView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GarbetoPagerTabView(@NotNull Context context) {
        super(context);
    }

    @Override
    @Nullable
    public TextView getTabTextView() {
        return mTabTextView;
    }

    @NotNull
    @Override
    public View onCreateTabView(@NotNull Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false, so the view is returned to the caller rather than
        // added here; this view as parent only supplies layout params.
        View view = layoutInflater.inflate(R.layout.lf_tab_view, this, false);
        mTabTextView = (TextView) view.findViewById(R.id.title);
        return view;
    }
}
