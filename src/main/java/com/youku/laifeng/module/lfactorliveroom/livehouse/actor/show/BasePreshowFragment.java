/*
 * Abstract base for the actor's pre-show fragments on LiveBaseFragment with ActorLiveDataHandler.
 * Its public changeSrceenOrientation requests a portrait or landscape lock on the host Activity
 * and posts a matching ScreenChangeClickEvent on EventBus. changeSrceenOrientationResult is an
 * empty override point. onResume only defers to the parent.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show;

import android.content.pm.ActivityInfo;

import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.laifeng.module.room.livehouse.fragment.LiveBaseFragment;

import de.greenrobot.event.EventBus;

public abstract class BasePreshowFragment extends LiveBaseFragment<ActorLiveDataHandler> {

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    public abstract void showOtherItem();

    public void changeSrceenOrientationResult(boolean fullScreen) {
    }

    /**
     * Skipped when there is no Activity. The event's first flag mirrors isLandscapeMode and the
     * second is always false.
     */
    public void changeSrceenOrientation(boolean isLandscapeMode) {

        if (getActivity() != null) {
            if (!isLandscapeMode) {// 横转竖
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                EventBus.getDefault().post(
                        new ViewerLiveEvents.ScreenChangeClickEvent(false, false));
            } else {// 竖转横
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                EventBus.getDefault().post(
                        new ViewerLiveEvents.ScreenChangeClickEvent(true, false));
            }
        }
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the parent's resume behaviour.
        super.onResume();

    }
}
