/*
 * Wraps a DynamicListFragmentNew as a child fragment, built from the RoomInfo and space height
 * that newInstance stores in the arguments. onCreate reads those arguments, and onCreateView
 * creates a FrameLayout with CONTAINER_ID and commits the child into it. reInitDynamicData and
 * sendCommetRequest forward to that child only once it exists.
 */
package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.ugc.fragment.DynamicListFragmentNew;

/**
 * The public account's dynamics tab: hosts the posts list of the account's room.
 */
public class PublicNumberDynamicListFragment extends Fragment {

    /**
     * The root view gets this id and the replace call targets it, so both must use the same
     * constant.
     */
    private static final int CONTAINER_ID = 0x7f0f1301;

    private RoomInfo mRoomInfo;
    private int mSpaceHeight;
    private DynamicListFragmentNew mListFragment;
    private FrameLayout mAnimationLayout;

    public static PublicNumberDynamicListFragment newInstance(RoomInfo roomInfo, int spaceHeight) {
        PublicNumberDynamicListFragment fragment = new PublicNumberDynamicListFragment();
        Bundle args = new Bundle();
        args.putSerializable("roomInfo", roomInfo);
        args.putInt("spaceHeight", spaceHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments written by newInstance; a fragment created without them has no
        // arguments to read here.
        mRoomInfo = (RoomInfo) getArguments().getSerializable("roomInfo");
        mSpaceHeight = getArguments().getInt("spaceHeight");
    }

    /** The layer the sponsor animations of the posts play in. */
    public void setFrameLayout(FrameLayout frameLayout) {
        mAnimationLayout = frameLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(CONTAINER_ID);
        mListFragment = DynamicListFragmentNew.newInstance(mRoomInfo, mSpaceHeight);
        // Each view creation makes a fresh child list and replaces whatever the container held.
        // commit is asynchronous, so the child may not be attached yet when this returns.
        getChildFragmentManager().beginTransaction().replace(CONTAINER_ID, mListFragment).commit();
        return root;
    }

    public void reInitDynamicData() {
        // Calls made before onCreateView has run are ignored.
        if (mListFragment != null) {
            mListFragment.reInitDynamicData();
        }
    }

    public void sendCommetRequest(String content) {
        if (mListFragment != null) {
            mListFragment.sendCommetRequest(content);
        }
    }
}
