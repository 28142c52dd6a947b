/*
 * Declares the metric schemas the live SDK reports through AppMonitor and registers them. There
 * are four monitors, all under the module "LiveSDK": startUpload, uploading, uploadingFail and
 * uploadEnd. Each registerMONITORn builds a DimensionSet of descriptive keys and a MeasureSet of
 * numeric keys from the shared string constants and registers them. It then records the
 * registration in its own private static flag, so repeat calls only log and return. The string
 * values, not the constant names, are the keys AppMonitor receives, so renaming a constant leaves
 * reports unchanged while editing a string changes the key.
 */
package com.youku.lflivecontroller.utils;

import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

public class LFLiveAPM {

    /**
     * Module name passed by all four register calls; changing it moves every monitor at once.
     */
    public static final String LFLIVE_APM_MODULE_NAME="LiveSDK";

    public static final String LFLIVE_APM_MONITOR_1="startUpload";
    /**
     * Set only after AppMonitor.register returns, so if that call throws, the flag stays false and
     * the next call tries again.
     */
    private static boolean isMonitor1Registered=false;

    /**
     * timestamp, uid, liveID, screenID, sessionID, sdkVer, streamName and liveType appear in all
     * four dimension sets; the other dimensions are chosen per monitor.
     */
    public static final String LFLIVE_APM_DIM_UTC_TIMESTAMP="timestamp";
    public static final String LFLIVE_APM_DIM_UID="uid";
    public static final String LFLIVE_APM_DIM_LIVEID="liveID";
    public static final String LFLIVE_APM_DIM_SCREENID="screenID";
    public static final String LFLIVE_APM_DIM_SESSIONID="sessionID";
    public static final String LFLIVE_APM_DIM_SDKVER="sdkVer";
    public static final String LFLIVE_APM_DIM_STREAMNAME="streamName";
    /**
     * Of the four register methods, only registerMONITOR1 adds this key.
     */
    public static final String LFLIVE_APM_DIM_STREAM_URL="streamPushURL";
    public static final String LFLIVE_APM_DIM_LIVETYPE="liveType";
    public static final String LFLIVE_APM_DIM_VIDEO_TARGET_FPS="videoFrameRate";
    public static final String LFLIVE_APM_DIM_AUDIO_TARGET_SAMPLERATE="audioSampleRate";
    public static final String LFLIVE_APM_DIM_VIDEO_SIZE="videoSize";
    public static final String LFLIVE_APM_DIM_VIDEO_TARGET_BPS="videoBitrate";
    /**
     * Only registerMONITOR2 adds this key, and it adds it as a dimension rather than a measure.
     */
    public static final String LFLIVE_APM_DIM_VIDEO_DECLINE_BITRATE="declineVideoBitrate";
    public static final String LFLIVE_APM_DIM_VIDEO_CODEC="videoCodec";
    public static final String LFLIVE_APM_DIM_VIDEO_CODEC_MODE="videoCodecMode";
    public static final String LFLIVE_APM_DIM_AUDIO_CAPTURE_FORMAT="audioCaptureFormat";
    public static final String LFLIVE_APM_DIM_AUDIO_CODEC="audioCodec";
    public static final String LFLIVE_APM_DIM_AUDIO_TARGET_BPS="audioBitrate";
    /**
     * Background and interactive mode are dimensions of monitors 2 and 3 only; startUpload and
     * uploadEnd do not carry them.
     */
    public static final String LFLIVE_APM_DIM_BACKGROUND_MODE="backgroundMode";
    public static final String LFLIVE_APM_DIM_INTERACTIVE_MODE="interactiveMode";
    /**
     * Error code, error message and client IP are dimensions of monitors 1 to 3 but not of
     * uploadEnd.
     */
    public static final String LFLIVE_APM_DIM_ERROR_CODE="errorCode";
    public static final String LFLIVE_APM_DIM_ERROR_CODE_MSG="errorCodeMsg";
    public static final String LFLIVE_APM_DIM_CLIENT_IP="clientIp";

