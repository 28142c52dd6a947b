package com.youku.rtc.listener;

import android.view.SurfaceView;

import com.youku.rtc.YoukuRTCEngine;
import com.youku.rtc.bean.AliParticipantInfo;
import com.youku.rtc.bean.AliStatusInfo;
import com.youku.rtc.bean.AliSubscriberInfo;

import java.util.List;

/**
 * Event listener.
 */
public interface YoukuRtcEventListener {

    /**
     * Reports the statistics of a call.
     *
     * @param stats
     *            Statistics of the call.
     */
    void onAliRtcStats(YoukuRTCEngine.AliRtcStats stats);

    /**
     * Occurs when errors occur while running the SDK.
     *
     * @param error
     *            Returns an error code. Refer to ErrorCodeEnum
     */
    void onOccurError(int error);

    /**
     * Occurs when warnings occur while running the SDK.
     *
     * @param error
     *            Returns a warning code. Refer to ErrorCodeEnum
     */
    void onOccurWarning(int error);

    /**
     * Reports the result of joining a channel.
     *
     * @param result
     *            Result of joining the channel.
     */
    void onJoinChannelResult(int result);

    /**
     * Reports the result of a network quality probe.
     */
    void onNetworkQualityProbeTest(YoukuRTCEngine.AliRtcNetworkQuality result);

    /**
     * Occurs when the performance is low.
     */
    void onPerformanceLow();

    /**
     * Occurs when the performance recovers.
     */
    void onPermormanceRecovery();

    /**
     * Occurs when the SDK tries to reconnect.
     */
    void onTryToReconnect();

    /**
     * Occurs when the network is disconnected.
     */
    void onConnectionLost();

    /**
     * Occurs when the connection recovers.
     */
    void onConnectionRecovery();

    /**
     * Occurs when participants subscribe.
     *
     * @param listParticipant
     * @param count
     */
    void onParticipantSubscribeNotify(AliSubscriberInfo[] listParticipant, int count);

    /**
     * Occurs when the tracks of a remote user become available.
     *
     * @param uid
     * @param audioTrack
     * @param videoTrack
     */
    void onRemoteTrackAvailableNotify(String uid, YoukuRTCEngine.AliRtcAudioTrack audioTrack, YoukuRTCEngine.AliRtcVideoTrack videoTrack);

    /**
     * Occurs when a remote user goes offline.
     *
     * @param uid
     */
    void onRemoteUserOffLineNotify(String uid);

    /**
     * Occurs when a remote user comes online.
     */
    void onRemoteUserOnLineNotify(String uid);

    /**
     * Occurs when the view of a remote user is updated.
     */
    void onRemoteViewUpdate(String uid, SurfaceView surfaceView);

    /**
     * First packet received
     */
    void onFirstPacketReceived(String uid, String trackId, String streamStat, int costTime);

    /**
     * First packet sent
     *
     * @param uid
     * @param trackId
     * @param streamStat
     * @param costTime
     */
    void onFirstPacketSent(String uid, String trackId, String streamStat, int costTime);

    /**
     * First frame received
     *
     * @param uid
     * @param trackId
     * @param streamStat
     * @param costTime
     */
    void onFirstFramereceived(String uid, String trackId, String streamStat, int costTime);

    /**
     * Reports the result of leaving a channel.
     */
    void onLeaveChannelResult(int result);

    /**
     * Occurs when the first frame of local video is drawn.
     */
    void onFirstLocalVideoFrameDrawn();

    /**
     * Occurs when the first frame of remote video is drawn.
     *
     * @param uid
     *            User ID.
     * @param track
     *            Video track.
     */
    void onFirstRemoteVideoFrameDrawn(String uid, YoukuRTCEngine.AliRtcVideoTrack track);

    /**
     * Occurs when the subscribe status changes.
     *
     * @param uid
     * @param audioTrack
     * @param videoTrack
     */
    void onSubscribeChangedNotify(String uid, YoukuRTCEngine.AliRtcAudioTrack audioTrack, YoukuRTCEngine.AliRtcVideoTrack videoTrack);

    /**
     * Reports the result of unsubscribing from a remote user.
     *
     * @param msg
     * @param uid
     */
    void onUnsubscribeResult(int msg, String uid);

    /**
     * Reports the result of subscribing to a remote user.
     *
     * @param uid
     * @param msg
     * @param videoTrack
     * @param audioTrack
     */
    void onSubscribeResult(String uid, int msg, YoukuRTCEngine.AliRtcVideoTrack videoTrack, YoukuRTCEngine.AliRtcAudioTrack audioTrack);

    /**
     * Occurs when the user status changes.
     *
     * @param aliParticipantInfo
     * @param count
     */
    void onParticipantStatusNotify(AliStatusInfo[] aliParticipantInfo, int count);

    /**
     * Occurs when a remote user mutes or unmutes audio.
     *
     * @param userId
     * @param mute
     */
    void onUserAudioMuted(String userId, boolean mute);

    /**
     * Occurs when a remote user mutes or unmutes video.
     *
     * @param userId
     * @param mute
     */
    void onUserVideoMuted(String userId, boolean mute);

    /**
     * Reports the audio volume.
     *
     * @param audioVolume
     *            Collection of the audio volume and speaker ID.
     * @param totalVolume
     *            Total volume.
     */
    void onAudioVolume(List<YoukuRTCEngine.AliRtcAudioVolume> audioVolume, int totalVolume);

    /**
     * Occurs when the audio of a user is interrupted.
     *
     * @param uid
     */
    void onUserAudioInterruptedBegin(String uid);

    /**
     * Occurs when the audio interruption of a user ends.
     *
     * @param uid
     */
    void onUserAudioInterruptedEnded(String uid);

    /**
     * Occurs when a user will resign active.
     *
     * @param uid
     */
    void onUserWillResignActive(String uid);

    /**
     * Occurs when a user will become active.
     *
     * @param uid
     */
    void onUserWillBecomeActive(String uid);

    /**
     * @param playingStatus
     * @param errCode
     */
    void onAudioPlayingStateChanged(YoukuRTCEngine.AliRtcAudioPlayingStatus playingStatus, int errCode);

    /**
     * Occurs when the user's role is updated.
     *
     * @param oldRole
     * @param newRole
     */
    void onUpdateRoleNotify(YoukuRTCEngine.AliRTCSDK_Client_Role oldRole, YoukuRTCEngine.AliRTCSDK_Client_Role newRole);

    /**
     * @param uid
     * @param oldQuality
     * @param newQuality
     */
    void onNetworkQualityChanged(String uid, YoukuRTCEngine.AliRtcNetworkQuality oldQuality, YoukuRTCEngine.AliRtcNetworkQuality newQuality);

    /**
     * @param type
     */
    void onBye(int type);

    /**
     * @param aliParticipantInfo
     * @param count
     */
    void onParticipantUnsubscribeNotify(AliParticipantInfo[] aliParticipantInfo, int count);

    /**
     * Occurs when a remote user unpublishes its track.
     * @param engine The engine.
     * @param list The user id who has unpublished track.
     */
    void onRemoteUserUnPublish(YoukuRTCEngine engine, String list);
}
