/*
 * Collects the LiveBaseFragment instances attached to an activity's support fragment manager and
 * returns them sorted, building a new list on each call.
 */
package com.youku.laifeng.module.room.livehouse.manager;

import android.support.v4.app.Fragment;

import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.module.room.livehouse.fragment.LiveBaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the room fragments of an activity.
 */
public class LiveFragmentManager {

    private final BaseActivity mActivity;

    public LiveFragmentManager(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Every LiveBaseFragment the activity holds now, in their index order.
     */
    public List<LiveBaseFragment> findAll() {
        List<LiveBaseFragment> result = new ArrayList<>();
        List<Fragment> fragments = mActivity.getSupportFragmentManager().getFragments();
        // getFragments can return null in some support library versions, so a null result yields
        // an empty list instead of a crash.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof LiveBaseFragment) {
                    result.add((LiveBaseFragment) fragment);
                }
            }
        }
        // Sorting uses LiveBaseFragment's own compareTo, so that method alone defines the returned
        // order.
        Collections.sort(result);
        return result;
    }
}