    /**
     * The log counter is a measure of all four monitors, and the four CPU and memory keys are
     * measures of monitors 1 to 3; videoEncodeParams is used only by startUpload.
     */
    public static final String LFLIVE_APM_ME_LOG_COUNTER="logCounter";
    public static final String LFLIVE_APM_ME_VIDEO_ENCODE_PARS="videoEncodeParams";
    public static final String LFLIVE_APM_ME_SYS_CPU_RATIO="sysCPU";
    public static final String LFLIVE_APM_ME_APP_CPU_RATIO="appCPU";
    public static final String LFLIVE_APM_ME_SYS_MEM_RATIO="sysMem";
    public static final String LFLIVE_APM_ME_APP_MEM_RATIO="appMem";

    /**
     * Registers startUpload with 21 dimensions and 6 measures, the only schema that carries the
     * stream URL and the target encoding settings (frame rate, sample rate, size, bitrates,
     * codecs) as dimensions.
     */
    public static void registerMONITOR1(){
        if(isMonitor1Registered){
            // A second call in the same process only logs, so the sets are built and registered at
            // most once per successful registration.
            Log.i("apm","LiveSDK monitor1 is registed!");
            return;
        }
        DimensionSet dimSet=DimensionSet.create();
        dimSet.addDimension(LFLIVE_APM_DIM_UTC_TIMESTAMP);
        dimSet.addDimension(LFLIVE_APM_DIM_UID);
        dimSet.addDimension(LFLIVE_APM_DIM_LIVEID);
        dimSet.addDimension(LFLIVE_APM_DIM_SCREENID);
        dimSet.addDimension(LFLIVE_APM_DIM_SESSIONID);
        dimSet.addDimension(LFLIVE_APM_DIM_SDKVER);
        dimSet.addDimension(LFLIVE_APM_DIM_STREAMNAME);
        dimSet.addDimension(LFLIVE_APM_DIM_STREAM_URL);
        dimSet.addDimension(LFLIVE_APM_DIM_LIVETYPE);
        dimSet.addDimension(LFLIVE_APM_DIM_VIDEO_TARGET_FPS);
        dimSet.addDimension(LFLIVE_APM_DIM_AUDIO_TARGET_SAMPLERATE);
        dimSet.addDimension(LFLIVE_APM_DIM_VIDEO_SIZE);
        dimSet.addDimension(LFLIVE_APM_DIM_VIDEO_TARGET_BPS);
        dimSet.addDimension(LFLIVE_APM_DIM_VIDEO_CODEC);
        dimSet.addDimension(LFLIVE_APM_DIM_VIDEO_CODEC_MODE);
        dimSet.addDimension(LFLIVE_APM_DIM_AUDIO_CAPTURE_FORMAT);
        dimSet.addDimension(LFLIVE_APM_DIM_AUDIO_CODEC);
        dimSet.addDimension(LFLIVE_APM_DIM_AUDIO_TARGET_BPS);
        dimSet.addDimension(LFLIVE_APM_DIM_ERROR_CODE);
        dimSet.addDimension(LFLIVE_APM_DIM_ERROR_CODE_MSG);
        dimSet.addDimension(LFLIVE_APM_DIM_CLIENT_IP);

        MeasureSet meSet=MeasureSet.create();
        meSet.addMeasure(LFLIVE_APM_ME_LOG_COUNTER);
        meSet.addMeasure(LFLIVE_APM_ME_VIDEO_ENCODE_PARS);
        meSet.addMeasure(LFLIVE_APM_ME_SYS_CPU_RATIO);
        meSet.addMeasure(LFLIVE_APM_ME_APP_CPU_RATIO);
        meSet.addMeasure(LFLIVE_APM_ME_SYS_MEM_RATIO);
        meSet.addMeasure(LFLIVE_APM_ME_APP_MEM_RATIO);

        AppMonitor.register(LFLIVE_APM_MODULE_NAME,LFLIVE_APM_MONITOR_1,meSet,dimSet,true);
        isMonitor1Registered=true;
    }

