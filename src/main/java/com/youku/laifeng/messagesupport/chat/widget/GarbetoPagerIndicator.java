/*
 * A DynamicPagerIndicator whose tabs are all GarbetoPagerTabView instances, which lets a tab's
 * title be changed in place by position.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.kcrason.dynamicpagerindicatorlibrary.BasePagerTabView;
import com.kcrason.dynamicpagerindicatorlibrary.DynamicPagerIndicator;

import org.jetbrains.annotations.NotNull;

/**
 * @description: 来疯自定义
 */
public class GarbetoPagerIndicator extends DynamicPagerIndicator {

    public GarbetoPagerIndicator(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GarbetoPagerIndicator(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GarbetoPagerIndicator(@NotNull Context context) {
        super(context);
    }

    /**
     * Every tab is a GarbetoPagerTabView whatever the adapter or position, and updateTabName
     * depends on that for its cast.
     */
    @NotNull
    @Override
    public BasePagerTabView createTabView(@NotNull Context context, @NotNull PagerAdapter pagerAdapter, int position) {
        return new GarbetoPagerTabView(context);
    }

    public void updateTabName(int position, String newName) {
        // A null or empty name is ignored, and the tab keeps its current title.
        if (!TextUtils.isEmpty(newName)) {
            // The cast only holds because createTabView returns nothing but GarbetoPagerTabView.
            GarbetoPagerTabView v = (GarbetoPagerTabView) getPagerTabView(position);
            // A null tab, or a tab whose text view has not been created yet, is skipped silently.
            if (v != null && v.getTabTextView() != null) {
                v.getTabTextView().setText(newName);
            }
        }
    }
}
