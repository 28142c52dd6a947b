/*
 * Runs one vice MicPlayerController for the broadcaster's PK opponent and switches the PK view
 * container together with it. The setters forward straight to that player, while setMicInfoList
 * decides whether it plays or stops.
 */
package com.youku.laifeng.playerwidget.controller;

import android.support.v4.app.FragmentActivity;

import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.constant.PKMicType;
import com.youku.laifeng.playerwidget.view.LFPKViewContainer;
import com.youku.laifeng.rtpplayercore.RtpPlayerCore;

import java.util.List;

/**
 * The broadcaster's player during a PK: the own picture stays with the camera, the opponent (any
 * mic other than 1) plays beside it. Without an opponent the PK view closes.
 */
public class PKActorPlayerController {
    private final MicPlayerController mVicePlayer;
    private LFPKViewContainer mContainer;

    public PKActorPlayerController(FragmentActivity activity) {
        mVicePlayer = new MicPlayerController(activity, PKMicType.VICE);
    }

    /**
     * The vice player draws into the container's vice view; a null container leaves the player's
     * view unchanged.
     */
    public void setPKViewContainer(LFPKViewContainer container) {
        mContainer = container;
        if (container != null) {
            mVicePlayer.setPlayerView(container.getVicePlayerView());
        }
    }

    public void setRoomId(String roomId) {
        mVicePlayer.setRoomId(roomId);
    }

    public void setPlayerCores(IjkPlayerCore flvCore, RtpPlayerCore rtpCore) {
        mVicePlayer.setPlayerCores(flvCore, rtpCore);
    }

    public void setStateListener(MicPlayerController.OnStateListener listener) {
        mVicePlayer.setStateListener(listener);
    }

    /**
     * Picks the first entry with a non-null ms whose mn is not 1, skipping null entries; e.g. mics
     * [1, 3, 2] choose 3. A null list or one without an opponent turns PK mode off and stops the
     * vice player after clearing its mic info.
     */
    public void setMicInfoList(List<MicInfo> micInfos) {
        MicInfo opponent = null;
        if (micInfos != null) {
            for (MicInfo info : micInfos) {
                if (info != null && info.ms != null && info.ms.mn != 1) {
                    opponent = info;
                    break;
                }
            }
        }
        if (mContainer != null) {
            mContainer.setPkMode(opponent != null);
        }
        if (opponent != null) {
            mVicePlayer.setMicInfo(opponent);
            mVicePlayer.play();
        } else {
            mVicePlayer.setMicInfo(null);
            mVicePlayer.stop(true);
        }
    }

    /**
     * Only the vice player is released; the container is left as it is.
     */
    public void release() {
        mVicePlayer.release();
    }
}