    public static final String LFLIVE_APM_MONITOR_2="uploading";
    /**
     * Each monitor has its own flag, so registering one monitor never marks or registers another.
     */
    private static boolean isMonitor2Registered=false;

    /**
     * Per-stage pipeline measures for video and audio; of the four monitors, only uploading adds
     * them.
     */
    public static final String LFLIVE_APM_ME_VIDEO_REAL_CAPTURE_FPS="videoCaptureFPS";
    public static final String LFLIVE_APM_ME_VIDEO_PROCESS_TIME="videoProcessTime";
    public static final String LFLIVE_APM_ME_VIDEO_ENCODE_INPUT_FPS="videoEncodeFPS";
    public static final String LFLIVE_APM_ME_VIDEO_ENCODE_OUTPUT_FPS="videoEncodedFPS";
    public static final String LFLIVE_APM_ME_VIDEO_ENCODE_OUTPUT_BPS="videoEncodedBitrate";
    public static final String LFLIVE_APM_ME_VIDEO_ENCODE_TARGET_BPS="videoTargetBitrate";
    public static final String LFLIVE_APM_ME_VIDEO_ENCODE_TIME="videoEncodeTime";

    public static final String LFLIVE_APM_ME_AUDIO_CAPTURE_FPS="audioCaptureFPS";
    public static final String LFLIVE_APM_ME_AUDIO_PROCESS_TIME="audioProcessTime";
    public static final String LFLIVE_APM_ME_AUDIO_ENCODE_FPS="audioEncodeFPS";
    public static final String LFLIVE_APM_ME_AUDIO_CAPTURE_SAMPLES="audioCaptureSamplesPerFrame";
    public static final String LFLIVE_APM_ME_AUDIO_ENCODE_TIME="audioEncodeTime";
    public static final String LFLIVE_APM_ME_AUDIO_ENCODE_SAMPLES="audioEncodeSamplesPerFrame";
    public static final String LFLIVE_APM_ME_AUDIO_ENCODE_OUTPUT_BPS="audioEncodedBitrate";

    /**
     * This key is reported as "sentAudioBitrate", and LFLIVE_APM_ME_SENT_VIDEO_BYTES as
     * "sentVideoBitrate"; AppMonitor sees these strings, not the constant names.
     */
    public static final String LFLIVE_APM_ME_SENT_AUDIO_BYTES="sentAudioBitrate";
    /**
     * The two remaining-buffer keys are also measures of uploadingFail, together with RTT,
     * loseRate and bandwidth.
     */
    public static final String LFLIVE_APM_ME_UNSENT_AUDIO_BUFFER_TIME="remainingAudioBufferDuration";
    public static final String LFLIVE_APM_ME_SENT_AUDIO_PACK="sentAudioPack";
    public static final String LFLIVE_APM_ME_NACK_AUDIO_PACK="nackAudioPack";
    public static final String LFLIVE_APM_ME_FEC_AUDIO_PACK="fecAudioPack";
    public static final String LFLIVE_APM_ME_SENT_AUDIO_RTCP_PACK="sentAudioRtcpPack";
    public static final String LFLIVE_APM_ME_RECV_AUDIO_RTCP_PACK="recvAudioRtcpPack";

    public static final String LFLIVE_APM_ME_SENT_VIDEO_BYTES="sentVideoBitrate";
    public static final String LFLIVE_APM_ME_UNSENT_VIDEO_BUFFER_TIME="remainingVideoBufferDuration";
    public static final String LFLIVE_APM_ME_SENT_VIDEO_PACK="sentVideoPack";
    public static final String LFLIVE_APM_ME_NACK_VIDEO_PACK="nackVideoPack";
    public static final String LFLIVE_APM_ME_FEC_VIDEO_PACK="fecVideoPack";
    public static final String LFLIVE_APM_ME_SENT_VIDEO_RTCP_PACK="sentVideoRtcpPack";
    public static final String LFLIVE_APM_ME_RECV_VIDEO_RTCP_PACK="recvVideoRtcpPack";

