package com.youku.laifeng.baselib.commonwidget.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's page fragments: inflates {@link #contentViewLayoutId()}, has a title for tab
 * strips, an empty view, and asks for its data once, the first time its view is made.
 */
public abstract class BaseFragment extends Fragment {
    private boolean mFirstLoadDone;

    public abstract int contentViewLayoutId();

    /** The title of the fragment's tab. */
    public String getTitle() {
        return "";
    }

    /** The view shown when there is no content; null for none. */
    public View emptyLayoutView() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(contentViewLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mFirstLoadDone) {
            mFirstLoadDone = true;
            handleFirstLoadRequest();
        }
    }

    /** The first data request; runs once per fragment. */
    protected void handleFirstLoadRequest() {
    }
}
