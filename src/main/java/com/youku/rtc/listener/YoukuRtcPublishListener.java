/*
 * Callback contract for RTC publishing: the publish and unpublish results, network quality,
 * warnings and errors, performance drops and recovery, and connection loss, retry and recovery.
 */
package com.youku.rtc.listener;

import com.alivc.rtc.AliRtcEngine;

/**
 * Publish-side events of the RTC engine for a push controller.
 */
public interface YoukuRtcPublishListener {
    void onPublishResult(int result, String publishId);

    void onUnpublishResult(int result);

    /**
     * Quality for the given uid is reported separately for the upload and download directions.
     */
    void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality,
            AliRtcEngine.AliRtcNetworkQuality downQuality);

    void onNetworkQualityProbeTest(AliRtcEngine.AliRtcNetworkQuality quality);

    void onOccurWarning(int warn);

    void onOccurError(int error);

    void onPerformanceLow();

    void onPermormanceRecovery();

    void onConnectionLost();

    void onTryToReconnect();

    void onConnectionRecovery();
}