    /**
     * Network measures, added by both uploading and uploadingFail.
     */
    public static final String LFLIVE_APM_ME_NET_RTT="RTT";
    public static final String LFLIVE_APM_ME_LOSS_RATE="loseRate";
    public static final String LFLIVE_APM_ME_NET_BANDWIDTH="bandwidth";

    /**
     * Registers uploading with 14 dimensions and 36 measures. Compared with startUpload it drops
     * the stream URL and every encoding-setting dimension, and it adds background mode,
     * interactive mode and declineVideoBitrate.
     */
    public static void registerMONITOR2(){
        if(isMonitor2Registered){
            Log.i("apm","LiveSDK monitor2 is registed!");
            return;
        }
        DimensionSet dimSet=DimensionSet.create();
        dimSet.addDimension(LFLIVE_APM_DIM_UTC_TIMESTAMP);
        dimSet.addDimension(LFLIVE_APM_DIM_UID);
        dimSet.addDimension(LFLIVE_APM_DIM_LIVEID);
        dimSet.addDimension(LFLIVE_APM_DIM_SCREENID);
        dimSet.addDimension(LFLIVE_APM_DIM_SESSIONID);
        dimSet.addDimension(LFLIVE_APM_DIM_SDKVER);
        dimSet.addDimension(LFLIVE_APM_DIM_STREAMNAME);
        dimSet.addDimension(LFLIVE_APM_DIM_LIVETYPE);
        dimSet.addDimension(LFLIVE_APM_DIM_BACKGROUND_MODE);
        dimSet.addDimension(LFLIVE_APM_DIM_INTERACTIVE_MODE);
        dimSet.addDimension(LFLIVE_APM_DIM_ERROR_CODE);
        dimSet.addDimension(LFLIVE_APM_DIM_ERROR_CODE_MSG);
        dimSet.addDimension(LFLIVE_APM_DIM_CLIENT_IP);
        dimSet.addDimension(LFLIVE_APM_DIM_VIDEO_DECLINE_BITRATE);

        MeasureSet meSet=MeasureSet.create();
        meSet.addMeasure(LFLIVE_APM_ME_LOG_COUNTER);
        meSet.addMeasure(LFLIVE_APM_ME_SYS_CPU_RATIO);
        meSet.addMeasure(LFLIVE_APM_ME_APP_CPU_RATIO);
        meSet.addMeasure(LFLIVE_APM_ME_SYS_MEM_RATIO);
        meSet.addMeasure(LFLIVE_APM_ME_APP_MEM_RATIO);
        meSet.addMeasure(LFLIVE_APM_ME_VIDEO_REAL_CAPTURE_FPS);
        meSet.addMeasure(LFLIVE_APM_ME_VIDEO_PROCESS_TIME);
        meSet.addMeasure(LFLIVE_APM_ME_VIDEO_ENCODE_INPUT_FPS);
        meSet.addMeasure(LFLIVE_APM_ME_VIDEO_ENCODE_OUTPUT_FPS);
        meSet.addMeasure(LFLIVE_APM_ME_VIDEO_ENCODE_OUTPUT_BPS);
        meSet.addMeasure(LFLIVE_APM_ME_VIDEO_ENCODE_TARGET_BPS);
        meSet.addMeasure(LFLIVE_APM_ME_VIDEO_ENCODE_TIME);
        meSet.addMeasure(LFLIVE_APM_ME_AUDIO_CAPTURE_FPS);
        meSet.addMeasure(LFLIVE_APM_ME_AUDIO_PROCESS_TIME);
        meSet.addMeasure(LFLIVE_APM_ME_AUDIO_ENCODE_FPS);
        meSet.addMeasure(LFLIVE_APM_ME_AUDIO_CAPTURE_SAMPLES);
        meSet.addMeasure(LFLIVE_APM_ME_AUDIO_ENCODE_TIME);
        meSet.addMeasure(LFLIVE_APM_ME_AUDIO_ENCODE_SAMPLES);
        meSet.addMeasure(LFLIVE_APM_ME_AUDIO_ENCODE_OUTPUT_BPS);

        // Sending statistics follow in the same order for audio and then video: sent amount,
        // remaining buffer, sent, nack, fec and RTCP packet counts, then the network measures.
        meSet.addMeasure(LFLIVE_APM_ME_SENT_AUDIO_BYTES);
        meSet.addMeasure(LFLIVE_APM_ME_UNSENT_AUDIO_BUFFER_TIME);
        meSet.addMeasure(LFLIVE_APM_ME_SENT_AUDIO_PACK);
        meSet.addMeasure(LFLIVE_APM_ME_NACK_AUDIO_PACK);
        meSet.addMeasure(LFLIVE_APM_ME_FEC_AUDIO_PACK);
        meSet.addMeasure(LFLIVE_APM_ME_SENT_AUDIO_RTCP_PACK);
        meSet.addMeasure(LFLIVE_APM_ME_RECV_AUDIO_RTCP_PACK);
        meSet.addMeasure(LFLIVE_APM_ME_SENT_VIDEO_BYTES);
        meSet.addMeasure(LFLIVE_APM_ME_UNSENT_VIDEO_BUFFER_TIME);
        meSet.addMeasure(LFLIVE_APM_ME_SENT_VIDEO_PACK);
        meSet.addMeasure(LFLIVE_APM_ME_NACK_VIDEO_PACK);
        meSet.addMeasure(LFLIVE_APM_ME_FEC_VIDEO_PACK);
        meSet.addMeasure(LFLIVE_APM_ME_SENT_VIDEO_RTCP_PACK);
        meSet.addMeasure(LFLIVE_APM_ME_RECV_VIDEO_RTCP_PACK);
        meSet.addMeasure(LFLIVE_APM_ME_NET_RTT);
        meSet.addMeasure(LFLIVE_APM_ME_LOSS_RATE);
        meSet.addMeasure(LFLIVE_APM_ME_NET_BANDWIDTH);

        AppMonitor.register(LFLIVE_APM_MODULE_NAME,LFLIVE_APM_MONITOR_2,meSet,dimSet,true);
        isMonitor2Registered=true;
    }

