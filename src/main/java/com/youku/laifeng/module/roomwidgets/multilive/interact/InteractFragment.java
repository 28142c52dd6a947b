/*
 * Hosts a child gift fragment inside a FrameLayout whose id is generated once and kept across
 * state restore. Room info arrives through setModulesInfo. The panel is built either right then,
 * if the view exists, or in onViewCreated. Either way it is built once both the view and the info
 * are present, so the order of the two calls does not matter.
 */
package com.youku.laifeng.module.roomwidgets.multilive.interact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.laifeng.baselib.support.model.MultiBroadcastRoomInfo;

/**
 * The multi-anchor room's interact drawer: holds the gift panel of the current room, rebuilt
 * when the room's modules change.
 */
public class InteractFragment extends Fragment {
    private MultiBroadcastRoomInfo mRoomInfo;
    /**
     * This id is saved in onSaveInstanceState and read back in onCreateView. After recreation, the
     * container keeps the same id that the child fragment manager restores its fragments into.
     */
    private int mContainerId = View.generateViewId();

    public static InteractFragment newInstance() {
        return new InteractFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mContainerId = savedInstanceState.getInt("mContainerId", mContainerId);
        }
        FrameLayout root = new FrameLayout(getActivity());
        root.setId(mContainerId);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mContainerId", mContainerId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showGiftPanel();
    }

    public void setModulesInfo(MultiBroadcastRoomInfo roomInfo) {
        mRoomInfo = roomInfo;
        // Before the view exists, only the info is stored. onViewCreated shows the panel later.
        if (isAdded() && getView() != null) {
            showGiftPanel();
        }
    }

    private void showGiftPanel() {
        // Without room info the container is left empty.
        if (mRoomInfo == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("mRoomInfo", mRoomInfo);
        // replace swaps any earlier gift fragment for a new one built from the current info.
        // commitAllowingStateLoss lets this run even after the state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(mContainerId, InteractGiftFragment.newInstance(args))
                .commitAllowingStateLoss();
    }
}
