/*
 * Drives the viewer room screen for ViewerLiveHouseActivity by showing the room in a
 * ShowViewerFragment. On create it shows a fresh fragment. On a rebuild it only reads the intent
 * again and reattaches the data handler, since the fragment manager restores the fragment. A new
 * intent for a different room replaces the intent, rereads the data and swaps in a new fragment.
 * Back presses go to the fragment first, and lifecycle events and results are forwarded to the
 * IViewerLiveHouseActivity service when it exists.
 */
package com.youku.laifeng.module.room.livehouse.controller.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.lib.diff.service.livehouse.IViewerLiveHouseActivity;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.module.room.livehouse.controller.base.LiveHouseBaseViewController;
import com.youku.laifeng.module.room.livehouse.fragment.ShowViewerFragment;

/**
 * The viewer room: reads the room from the intent and shows it in a ShowViewerFragment. A new
 * intent for another room replaces the fragment.
 */
public class ViewerLiveViewController extends LiveHouseBaseViewController<ViewerLiveDataHandler> {
    /**
     * This tag is how showRoom finds the fragment to remove and how dispatchKeyEvent finds it
     * again after a restore.
     */
    static final String TAG_SHOW = "show_viewer_fragment";

    /**
     * This is null after a rebuild until dispatchKeyEvent looks the fragment up by its tag.
     */
    private ShowViewerFragment mShowFragment;

    public ViewerLiveViewController(ViewerLiveHouseActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fresh create always builds a new fragment. onReCreate does not, which avoids a second
        // fragment next to the restored one.
        showRoom();
    }

    @Override
    public void onReCreate(Bundle bundle) {
        // the fragment manager restores the room fragment itself; only the data is read again
        mDataHandler.parseIntent(getActivity().getIntent());
        // Reattaching lets the handler bind to this controller again after the activity is
        // rebuilt.
        mDataHandler.attach(this);
    }

    private void showRoom() {
        // Any earlier room fragment is found before the new one is made.
        Fragment old = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_SHOW);
        mShowFragment = new ShowViewerFragment();
        // The new fragment is handed to initComplete before it is committed.
        initComplete(mShowFragment);
        if (old != null) {
            // The old fragment is removed with an immediate commit, so it is gone before the
            // replace runs.
            getActivity().getSupportFragmentManager().beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        // commitNowAllowingStateLoss runs the transaction at once and does not throw if the
        // activity's state has already been saved.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.lf_viewer_fragment_container, mShowFragment, TAG_SHOW)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only an intent carrying "intent.room.id" can switch rooms.
        String newRoomId = intent.getStringExtra("intent.room.id");
        RecommendRoomInfo current = mDataHandler.getRecommendRoomInfo();
        // The same room is ignored. For example, a current roomId of 123 and an extra of "123"
        // return here, so the playing room is not rebuilt.
        if (newRoomId == null || (current != null && String.valueOf(current.roomId).equals(newRoomId))) {
            return;
        }
        // The activity's intent is replaced so that later getIntent reads, such as onReCreate and
        // the fragment's player setup, see the new room.
        getActivity().setIntent(intent);
        mDataHandler.parseIntent(intent);
        mDataHandler.attach(this);
        showRoom();
    }

    @Override
    public void onResume() {
        // The service may be absent, so each forward is null-checked.
        IViewerLiveHouseActivity diff = LaifengService.getService(IViewerLiveHouseActivity.class);
        if (diff != null) {
            diff.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        IViewerLiveHouseActivity diff = LaifengService.getService(IViewerLiveHouseActivity.class);
        if (diff != null) {
            diff.onPause(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // The base class's destroy runs before the service is told.
        super.onDestroy();
        IViewerLiveHouseActivity diff = LaifengService.getService(IViewerLiveHouseActivity.class);
        if (diff != null) {
            diff.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IViewerLiveHouseActivity diff = LaifengService.getService(IViewerLiveHouseActivity.class);
        if (diff != null) {
            diff.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    /**
     * Back goes to the room first (it closes the input), then asks once more before leaving.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mShowFragment == null) {
            // after a restore the fragment manager holds the room fragment
            Fragment restored = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_SHOW);
            if (restored instanceof ShowViewerFragment) {
                mShowFragment = (ShowViewerFragment) restored;
            }
        }
        // Only a back key-down is handled here, so the key-up and other keys reach the default
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && mShowFragment != null && mShowFragment.isAdded()) {
            // onKeyDown returns true when the fragment closed its input. Otherwise checkQuit asks
            // before leaving.
            if (!mShowFragment.onKeyDown(event.getKeyCode(), event)) {
                mShowFragment.checkQuit();
            }
            // A back key-down is consumed in both cases, so the activity never closes straight
            // away.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean supportEventBus() {
        // Both flags are off, so the base controller sets up neither EventBus nor ButterKnife for
        // this controller.
        return false;
    }

    @Override
    public ViewerLiveDataHandler createDataHandler() {
        // This is the same singleton that ShowViewerFragment.onAttach falls back to, so the
        // controller and a restored fragment share one data handler.
        return ViewerLiveDataHandler.getInstance();
    }

    @Override
    public boolean supportButterKnife() {
        return false;
    }
}