    public static final String LFLIVE_APM_MONITOR_3= "uploadingFail";
    private static boolean isMonitor3Registered=false;

    /**
     * Registers uploadingFail with 16 dimensions and 10 measures. Of the codec settings it keeps
     * only audio capture format, video codec and video codec mode. Its measures are limited to log
     * count, CPU, memory, remaining buffers and network, with none of the per-stage pipeline
     * figures.
     */
    public static void registerMONITOR3(){
        if(isMonitor3Registered){
            Log.i("apm","LiveSDK monitor3 is registed!");
            return;
        }
        DimensionSet dimSet=DimensionSet.create();
        dimSet.addDimension(LFLIVE_APM_DIM_UTC_TIMESTAMP);
        dimSet.addDimension(LFLIVE_APM_DIM_UID);
        dimSet.addDimension(LFLIVE_APM_DIM_LIVEID);
        dimSet.addDimension(LFLIVE_APM_DIM_SCREENID);
        dimSet.addDimension(LFLIVE_APM_DIM_SESSIONID);
        dimSet.addDimension(LFLIVE_APM_DIM_SDKVER);
        dimSet.addDimension(LFLIVE_APM_DIM_STREAMNAME);
        dimSet.addDimension(LFLIVE_APM_DIM_LIVETYPE);
        dimSet.addDimension(LFLIVE_APM_DIM_AUDIO_CAPTURE_FORMAT);
        dimSet.addDimension(LFLIVE_APM_DIM_VIDEO_CODEC);
        dimSet.addDimension(LFLIVE_APM_DIM_VIDEO_CODEC_MODE);
        dimSet.addDimension(LFLIVE_APM_DIM_BACKGROUND_MODE);
        dimSet.addDimension(LFLIVE_APM_DIM_INTERACTIVE_MODE);
        dimSet.addDimension(LFLIVE_APM_DIM_ERROR_CODE);
        dimSet.addDimension(LFLIVE_APM_DIM_ERROR_CODE_MSG);
        dimSet.addDimension(LFLIVE_APM_DIM_CLIENT_IP);

        MeasureSet meSet=MeasureSet.create();
        meSet.addMeasure(LFLIVE_APM_ME_LOG_COUNTER);
        meSet.addMeasure(LFLIVE_APM_ME_SYS_CPU_RATIO);
        meSet.addMeasure(LFLIVE_APM_ME_APP_CPU_RATIO);
        meSet.addMeasure(LFLIVE_APM_ME_SYS_MEM_RATIO);
        meSet.addMeasure(LFLIVE_APM_ME_APP_MEM_RATIO);
        meSet.addMeasure(LFLIVE_APM_ME_UNSENT_AUDIO_BUFFER_TIME);
        meSet.addMeasure(LFLIVE_APM_ME_UNSENT_VIDEO_BUFFER_TIME);
        meSet.addMeasure(LFLIVE_APM_ME_NET_RTT);
        meSet.addMeasure(LFLIVE_APM_ME_LOSS_RATE);
        meSet.addMeasure(LFLIVE_APM_ME_NET_BANDWIDTH);

        AppMonitor.register(LFLIVE_APM_MODULE_NAME,LFLIVE_APM_MONITOR_3,meSet,dimSet,true);
        isMonitor3Registered=true;
    }

