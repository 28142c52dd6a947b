package com.youku.laifeng.ugc.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/** A tab of a user or public-account page; the page scrolls the shown tab back to its top. */
public class BaseDynamicFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public void scrollToTop() {
    }

    public void smoothScrollToTop() {
    }
}
