// Stand-in for the AliRTC SDK: events about remote users and streams.
package com.alivc.rtc;

import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;
import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliStatusInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;

public abstract class AliRtcEngineNotify {
    /**
     * The stub engine stores this listener but calls none of its methods, so no remote-user, track
     * or first-frame event ever arrives, unlike with the SDK.
     */
    public void onRemoteUserOnLineNotify(String uid) {
    }

    public void onRemoteUserOffLineNotify(String uid) {
    }

    public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
            AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onSubscribeChangedNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
            AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onRemoteUserUnPublish(AliRtcEngine engine, String uid) {
    }

    public void onParticipantSubscribeNotify(AliSubscriberInfo[] infos, int count) {
    }

    public void onParticipantUnsubscribeNotify(AliParticipantInfo[] infos, int count) {
    }

    public void onParticipantStatusNotify(AliStatusInfo[] infos, int count) {
    }

    public void onFirstFramereceived(String uid, String stream, String track, int timeCost) {
    }

    public void onFirstPacketSent(String uid, String stream, String track, int timeCost) {
    }

    public void onFirstPacketReceived(String uid, String stream, String track, int timeCost) {
    }

    public void onFirstLocalVideoFrameDrawn() {
    }

    public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onUserAudioMuted(String uid, boolean muted) {
    }

    public void onUserVideoMuted(String uid, boolean muted) {
    }

    public void onUserAudioInterruptedBegin(String uid) {
    }

    public void onUserAudioInterruptedEnded(String uid) {
    }

    public void onUserWillResignActive(String uid) {
    }

    public void onUserWillBecomeActive(String uid) {
    }

    public void onAudioPlayingStateChanged(AliRtcEngine.AliRtcAudioPlayingStatus status, int code) {
    }

    public void onAliRtcStats(ALI_RTC_INTERFACE.AliRtcStats stats) {
    }

    public void onBye(int code) {
    }
}