    public static final String LFLIVE_APM_MONITOR_4 = "uploadEnd";
    private static boolean isMonitor4Registered=false;

    /**
     * These three measures belong only to uploadEnd.
     */
    public static final String LFLIVE_APM_ME_LIVE_DURATION="liveTime";
    public static final String LFLIVE_APM_ME_RELIVING_TIMES="liveReconnectTimes";
    public static final String LFLIVE_APM_ME_INTERACTIVE_TIMES="liveInteractiveTimes";

    /**
     * Registers uploadEnd with the smallest schema: the eight shared identity dimensions and 4
     * measures, the log counter plus live duration, reconnect count and interactive count.
     */
    public static void registerMONITOR4(){
        if(isMonitor4Registered){
            Log.i("apm","LiveSDK monitor4 is registed!");
            return;
        }
        DimensionSet dimSet=DimensionSet.create();
        dimSet.addDimension(LFLIVE_APM_DIM_UTC_TIMESTAMP);
        dimSet.addDimension(LFLIVE_APM_DIM_UID);
        dimSet.addDimension(LFLIVE_APM_DIM_LIVEID);
        dimSet.addDimension(LFLIVE_APM_DIM_SCREENID);
        dimSet.addDimension(LFLIVE_APM_DIM_SESSIONID);
        dimSet.addDimension(LFLIVE_APM_DIM_SDKVER);
        dimSet.addDimension(LFLIVE_APM_DIM_STREAMNAME);
        dimSet.addDimension(LFLIVE_APM_DIM_LIVETYPE);

        MeasureSet meSet=MeasureSet.create();
        meSet.addMeasure(LFLIVE_APM_ME_LOG_COUNTER);
        meSet.addMeasure(LFLIVE_APM_ME_LIVE_DURATION);
        meSet.addMeasure(LFLIVE_APM_ME_RELIVING_TIMES);
        meSet.addMeasure(LFLIVE_APM_ME_INTERACTIVE_TIMES);

        AppMonitor.register(LFLIVE_APM_MODULE_NAME,LFLIVE_APM_MONITOR_4,meSet,dimSet,true);
        isMonitor4Registered=true;
    }
}
