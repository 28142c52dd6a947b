/*
 * Abstract base for actor live-room fragments built on LiveBaseFragment with ActorLiveDataHandler.
 * Subclasses supply flash support and showOtherItem. changeSrceenOrientation locks the host
 * Activity's orientation and broadcasts a ScreenChangeClickEvent over EventBus.
 * changeSrceenOrientationResult is an empty hook that subclasses may override.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show;

import android.content.pm.ActivityInfo;

import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.laifeng.module.room.livehouse.fragment.LiveBaseFragment;

import de.greenrobot.event.EventBus;

/**
 * 主播直播
 */

public abstract class BaseActorFragment extends LiveBaseFragment<ActorLiveDataHandler> {

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    public abstract void setFlashSupport(boolean isSupport);

    public abstract void showOtherItem();

    /**
     * No-op by default; a subclass overrides it to react to a fullscreen result.
     */
    public void changeSrceenOrientationResult(boolean fullScreen) {
    }

    protected void changeSrceenOrientation(boolean isLandscapeMode) {

        // Nothing happens if the fragment is detached, and then no event is posted either.
        if (getActivity() != null) {
            if (!isLandscapeMode) {// 横转竖
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The first flag tells whether landscape was requested. The second is always false
                // from here.
                EventBus.getDefault().post(
                        new ViewerLiveEvents.ScreenChangeClickEvent(false, false));
            } else {// 竖转横
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                EventBus.getDefault().post(
                        new ViewerLiveEvents.ScreenChangeClickEvent(true, false));
            }
        }
    }

}
