/*
 * Keeps a main and an auxiliary MicPlayerController, one for each view of the PK container.
 * setMicInfoList assigns mics to them, and a playing flag set by play and cleared by stop decides
 * whether a new assignment starts playback at once or waits for the next play.
 */
package com.youku.laifeng.playerwidget.controller;

import android.content.Context;

import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.lib.diff.service.player.IPlayerCore;
import com.youku.laifeng.playerwidget.constant.PKMicType;
import com.youku.laifeng.playerwidget.view.LFPKViewContainer;
import com.youku.laifeng.rtpplayercore.RtpPlayerCore;

import java.util.List;

/**
 * The viewer's players of a room: the anchor (mic 1) in the main player and, during a PK, the
 * opponent (the other mic) in the auxiliary player beside it.
 */
public class PKViewerPlayerController {
    private final MicPlayerController mMainPlayer;
    private final MicPlayerController mAuxiliaryPlayer;
    private LFPKViewContainer mContainer;
    /**
     * True between play and stop, so updates to the mic list start players only while the room is
     * being watched.
     */
    private boolean mPlaying;

    public PKViewerPlayerController(Context context) {
        mMainPlayer = new MicPlayerController(context, PKMicType.MAIN);
        mAuxiliaryPlayer = new MicPlayerController(context, PKMicType.VICE);
    }

    public void setMainPlayerCores(IPlayerCore flvCore, RtpPlayerCore rtpCore) {
        mMainPlayer.setPlayerCores(flvCore, rtpCore);
    }

    public void setAuxiliaryPlayerCores(IPlayerCore flvCore, RtpPlayerCore rtpCore) {
        mAuxiliaryPlayer.setPlayerCores(flvCore, rtpCore);
    }

    public void setOpenPlayerLog(boolean open) {
        mMainPlayer.setOpenPlayerLog(open);
        mAuxiliaryPlayer.setOpenPlayerLog(open);
    }

    /**
     * Only the main player gets the fast stream.
     */
    public void setFastStream(String urlList, int definition) {
        mMainPlayer.setFastStream(urlList, definition);
    }

    public void setRoomId(String roomId) {
        mMainPlayer.setRoomId(roomId);
        mAuxiliaryPlayer.setRoomId(roomId);
    }

    public void setPKViewContainer(LFPKViewContainer container) {
        mContainer = container;
        if (container != null) {
            mMainPlayer.setPlayerView(container.getMainPlayerView());
            mAuxiliaryPlayer.setPlayerView(container.getVicePlayerView());
        }
    }

    /**
     * Mic 1 is the anchor; another mic with a stream is the PK opponent.
     */
    public void setMicInfoList(List<MicInfo> micInfos) {
        // The first mic 1 becomes main and the first other entry, including a second mic 1,
        // becomes vice; e.g. [1, 1, 2] gives main the first 1 and vice the second 1.
        MicInfo main = null;
        MicInfo vice = null;
        if (micInfos != null) {
            for (MicInfo info : micInfos) {
                if (info == null || info.ms == null) {
                    continue;
                }
                if (info.ms.mn == 1 && main == null) {
                    main = info;
                } else if (vice == null) {
                    vice = info;
                }
            }
        }
        // Without a mic 1 the main player keeps its previous mic; while playing, play is called
        // again only if main is not already in STATE_PLAYING, so repeated lists do not disturb it.
        if (main != null) {
            mMainPlayer.setMicInfo(main);
            if (mPlaying && mMainPlayer.getState() != MicPlayerController.STATE_PLAYING) {
                mMainPlayer.play();
            }
        }
        // Vice is always replaced, even by null; while stopped, a new opponent is only stored and
        // is picked up by the next play.
        mAuxiliaryPlayer.setMicInfo(vice);
        if (mContainer != null) {
            mContainer.setPkMode(vice != null);
        }
        if (vice != null && mPlaying) {
            mAuxiliaryPlayer.play();
        } else if (vice == null) {
            mAuxiliaryPlayer.stop(true);
        }
    }

    public void play() {
        mPlaying = true;
        mMainPlayer.play();
        // The auxiliary player starts only if a mic list already gave it an opponent.
        if (mAuxiliaryPlayer.getMicInfo() != null) {
            mAuxiliaryPlayer.play();
        }
    }

    public void stop() {
        mPlaying = false;
        mMainPlayer.stop(true);
        mAuxiliaryPlayer.stop(true);
    }

    public void release() {
        stop();
        mMainPlayer.release();
        mAuxiliaryPlayer.release();
    }
}
