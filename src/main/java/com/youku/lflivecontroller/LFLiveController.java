/*
 * Drives a live upload session over one of three transports, picked by the stream type given to
 * setStreamInfo: RTP through LFLiveEngineAdapter and LfRtpProcessor, RTMP through RtmpSender and
 * LFRtmpProcessor, or ARTP by publishing on mRtcEngine. setStreamInfo must come first, because it
 * sets mStreamType, builds the audio and video configurations and, for RTMP, creates mWorkHandler
 * and the network receiver that startLive relies on. The public calls startLive, pauseLive,
 * resumeLive and stopLive are gated by mLiveState, while the RTP path also tracks mState as engine
 * callbacks move it between PREPARED, CONNECTING, LIVING and INIT. Transport callbacks update
 * shared counters and reach OnLiveListener through mHandler, APM records are committed from
 * mAPMHandler, and JSON events are posted with OkHttp from background threads. For RTP the bitrate
 * and fps follow each bandwidth estimate, while for RTMP a one-second timer samples sender
 * throughput and moves the encoder fps and bitrate.
 */
package com.youku.lflivecontroller;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alivc.rtc.AliRtcEngine;
import com.garbeto.lfrtmpengine.common.ReporterUtils;
import com.garbeto.lfrtmpengine.uploader.RtmpSender;
import com.garbeto.rtc.common.CommonUtils;
import com.garbeto.rtc.common.LiveRtpLog;
import com.garbeto.rtc.common.ReportModule;
import com.garbeto.rtc.uploader.LFLiveEngineAdapter;
import com.garbeto.rtc.uploader.LFRtpLiveAdvancedParams;
import com.garbeto.rtc.uploader.LFRtpLiveEventListener;
import com.garbeto.rtc.uploader.LFRtpLiveParam;
import com.garbeto.rtc.uploader.LfRtpProcessor;
import com.garbeto.rtc.uploader.LiveRtpConstant;
import com.garbeto.rtc.uploader.SendReport;
import com.youku.laifeng.capture.ICaptureListener;
import com.youku.laifeng.capture.camera.CameraInfo;
import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;
import com.youku.laifeng.livebase.controller.LiveController2;
import com.youku.laifeng.livebase.data.StreamInfo;
import com.youku.laifeng.livebase.listener.LFLiveNetStatus;
import com.youku.laifeng.livebase.listener.OnLiveListener;
import com.youku.laifeng.livebase.utils.LFLiveYKRtcVideoProfiles;
import com.youku.lflivecontroller.rtmp.LFRtmpDiamondConfig;
import com.youku.lflivecontroller.rtmp.LFRtmpProcessor;
import com.youku.lflivecontroller.utils.LFLiveAPM;
import com.youku.lflivecontroller.utils.LFLiveNetwork;
import com.youku.rtc.YoukuRTCEngine;
import com.youku.rtc.listener.YoukuRtcPublishListener;
import com.youku.ykmediasdk.listener.YKMPluginCommonListener;
import com.youku.ykmediasdk.plugin.YKMPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;

public class LFLiveController extends LiveController2 {

    private String LOG_TAG = "LFLiveController";

    /**
     * Endpoint for the JSON EventCollect uploads made by reportGlobalInfo and reportEvent; each
     * body is an object whose EventCollect array holds one params object.
     */
    private static final String GLOBALINFO_POST_URL = "https://stats.example/v1/log/sdk/event/collect";
    /**
     * Endpoint for the per-estimate encoder report sent from onVideoEstimate; it holds the same
     * value as GLOBALINFO_POST_URL, so both report kinds reach one collector and are told apart by
     * their event field.
     */
    private static final String ENCODER_POST_URL = "https://stats.example/v1/log/sdk/event/collect";
    /**
     * Sent as rtmp_sdk_version in every RTMP event and as sdkVer in the APM records when the
     * stream type is RTMP; the RTP path reports the engine's own getSdkVersion instead.
     */
    private static final String VERSION_2 = "2.0.0.0";
    /**
     * Template for the log-control query in reportGlobalInfo; String.format fills the three string
     * slots in order with the stream id, the alias and the user id, and the JSON answer may carry
     * new upload limits.
     */
    private static final String LOG_CONTROL_URL = "https://logcontrol.example/log_control/v1/request_log_level/client?stream_id=%1s&alias=%2s&client_type=uploader&device_id=%3s&os_platform=android";

    /**
     * Tuning for the RTMP adaptive loop: kSamplingInterval is the period in seconds of
     * TimerTaskDoSample, kSamplingSize the number of samples kept in mSamples, kMinTimeLength the
     * send-list backlog in ms above which doQualityControl lowers fps, and kMaxTimeLength the
     * backlog above which doSample drops expired frames. These are static and not final, so a
     * change affects every controller instance.
     */
    static int kSamplingInterval = 1;
    static int kSamplingSize = 3;
    static int kQualityInterval = 3;
    static int kExcellentCondition = 2;
    static int kMaxTimeLength = 30 * 1000;
    static int kMinTimeLength = 3 * 1000;
    static int kMaxFrameCount = 15;
    static int kMinFrameCount = 10;
    static int kMinRealFrameCount = 10;

    /**
     * Public lifecycle gate: startLive moves INIT to START, pauseLive START to PUASE, resumeLive
     * PUASE back to START, and stopLive any other state back to INIT; each method returns early,
     * with only a log line, when called in the wrong state.
     */
    private enum LiveControllerState {
        INIT,
        START,
        PUASE
    }

    private LiveControllerState mLiveState;

    /**
     * Starts the work thread behind mHandler and the APM thread behind mAPMHandler at once, so
     * callbacks can be posted before any stream type is chosen; the RTMP thread behind
     * mWorkHandler is created later by setStreamInfo.
     */
    public LFLiveController(Context context) {
        super(context);
        mContext = context;
        mLiveState = LiveControllerState.INIT;

        // The thread has to be started before getLooper is called, since its looper only exists
        // once the thread runs.
        mHandlerThread = new HandlerThread("LFWorkThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        // The four APM monitors are registered here, once per controller, before any reportMONITOR
        // method can commit a record to them.
        LFLiveAPM.registerMONITOR1();
        LFLiveAPM.registerMONITOR2();
        LFLiveAPM.registerMONITOR3();
        LFLiveAPM.registerMONITOR4();

        // APM records are built and committed on this separate thread, so statistics calls do not
        // hold up listener callbacks queued on mHandler.
        mAPMThread = new HandlerThread("LiveSDK_APM");
        mAPMThread.start();
        mAPMHandler = new Handler(mAPMThread.getLooper());
    }

    /**
     * RTP-only connection state, separate from mLiveState: setStreamInfo and stopLive leave it
     * PREPARED, startLive sets CONNECTING, startSopCast sets LIVING, and releaseLive or an engine
     * error drops it to INIT; engine failures inside connectRtpServer put it back to PREPARED.
     */
    private enum RTPLiveState {
        INIT,
        PREPARED,
        CONNECTING,
        RECONNECTING,
        LIVING,
    }

    private Context mContext;
    private RTPLiveState mState;
    private StreamInfo mStreamInfo;
    private LFLiveEngineAdapter mLiveEngine;
    private YoukuRTCEngine mRtcEngine;
    private OnLiveListener mLiveListener;
    private LfRtpProcessor mRtpProcessor;
    private LFRtmpProcessor mRtmpProcessor;
    private LFRtpLiveAdvancedParams mUploadParams;
    /**
     * Defaults to RTP until setStreamInfo copies the type from the StreamInfo; every lifecycle
     * method branches on this value, and for a type outside the handled ones all type-specific
     * branches are skipped.
     */
    private StreamInfo.STREAM_TYPE mStreamType = StreamInfo.STREAM_TYPE.STREAM_RTP;
    private RtmpSender mRtmpSender;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    private HandlerThread mAPMThread = null;
    private Handler mAPMHandler = null;
    /**
     * Set by pauseLive and cleared by resumeLive and startLive for RTP; while true,
     * onVideoEstimate stops adjusting the encoder, and startSopCast re-applies the base pause if
     * the pause arrived while connecting.
     */
    private boolean isPaused;
    /**
     * Passed into LFRtpLiveParam, so a change only takes effect at the next connectRtpServer.
     */
    private int mLogLevel;
    /**
     * Device id from the utdid entry of the stream's extra params; it stays empty when that entry
     * is absent, and it is sent in the encoder and counter reports.
     */
    private String mUtdid = "";

    /**
     * Total ms spent reconnecting in the session; an interval opens at the first reconnect event,
     * when mRetryBeginAnchorMs is still 0, and its length is added here when the connection comes
     * back.
     */
    private long mRetryDurationMs = 0;
    private long mRetryBeginAnchorMs = 0;
    /**
     * SEI flags from setExtraParameters; startLive hands the RTP one to the engine and the RTMP
     * one to the processor.
     */
    private boolean mRtpSEIEnable = false;
    private boolean mRtmpSEIEnable = false;

    //APM
    private boolean mDisableAPM = false;
    /**
     * Last error code and message, shown in the startUpload, uploading and uploadingFail records;
     * each error source overwrites them just before posting reportMONITOR3.
     */
    private int mErrorCode = 0;
    private String mErrorMsg = "no error";
    /**
     * Incremented by every APM commit and sent as logCounter, so the records of one session can be
     * ordered; resetParamsInternal sets it back to 0.
     */
    private long mAPMLogCounter = 0L;
    private boolean mIsBackground = false;
    private boolean mIsInteractive = false;
    private int mInteractiveTimes = 0;
    private int mRTT = 0;
    private int mBandwidthBps = 0;
    private float mLossRate = 0;
    private long mLiveDuration = 0;
    private int mReLivingTimes = 0;
    private long mStartLiveAnchor = 0L;
    /**
     * Guards the 5-second mAPMLivingRunnable chain: only the first living event of a session
     * starts it, since a second start would double the uploading records.
     */
    private boolean mIsReportLiving = false;
    /**
     * Makes reportMONITOR1 run once per session, on whichever comes first of RTP onLiving, RTP
     * onReliving, RTMP onConnected or ARTP publish success.
     */
    private boolean mReportStartUpload = false;
    //for APM
    private String mSessionId = "";
    /**
     * Bitrate and fps last applied to the encoder by the adaptive code of either transport; the
     * uploading record compares mVideoRealBps with the target bitrate.
     */
    private int mVideoRealBps = 0;
    private int mVideoRealFps = 0;

    /**
     * Single-thread pool for the blocking report POSTs; it is made on first use and again after
     * clearThreadPool has shut it down and set it to null.
     */
    private ExecutorService mReportThreadPool;
    /**
     * LIVEMODE or INTERACTIVEMODE as set by setInteractiveMode; onVideoEstimate uses it to choose
     * between the normal and the interactive kbps and fps ranges.
     */
    private int mLivingMode = LFLiveEngineAdapter.LIVEMODE;
    /**
     * Passed to the engine in LFRtpLiveParam; with version 2 and an empty lapi address,
     * setStreamInfo fills in a default address.
     */
    private int mLapiVersion = 2;
    /**
     * Fps given to the encoder by the previous estimate; the starting -1 means the boost test in
     * onVideoEstimate compares against -4 on the first estimate.
     */
    private int mVideoLastSetEncodeFps = -1;
    /**
     * Made once by genLiveSessionId and cleared neither by resetParamsInternal nor by stopLive, so
     * all sessions of this controller send the same id to ReportModule.
     */
    private String mLiveSessionId = "";
    /**
     * Period of liveStatusTimerRunnable, in ms.
     */
    private int ROTATION_TIME = 20*1000; // 20 seconds
    /**
     * Flips on each estimate that reaches the report step, so only every second such estimate
     * sends an encoder report.
     */
    private boolean mRTPReportFlag = false;

    /**
     * Passed to mLiveEngine.startLive in connectRtpServer; set by setRTPLocalVideo.
     */
    private boolean mIsEnableLocalVideo = true;

    /**
     * Result of the engine's upload scheduling, stored by onUploadScheduleComplete and sent by
     * reportExtraLog; false and -1 mean no result has arrived in this session.
     */
    private boolean mRTPScheduleComplete = false;
    private int mRTPScheduleResult = -1;

    //rtp upload kbps range
    private int mRtpUploadMaxKbps = 1300;
    /**
     * Normal-mode RTP bounds: onVideoEstimate clamps each estimate between the min and max kbps
     * and derives fps from them; setExtraParameters can override them, and setStreamInfo takes the
     * widest of both mode ranges for the video configuration.
     */
    private int mRtpUploadMinKbps = 800;
    //rtp upload fps range
    private int mRtpUploadMaxFps = 20;
    /**
     * Normal-mode fps bounds used by onVideoEstimate; the fps it derives never goes below the min,
     * but its boost of 2 can take it above the max.
     */
    private int mRtpUploadMinFps = 10;

    //rtp upload interactive kbps range
    private int mRtpUploadInteractiveMaxKbps = 1000;
    /**
     * Interactive-mode counterparts of the ranges above, used while mLivingMode is
     * INTERACTIVEMODE.
     */
    private int mRtpUploadInteractiveMinKbps = 400;
    //rtp upload interactive fps range
    private int mRtpUploadInteractiveMaxFps = 18;
    private int mRtpUploadInteractiveMinFps = 10;

    /**
     * Returns the cached id when one exists, otherwise makes a random UUID and keeps it for later
     * calls.
     */
    private String genLiveSessionId() {
        if(!mLiveSessionId.isEmpty()) {
            return mLiveSessionId;
        }

        mLiveSessionId = UUID.randomUUID().toString();
        return mLiveSessionId;
    }

    /***push to background, when in living state, after 3 minutes we will stop living***/
    private Runnable backgroundStopSopCast = new Runnable() {
        @Override
        public void run() {
            // Runs on mHandler three minutes after pauseLive; it only stops a session still
            // connecting or living, and goes through the public stopLive so the full teardown and
            // the end record happen. resumeLive removes it before it fires.
            if (mState == RTPLiveState.CONNECTING || mState == RTPLiveState.LIVING) {
                LiveRtpLog.d("Background stop Live");
                stopLive();
            }
        }
    };

    /**
     * Sends a status report with the current send rate and reschedules itself every ROTATION_TIME;
     * once mState leaves LIVING, or the engine or stream info is gone, it stops rescheduling, and
     * stopLive also removes it from mHandler.
     */
    private Runnable liveStatusTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState == RTPLiveState.LIVING && mStreamInfo != null && mLiveEngine != null) {
                // Integer.valueOf needs the app id to be a decimal string; otherwise it throws on
                // the mHandler thread.
                ReportModule.LiveStatusTimer(
                        mContext,
                        mLiveEngine.getSdkVersion(),
                        "AndroidSDK",
                        String.valueOf(mStreamInfo.getUserId()),
                        genLiveSessionId(),
                        Integer.valueOf(mStreamInfo.getAppId()),
                        mStreamInfo.getAlias(),
                        mLiveEngine.getSendKbps(),
                        getCameraName());
                mHandler.postDelayed(liveStatusTimerRunnable, ROTATION_TIME);
            }
        }
    };

    /**
     * Receives RTP engine events on the engine's thread; listener calls are posted to mHandler,
     * while counters and APM flags are updated right away on the calling thread.
     */
    private LFRtpLiveEventListener mLiveCallback = new LFRtpLiveEventListener() {

        @Override
        public void onConnecting(int msgid, String content) {
            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveListener.onConnecting();
                    }
                });
            }
        }

        // First success of a session: starts the startUpload record and the uploading loop once,
        // tells the listener, sends a success report to ReportModule with the upload address as
        // ip:udpport, and starts the status timer.
        @Override
        public void onLiving(int msgid, String content) {
            if (!mReportStartUpload) {
                mReportStartUpload = true;
                if (!mDisableAPM) {
                    mAPMHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reportMONITOR1();
                        }
                    });
                }
            }

            if (!mIsReportLiving) {
                mIsReportLiving = true;
                if (!mDisableAPM) {
                    mAPMHandler.postDelayed(mAPMLivingRunnable, 5 * 1000L);
                }
            }
            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the post runs, not when it was made, because stopLive or
                        // onError may have moved mState in between; a late post is then dropped.
                        if (mState == RTPLiveState.CONNECTING || mState == RTPLiveState.LIVING) {
                            mLiveListener.onLiving();
                        }
                    }
                });
            }

            // mStreamInfo is used here without a check, which relies on setStreamInfo having run
            // before startLive.
            if (mLiveEngine != null) {
                ReportModule.StartLiveSuccess(
                        mContext,
                        mLiveEngine.getSdkVersion(),
                        "AndroidSDK",
                        String.valueOf(mStreamInfo.getUserId()),
                        genLiveSessionId(),
                        Integer.valueOf(mStreamInfo.getAppId()),
                        mStreamInfo.getAlias(),
                        mLiveEngine.getuploadip() + ":" + String.valueOf(mLiveEngine.getuploadudpport()),
                        getCameraName());
            }

            // Starts the ROTATION_TIME status loop; liveStatusTimerRunnable keeps it going while
            // the state stays LIVING.
            mHandler.postDelayed(liveStatusTimerRunnable, ROTATION_TIME);
        }

        // Opens a retry interval on the first reconnect event of an outage; later reconnect events
        // keep the earlier anchor until onReliving closes it.
        @Override
        public void onReconnecting(int msgid, String content) {
            if (mRetryBeginAnchorMs == 0) {
                mRetryBeginAnchorMs = System.currentTimeMillis();
            }
            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Net status is set to invalid before the reconnecting notice, so a
                        // listener sees both in that order.
                        mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_INVALID);
                        mLiveListener.onReconnecting();
                    }
                });
            }
        }

        // Connection came back after a reconnect: counts it for the uploadEnd record, closes the
        // retry interval and tells the listener; it also starts the startUpload record and the
        // uploading loop if the session never reached onLiving.
        @Override
        public void onReliving(int msgid, String content) {
            if (!mReportStartUpload) {
                mReportStartUpload = true;
                if (!mDisableAPM) {
                    mAPMHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reportMONITOR1();
                        }
                    });
                }
            }

            if (!mIsReportLiving) {
                mIsReportLiving = true;
                if (!mDisableAPM) {
                    mAPMHandler.postDelayed(mAPMLivingRunnable, 5 * 1000L);
                }
            }

            mReLivingTimes++;
            // Adds the length of the outage just ended: a reconnect at 10 000 ms and recovery at
            // 12 500 ms adds 2 500, and the anchor returns to 0 for the next outage.
            mRetryDurationMs += (System.currentTimeMillis() - mRetryBeginAnchorMs);
            mRetryBeginAnchorMs = 0;

            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveListener.onReLiving();
                    }
                });
            }
        }

        // Forwards the code to the listener, reports the failure with the upload address if one
        // was assigned, and drops mState to INIT unless it is already PREPARED.
        @Override
        public void onError(final int msgid, String content) {
            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveListener.onError(msgid);
                    }
                });
            }

            // Stays empty when the engine has no upload ip, so the failure report then carries no
            // address.
            String ulog = "";
            if (mLiveEngine != null) {
                if (!mLiveEngine.getuploadip().isEmpty()) {
                    ulog = mLiveEngine.getuploadip() + ":" + String.valueOf(mLiveEngine.getuploadudpport());
                }
                ReportModule.StartLiveFail(
                        mContext,
                        mLiveEngine.getSdkVersion(),
                        "AndroidSDK",
                        String.valueOf(mStreamInfo.getUserId()),
                        genLiveSessionId(),
                        Integer.valueOf(mStreamInfo.getAppId()),
                        mStreamInfo.getAlias(),
                        ulog,
                        content,
                        getCameraName());
            }

            // Leaves the live states without touching the public state, so stopLive still stops
            // the engine and the base controller.
            if (mState != RTPLiveState.PREPARED) {
                mState = RTPLiveState.INIT;
            }
        }

        // Info events are kept as the latest error and sent as an uploadingFail record; they do
        // not reach the listener.
        @Override
        public void onInfo(int code, String log) {
            Log.i(LOG_TAG, "rtp onInfo: " + code + ", " + log);
            mErrorCode = code;
            mErrorMsg = log;
            if (!mDisableAPM) {
                mAPMHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportMONITOR3();
                    }
                });
            }
        }

        // Runs on the engine's thread and only stores the outcome for reportExtraLog.
        @Override
        public void onUploadScheduleComplete(int result, String msg) {
            mRTPScheduleComplete = true;
            mRTPScheduleResult = result;
            Log.i(LOG_TAG, "onUploadScheduleComplete: " + result + ", " + msg);
        }

        // Takes the engine's bandwidth estimate in bps, loss rate and RTT: stores them for APM,
        // maps the bandwidth to a net status, and then, while LIVING and not paused, moves the
        // encoder bitrate and fps on mHandler and sends every second report.
        @Override
        public void onVideoEstimate(int smoothedWithConstRate, float packet_lost_rate, int smoothedRtt) {/*band width*/
            mRTT = smoothedRtt;
            mLossRate = packet_lost_rate;
            mBandwidthBps = smoothedWithConstRate;
            if(mLiveListener != null){
                // Net status bands by estimate: 0 or less is invalid, up to 600 000 bad, up to 1
                // 000 000 general, above that good; these listener calls are made directly on the
                // engine thread, not posted.
                if(smoothedWithConstRate <= 0){
                    mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_INVALID);
                }
                else if(smoothedWithConstRate > 0 && smoothedWithConstRate <= 600000){
                    mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_BAD);
                }
                else if(smoothedWithConstRate > 600000 && smoothedWithConstRate <= 1000000) {
                    mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_GENERAL);
                }
                else if(smoothedWithConstRate > 1000000) {
                    mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_GOOD);
                }
            }

            // The net status above is sent in any state, but the encoder is only changed for a
            // live, unpaused session that has an engine.
            if (mLiveListener == null ||  mState != RTPLiveState.LIVING || isPaused || mLiveEngine == null) {
                return;
            }
            final int videobps = smoothedWithConstRate;
            final float lossrate = packet_lost_rate;
            final int effect_rtt = smoothedRtt;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A zero estimate leaves bitrate and fps as they were and sends no report.
                    if (videobps == 0) {
                        return;
                    }

                    // Each bound comes from the interactive or the normal range according to
                    // mLivingMode as read when this post runs.
                    int tmp_maxKbps;
                    if (mLivingMode == LFLiveEngineAdapter.INTERACTIVEMODE) { /**INTERACTIVE*/
                        tmp_maxKbps = mRtpUploadInteractiveMaxKbps;
                    } else {
                        tmp_maxKbps = mRtpUploadMaxKbps;
                    }

                    int min_kbps;
                    if (mLivingMode == LFLiveEngineAdapter.INTERACTIVEMODE) {
                        min_kbps = mRtpUploadInteractiveMinKbps;
                    } else {
                        min_kbps = mRtpUploadMinKbps;
                    }

                    int max_fps;
                    if (mLivingMode == LFLiveEngineAdapter.INTERACTIVEMODE) {
                        max_fps = mRtpUploadInteractiveMaxFps;
                    } else {
                        max_fps = mRtpUploadMaxFps;
                    }

                    int min_fps;
                    if (mLivingMode == LFLiveEngineAdapter.INTERACTIVEMODE) {
                        min_fps = mRtpUploadInteractiveMinFps;
                    } else {
                        min_fps = mRtpUploadMinFps;
                    }

                    // cap by the target bitrate
                    if (getVideoTargetBitPerSecond() > 0) {
                        // With a target of 1 000 000 bps from the video configuration and a normal
                        // max of 1300 kbps, the cap becomes min(1000, 1300) = 1000 kbps; a target
                        // of 0 or less leaves the range max as it is.
                        tmp_maxKbps = Math.min(getVideoTargetBitPerSecond() / 1000, tmp_maxKbps);
                    }
                    int max_kbps = tmp_maxKbps;
                    // Clamps the estimate into [min, max] in bps: with min 800 kbps and max 1000
                    // kbps, an estimate of 1 500 000 gives 1 000 000 and one of 500 000 gives 800
                    // 000.
                    int targetBitrate = Math.max(Math.min(videobps, max_kbps * 1000), min_kbps * 1000);
                    setVideoBps(targetBitrate / 1000);
                    mVideoRealBps = targetBitrate;

                    // Fps scales with the share of the max bitrate, truncated and clamped to
                    // [min_fps, max_fps]: with max_fps 20, max 1300 kbps and a target of 800 000,
                    // 20 * 800 000 / 1 300 000 is 12.3, giving 12.
                    int fps = Math.max(Math.min(max_fps, (int) ((float) max_fps * targetBitrate / (max_kbps * 1000))), min_fps);
                    int fps_calc = fps;
                    int lastEncodedFps = mLiveEngine.getVideoEncodedFps();
                    // If the encoder delivered more than 3 fps below the fps set last time, 2 more
                    // are asked for: last set 16 and encoded 12 gives 12 < 13, so a computed 12
                    // becomes 14; the result may exceed max_fps.
                    if (lastEncodedFps < (mVideoLastSetEncodeFps - 3)) {
                        fps = fps + 2;
                    }

                    // Its return value is sent as last_preview_fps in the report;
                    // mVideoLastSetEncodeFps keeps the boosted value for the next comparison.
                    int lastPreviewFps = setVideoEncodeFps(fps);
                    mVideoRealFps = fps;
                    mVideoLastSetEncodeFps = fps;
                    // The report needs stream info; without it the encoder change still stands but
                    // nothing is sent.
                    if (mStreamInfo == null) {
                        return;
                    }

                    // report every second estimate
                    mRTPReportFlag = !mRTPReportFlag;
                    // The pool is rebuilt here when clearThreadPool has shut it down, so the first
                    // report after a restart still has a thread.
                    if (mRTPReportFlag) {
                        if (mReportThreadPool == null || mReportThreadPool.isShutdown()) {
                            mReportThreadPool = Executors.newFixedThreadPool(1);
                        }
                    } else {
                        return;
                    }

                    // The values are copied into finals because the report runs later on the pool
                    // thread; fields read inside it, such as mVideoLastSetEncodeFps, may already
                    // hold a later estimate's values.
                    final int capturedTargetBitrate = targetBitrate;
                    final int capturedMaxKbps = max_kbps;
                    final int capturedMinKbps = min_kbps;
                    final int capturedMaxFps = max_fps;
                    final int capturedMinFps = min_fps;
                    final int calc_fps_final = fps_calc;
                    final int last_preview_fps_final = lastPreviewFps;
                    final int last_encoded_fps_final = lastEncodedFps;
                    mReportThreadPool.execute(new Runnable() {

                        @Override
                        public void run() {
                            // Builds one ReportCategoryAndroidEncoderParams event and posts it
                            // with a blocking execute on the pool thread, so reports go out one at
                            // a time in queue order; any JSON or network failure is only printed.
                            OkHttpClient okHttpClient = new OkHttpClient();
                            JSONObject root = new JSONObject();
                            JSONObject params = new JSONObject();
                            try {
                                params.put("alias", mStreamInfo.getAlias());
                                params.put("utdid", mUtdid);
                                params.put("apiStack", getAPIStack());
                                params.put("deviceid", mStreamInfo.getUserId());
                                params.put("deviceInfo", CommonUtils.getOsVersionName());
                                params.put("upload_host", mStreamInfo.getLapiIp());
                                params.put("encoder_fps_calc", calc_fps_final);
                                params.put("encoder_fps", mVideoLastSetEncodeFps);
                                params.put("encoder_bitrate", capturedTargetBitrate);

                                // These are read when the report runs, so they show the encoder at
                                // send time, not at estimate time.
                                params.put("encoder_get_fps", mLiveEngine.getVideoEncodedFps());
                                params.put("encoder_get_bitrate" , mLiveEngine.getVideoEncodedBitrate());
                                params.put("encodeDelayMs", getVideoEncodeDelayMs());

                                params.put("pipeline_type", getPipelineType());
                                params.put("source_width", getVideoCaptureWidth());
                                params.put("source_height", getVideoCaptureHeight());
                                params.put("source_state", getSourceState());
                                params.put("source_errorcode", getSourceErrorCode());
                                params.put("source_loopcount", getSourceLoopCount());
                                params.put("source_errorMsg", getSourceErrorMsg() == null ? "unknown" : getSourceErrorMsg());

                                params.put("video_encoder_target_width", getVideoEncodeEndTargetWidth());
                                params.put("video_encoder_target_height", getVideoEncodeEndTargetHeight());
                                params.put("video_encoder_target_fps", getVideoTargetFps());
                                params.put("video_encoder_target_bitrate", getVideoTargetBitPerSecond());
                                params.put("video_encoder_target_ifi", getVideoEncodeEndTargetIFI());
                                params.put("video_encoder_state", getVideoEncodeEndState());
                                params.put("video_encoder_loopcount", getVideoEncodeEndLoopCount());
                                params.put("video_encoder_errorcode", getVideoEncodeEndErrorCode());
                                params.put("video_encoder_errormsg", getVideoEncodeEndErrorMsg() == null ? "unknown" : getVideoEncodeEndErrorMsg());
                                params.put("video_encoder_last_dequeue_index", getVideoEncodeEndLastDequeueIndex());

                                params.put("audio_encoder_state", getAudioEncoderState());
                                params.put("audio_encoder_errorMsg", getAudioEncoderErrorMsg() == null ? "unknown" : getAudioEncoderErrorMsg());
                                params.put("audio_encoder_loopCount", getAudioEncoderLoopCount());
                                params.put("audio_encoder_last_dequeue_index", getLastAudioEncodeDequeueIndex());
                                params.put("audio_aec_process_timecost_ms", getAECProcessTimeCostMs());

                                params.put("packet_lost_rate", lossrate);
                                params.put("effect_bitrate", videobps);
                                params.put("effect_rtt", effect_rtt);
                                params.put("ISINTERACTIVE", mLivingMode == LFLiveEngineAdapter.INTERACTIVEMODE ? "true" : "false");
                                params.put("max_bps", capturedMaxKbps * 1000);
                                params.put("min_bps", capturedMinKbps * 1000);
                                params.put("max_fps", capturedMaxFps);
                                params.put("min_fps", capturedMinFps);
                                params.put("last_preview_fps", last_preview_fps_final);
                                params.put("last_encoded_fps", last_encoded_fps_final);
                                params.put("direction", "upload");
                                params.put("rtp_sdk_version", mLiveEngine.getSdkVersion());

                                params.put("event", "ReportCategoryAndroidEncoderParams");

                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(params);
                                root.put("EventCollect", jsonArray);

                                String json = root.toString();
                                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                RequestBody body = RequestBody.create(JSON, json);
                                Request request = new Request.Builder()
                                        .url(ENCODER_POST_URL)
                                        .post(body)
                                        .build();
                                Response response = okHttpClient.newCall(request).execute();
                                if (response.isSuccessful()) {
                                    String strRet = response.body().string();
                                    if (strRet != null) {
                                        LiveRtpLog.d(strRet);
                                    }
                                }
                                // The body is closed whether or not the status was successful,
                                // which releases the connection.
                                response.body().close();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    };

    /**
     * Runs only for a LIVING RTP session: asks the log-control service for upload limits, copies
     * any it returns into the static LiveRtpConstant fields, logs the full set and posts a
     * ReportCategoryAPPUploadRTPGlobalInfo event with them. The request is asynchronous, so new
     * limits land some time after startSopCast returns.
     */
    private void reportGlobalInfo() {
        if (mState != RTPLiveState.LIVING || mLiveEngine == null)
            return;

        // An empty stream id is replaced with a fixed fallback id before the query is built.
        String streamid = mLiveEngine.getstreamid();
        if (streamid.isEmpty()) {
            streamid = "00000000000000000000000000022E09";
        }

        // Ids ending in eleven zeros get the same fallback id.
        if (streamid.endsWith("00000000000")) {
            streamid = "00000000000000000000000000022E09";
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        try {
            // mStreamInfo is read without a check, relying on setStreamInfo having run; any
            // exception while building the request is caught below and printed.
            String urlString = String.format(LOG_CONTROL_URL, streamid, mStreamInfo.getAlias(), mStreamInfo.getUserId());
            Request request = new Request.Builder().url(urlString).build();
            // The callbacks run on the HTTP client's own thread; a failed request only prints,
            // leaving the constants unchanged and skipping the global-info post.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            // Each key is optional and its value is parsed from a string; a bad
                            // value throws, and keys handled after it keep their old values
                            // because one catch covers them all. The updated statics are shared by
                            // every controller and read later by setInteractiveMode.
                            JSONObject jsStr = new JSONObject(response.body().string());
                            //interactive params
                            if (jsStr.has("interactive_upload_kbps_max")) {
                                LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX = Integer.valueOf(jsStr.getString("interactive_upload_kbps_max"));
                            }

                            if (jsStr.has("interactive_upload_kbps_min")) {
                                LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN = Integer.valueOf(jsStr.getString("interactive_upload_kbps_min"));
                            }

                            if (jsStr.has("interactive_upload_fps_max")) {
                                LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MAX = Integer.valueOf(jsStr.getString("interactive_upload_fps_max"));
                            }

                            if (jsStr.has("interactive_upload_fps_min")) {
                                LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MIN = Integer.valueOf(jsStr.getString("interactive_upload_fps_min"));
                            }

                            //common params
                            if (jsStr.has("upload_kbps_max")) {
                                LiveRtpConstant.UPLOAD_KBPS_MAX = Integer.valueOf(jsStr.getString("upload_kbps_max"));
                            }

                            if (jsStr.has("upload_kbps_min")) {
                                LiveRtpConstant.UPLOAD_KBPS_MIN = Integer.valueOf(jsStr.getString("upload_kbps_min"));
                            }

                            if (jsStr.has("upload_fps_max")) {
                                LiveRtpConstant.UPLOAD_FPS_MAX = Integer.valueOf(jsStr.getString("upload_fps_max"));
                            }

                            if (jsStr.has("upload_fps_min")) {
                                LiveRtpConstant.UPLOAD_FPS_MIN = Integer.valueOf(jsStr.getString("upload_fps_min"));
                            }

                            // The MTU is the one limit pushed to a running engine at once; the
                            // others only take effect where LiveRtpConstant is read later, such as
                            // setInteractiveMode.
                            if (jsStr.has("upload_mtu_size")) {
                                LiveRtpConstant.UPLOAD_MTU_SIZE = Integer.valueOf(jsStr.getString("upload_mtu_size"));
                                if (mLiveEngine != null) {
                                    mLiveEngine.setMtusize(LiveRtpConstant.UPLOAD_MTU_SIZE);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Logged after every response, successful or not, showing whichever values the
                    // constants hold at that point.
                    String result = "UPLOAD_MTU_SIZE:" + LiveRtpConstant.UPLOAD_MTU_SIZE + ","
                            + "UPLOAD_KBPS_MAX:" + LiveRtpConstant.UPLOAD_KBPS_MAX + ","
                            + "UPLOAD_KBPS_MIN:" + LiveRtpConstant.UPLOAD_KBPS_MIN + ","
                            + "UPLOAD_FPS_MAX:" + LiveRtpConstant.UPLOAD_FPS_MAX + ","
                            + "UPLOAD_FPS_MIN:" + LiveRtpConstant.UPLOAD_FPS_MIN + ","
                            + "UPLOAD_CONNECT_TIMEOUT_MS:" + LiveRtpConstant.UPLOAD_CONNECT_TIMEOUT_MS + ","

                            + "UPLOAD_RECONNECT_TIMEOUT_MS:" + LiveRtpConstant.UPLOAD_RECONNECT_TIMEOUT_MS + ","
                            + "UPLOAD_ENGINESDK_DROPVIDEO:" + LiveRtpConstant.UPLOAD_ENGINESDK_DROPVIDEO + ","
                            + "UPLOAD_FEC_RTP_COUNT:" + LiveRtpConstant.UPLOAD_FEC_RTP_COUNT + ","
                            + "UPLOAD_MAX_PACKET_AGE:" + LiveRtpConstant.UPLOAD_MAX_PACKET_AGE + ","
                            + "UPLOAD_MAX_NACKLST_SIZE:" + LiveRtpConstant.UPLOAD_MAX_NACKLST_SIZE + ","
                            + "UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL:" + LiveRtpConstant.UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL + ","

                            + "INTERACTIVE_UPLOAD_KBPS_MAX:" + LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX + ","
                            + "INTERACTIVE_UPLOAD_KBPS_MIN:" + LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN + ","
                            + "INTERACTIVE_UPLOAD_FPS_MAX:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MAX + ","
                            + "INTERACTIVE_UPLOAD_FPS_MIN:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MIN + ","
                            + "INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS:" + LiveRtpConstant.INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS + ","
                            + "INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS:" + LiveRtpConstant.INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS + ","
                            + "INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO:" + LiveRtpConstant.INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO + ","
                            + "INTERACTIVE_UPLOAD_FEC_RTP_COUNT:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_RTP_COUNT + ","
                            + "INTERACTIVE_UPLOAD_MAX_PACKET_AGE:" + LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_PACKET_AGE + ","
                            + "INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE:" + LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE + ","
                            + "INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL + ","
                            + "INTERACTIVE_UPLOAD_FEC_RTP_COUNT:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_RTP_COUNT + ","
                            + "INTERACTIVE_UPLOAD_MAX_PACKET_AGE:" + LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_PACKET_AGE + ","
                            + "INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE:" + LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE + ","
                            + "INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL;

                    LiveRtpLog.d(result);
                    // The global-info post runs on the shared report pool, queued behind any
                    // encoder report already waiting.
                    if (mReportThreadPool == null || mReportThreadPool.isShutdown()) {
                        mReportThreadPool = Executors.newFixedThreadPool(1);
                    }
                    mReportThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The body mixes every normal and interactive upload constant with the
                            // app id, alias and device id; mLiveEngine and mStreamInfo are read
                            // when this runs, and an exception there is caught and printed.
                            OkHttpClient okHttpClient = new OkHttpClient();
                            JSONObject root = new JSONObject();
                            JSONObject params = new JSONObject();

                            try {
                                params.put("UPLOAD_MTU_SIZE", LiveRtpConstant.UPLOAD_MTU_SIZE);
                                params.put("UPLOAD_KBPS_MAX", LiveRtpConstant.UPLOAD_KBPS_MAX);
                                params.put("UPLOAD_KBPS_MIN", LiveRtpConstant.UPLOAD_KBPS_MIN);
                                params.put("UPLOAD_FPS_MAX", LiveRtpConstant.UPLOAD_FPS_MAX);
                                params.put("UPLOAD_FPS_MIN", LiveRtpConstant.UPLOAD_FPS_MIN);
                                params.put("UPLOAD_CONNECT_TIMEOUT_MS", LiveRtpConstant.UPLOAD_CONNECT_TIMEOUT_MS);
                                params.put("UPLOAD_RECONNECT_TIMEOUT_MS", LiveRtpConstant.UPLOAD_RECONNECT_TIMEOUT_MS);
                                params.put("UPLOAD_ENGINESDK_DROPVIDEO", LiveRtpConstant.UPLOAD_ENGINESDK_DROPVIDEO);
                                params.put("UPLOAD_FEC_RTP_COUNT", LiveRtpConstant.UPLOAD_FEC_RTP_COUNT);
                                params.put("UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL", LiveRtpConstant.UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
                                params.put("UPLOAD_MAX_NACKLST_SIZE", LiveRtpConstant.UPLOAD_MAX_NACKLST_SIZE);
                                params.put("UPLOAD_MAX_PACKET_AGE", LiveRtpConstant.UPLOAD_MAX_PACKET_AGE);
                                params.put("UPLOAD_KEYFRAME_REDUNDANCY", LiveRtpConstant.UPLOAD_KEYFRAME_REDUNDANCY);

                                params.put("INTERACTIVE_UPLOAD_KBPS_MAX", LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX);
                                params.put("INTERACTIVE_UPLOAD_KBPS_MIN", LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN);
                                params.put("INTERACTIVE_UPLOAD_FPS_MAX", LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MAX);
                                params.put("INTERACTIVE_UPLOAD_FPS_MIN", LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MIN);
                                params.put("INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS", LiveRtpConstant.INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS);
                                params.put("INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS", LiveRtpConstant.INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS);
                                params.put("INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO", LiveRtpConstant.INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO);
                                params.put("INTERACTIVE_UPLOAD_FEC_RTP_COUNT", LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_RTP_COUNT);
                                params.put("INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL", LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
                                params.put("INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE", LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE);
                                params.put("INTERACTIVE_UPLOAD_MAX_PACKET_AGE", LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_PACKET_AGE);
                                params.put("INTERACTIVE_UPLOAD_KEYFRAME_REDUNDANCY", LiveRtpConstant.INTERACTIVE_UPLOAD_KEYFRAME_REDUNDANCY);

                                /**fec video fec audio*/
                                params.put("UPLOAD_RSFEC_ENABLE", LiveRtpConstant.UPLOAD_RSFEC_ENABLE);
                                params.put("UPLOAD_VIDEO_RSFEC_ORIGIN_COUNT", LiveRtpConstant.UPLOAD_VIDEO_RSFEC_ORIGIN_COUNT);
                                params.put("UPLOAD_VIDEO_RSFEC_REDUNDANCY_COUNT", LiveRtpConstant.UPLOAD_VIDEO_RSFEC_REDUNDANCY_COUNT);
                                params.put("UPLOAD_AUDIO_RSFEC_ORIGIN_COUNT", LiveRtpConstant.UPLOAD_AUDIO_RSFEC_ORIGIN_COUNT);
                                params.put("UPLOAD_AUDIO_RSFEC_REDUNDANCY_COUNT", LiveRtpConstant.UPLOAD_AUDIO_RSFEC_REDUNDANCY_COUNT);
                                /**is send net byte order*/
                                params.put("UPLOAD_IS_SEND_NET_BYTE_ORDER", LiveRtpConstant.UPLOAD_IS_SEND_NET_BYTE_ORDER);

                                params.put("appid", mStreamInfo.getAppId());
                                params.put("alias", mStreamInfo.getAlias());
                                params.put("deviceid", mStreamInfo.getUserId());
                                params.put("direction", "upload");
                                params.put("rtp_sdk_version", mLiveEngine.getSdkVersion());

                                params.put("event", "ReportCategoryAPPUploadRTPGlobalInfo");
                                params.put("os_platform","android");

                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(params);
                                root.put("EventCollect", jsonArray);
                                String json = root.toString();
                                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                RequestBody body = RequestBody.create(JSON, json);
                                Request request = new Request.Builder()
                                        .url(GLOBALINFO_POST_URL)
                                        .post(body)
                                        .build();
                                Response response = okHttpClient.newCall(request).execute();
                                if (response.isSuccessful()) {
                                    String strRet = response.body().string();
                                    if (strRet != null) {
                                        LiveRtpLog.d(strRet);
                                    }
                                }
                                response.body().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only with stream info present and app id, token, alias and lapi address all non-empty;
     * TextUtils.isEmpty treats null and empty alike.
     */
    private boolean checkStreamInfo() {
        return mStreamInfo != null
                && !TextUtils.isEmpty(mStreamInfo.getAppId())
                && !TextUtils.isEmpty(mStreamInfo.getToken())
                && !TextUtils.isEmpty(mStreamInfo.getAlias())
                && !TextUtils.isEmpty(mStreamInfo.getLapiIp());
    }

    /**
     * Starts the base pipeline once the engine is live, marks the session LIVING so that
     * reportGlobalInfo does not return early, and re-pauses the base pipeline when pauseLive was
     * called while connecting.
     */
    private void startSopCast() {
        super.start(true);
        mState = RTPLiveState.LIVING;
        reportGlobalInfo();

        if (isPaused) {
            super.pause();
        }
    }

    /**
     * Shared failure path for startLive and connectRtpServer: stores the error, posts an
     * uploadingFail record, tells the listener at once on the calling thread, and sends a
     * ReportModule failure when an engine exists. It changes neither mState nor mLiveState.
     */
    private void reportLivingError(int errCode, String errMsg) {
        mErrorCode = errCode;
        mErrorMsg = errMsg;
        if (!mDisableAPM) {
            mAPMHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportMONITOR3();
                }
            });
        }

        if (mLiveListener != null) {
            mLiveListener.onError(errCode);
        }

        String ulog = "";
        if (mLiveEngine != null) {
            if (!mLiveEngine.getuploadip().isEmpty()) {
                ulog = mLiveEngine.getuploadip() + ":" + String.valueOf(mLiveEngine.getuploadudpport());
            }
            ReportModule.StartLiveFail(
                    mContext,
                    mLiveEngine.getSdkVersion(),
                    "AndroidSDK",
                    String.valueOf(mStreamInfo.getUserId()),
                    genLiveSessionId(),
                    Integer.valueOf(mStreamInfo.getAppId()),
                    mStreamInfo.getAlias(),
                    ulog,
                    errMsg,
                    getCameraName());
        }
    }

    /**
     * Called from startLive under its lock with mState CONNECTING: initialises the engine,
     * installs mLiveCallback, sets audio, proxy and OS info, then starts the engine and calls
     * startSopCast. A failed init or start reports 41001 or 41002 and sets PREPARED, so the later
     * stopLive returns early without touching the engine.
     */
    private void connectRtpServer() {
        if (mLiveEngine == null) {
            reportLivingError(41000, "mLiveEngine is null.");
            return;
        }
        if (mLiveListener != null) {
            mLiveListener.onConnecting();
        }

        // maxBps comes from the video configuration set in setStreamInfo and mLogLevel and
        // mLapiVersion from their setters; the user id is sent as text.
        boolean result = mLiveEngine.init(
                new LFRtpLiveParam(
                        mContext,
                        mStreamInfo.getAppId(),
                        mStreamInfo.getToken(),
                        mStreamInfo.getAlias(),
                        mStreamInfo.getLapiIp(),
                        String.valueOf(mStreamInfo.getUserId()),
                        mVideoConfiguration.maxBps,
                        mLogLevel,
                        "",
                        mLapiVersion
                ));
        if (!result) {
            reportLivingError(41001, "mLiveEngine init fail.");
            mState = RTPLiveState.PREPARED;
            return;
        }
        // mLiveCallback is installed before startLive so events from the starting engine reach
        // this controller's state handling.
        mLiveEngine.setLiveEventListener(mLiveCallback);
        // The sample rate comes from mAudioConfiguration, which setStreamInfo sets to 48000 for
        // RTP.
        mLiveEngine.setAudioParam(mAudioConfiguration.frequency, 1024);

        /***add http proxy setting***/
        String host = Proxy.getDefaultHost();
        // The proxy is read from the platform's default settings on every connect.
        short port = (short) Proxy.getDefaultPort();
        // Without a configured proxy, an empty host and port 0 are passed instead.
        if (host != null && port != -1) {
            LFLiveEngineAdapter.setHttpProxy(host, port);
        } else {
            LFLiveEngineAdapter.setHttpProxy("", (short)0);
        }

        String osInfo = CommonUtils.getOsVersion();
        LFLiveEngineAdapter.setEngineOsVersion(osInfo);

        // The flag from setRTPLocalVideo is handed to the engine here.
        result = mLiveEngine.startLive(mIsEnableLocalVideo);
        if (!result) {
            reportLivingError(41002, "mLiveEngine startLive fail.");
            mState = RTPLiveState.PREPARED;
            return;
        }

        // Reached only when both init and startLive succeeded.
        startSopCast();
    }

    /**
     * Shuts the report pool down, letting tasks already queued finish, and nulls it so the next
     * report creates a fresh pool.
     */
    private void clearThreadPool() {
        if (mReportThreadPool != null) {
            if (!mReportThreadPool.isShutdown()) {
                mReportThreadPool.shutdown();
            }
            mReportThreadPool = null;
        }
    }

    /**
     * Stored as given; getRTPUploadParams later refreshes its address fields from the engine, and
     * stopLive clears it.
     */
    public void setRTPUploadParams(LFRtpLiveAdvancedParams params) {
        mUploadParams = params;
    }

    /**
     * With an engine, refreshes the stored params from it: a new object gets the address, ports,
     * stream id and the FEC and NACK values, while an existing one only has its address, ports and
     * stream id replaced. Without an engine the stored object, possibly null, is returned as is.
     */
    public LFRtpLiveAdvancedParams getRTPUploadParams() {
        if (mLiveEngine != null) {
            String ip = mLiveEngine.getuploadip();
            String httpport = String.valueOf(mLiveEngine.getuploadhttpport());
            String tcpport = String.valueOf(mLiveEngine.getuploadtcpport());
            String udpport = String.valueOf(mLiveEngine.getuploadudpport());
            int fecrtpcount = mLiveEngine.getfecrtpccount();
            int fecinterleavepackageval = mLiveEngine.getfecinterleavepackageval();
            int maxnacklstssize = mLiveEngine.getmaxnacklstssize();
            int maxpacketage = mLiveEngine.getmaxpacketage();
            String streamid = mLiveEngine.getstreamid();
            if (mUploadParams == null) {
                mUploadParams = new LFRtpLiveAdvancedParams(ip, udpport, tcpport, httpport,
                        streamid, fecrtpcount, fecinterleavepackageval,
                        maxnacklstssize, maxpacketage);
            } else {
                mUploadParams.setUploadIp(ip);
                mUploadParams.setUploadHttpPort(httpport);
                mUploadParams.setUploadTcpPort(tcpport);
                mUploadParams.setUploadUdpPort(udpport);
                mUploadParams.setUploadStreamId(streamid);
            }
        }
        return mUploadParams;
    }

    /**
     * Copies the engine's eight send totals into the caller's object and returns it; with no
     * engine or no report the object comes back untouched.
     */
    public SendReport getRTPSendReport(SendReport report) {
        if (mLiveEngine != null) {
            SendReport sr = mLiveEngine.getSendReport();
            if (sr != null) {
                report.effect_bitrate = sr.effect_bitrate;
                report.frac_lost_packet_count = sr.frac_lost_packet_count;
                report.packet_lost_rate = sr.packet_lost_rate;
                report.rtt_ms = sr.rtt_ms;
                report.total_bitrate = sr.total_bitrate;
                report.total_rtp_packet_count = sr.total_rtp_packet_count;
                report.total_sendbytes = sr.total_sendbytes;
                report.total_lost_packet_count = sr.total_lost_packet_count;
            }
        }

        return report;
    }

    /**
     * Read by connectRtpServer, so it must be set before startLive.
     */
    public void setRTPLogLevel(int level) {
        mLogLevel = level;
    }

    /**
     * Only reaches a current engine; connectRtpServer installs mLiveCallback again on every
     * connect.
     */
    public void setRTPEventListener(LFRtpLiveEventListener listener) {
        if (mLiveEngine != null) {
            mLiveEngine.setLiveEventListener(listener);
        }
    }

    /**
     * Read by connectRtpServer, so it must be set before startLive.
     */
    public void setRTPLocalVideo(boolean isLocal) {
        mIsEnableLocalVideo = isLocal;
    }

    /**
     * Read by connectRtpServer and by setStreamInfo, so it must be set before both.
     */
    public void setRTPLapiVersion(int ver) {
        mLapiVersion = ver;
    }


    /**
     * One doSample reading: sendSpeedStatus is 1 when the sender kept up with the encoder and 0
     * when not, and doQualityControl sums it over the window.
     */
    public class RTMPSampleItem {
        int sendSpeed, encodeSpeed, sendListSize, sendSpeedStatus;
    }

    //network broadcast listener
    private RTMPNetworkBroadcast mNetworkBroadcast = null;

    /**
     * Only sent in the join-channel event.
     */
    private boolean mEnableMirror = true;
    private boolean mIsLandScape = false;

    /**
     * Turned off when the RTMP stream's stream_adaptive_switch extra param is the string false,
     * which keeps startTimerDoSampler from starting the timer.
     */
    private boolean mEnableAdaptive = true;
    /**
     * Set after the first RTMP onConnected of a session, so later connections are reported as
     * onReLiving and counted.
     */
    private boolean mReportLiving = false;

    // for report usage
    private int mVideoProfile = 30;
    /**
     * The fields from here to mEncodeDelay form a snapshot that mReportRunnable fills every 10
     * seconds and reportCount sends; -1, -1000 and null are their not-yet-sampled values.
     */
    private int mAudioProfile = 0;
    private int mVideoCapturerPreviewFps = 0;
    private int mVideoCapturerWidth = 0;
    private int mVideoCapturerHeight = 0;
    private int mAudioCapturerFps = 0;
    private int mAudioCapturerSamplesPerFrame = 0;
    private int mSourceState = -1;
    private String mSourceErrorMsg = null;
    private long mSourceLoopCount = -1;

    private int mVideoEncoderInputFps = 0;
    private int mVideoEncoderOutputFps = 0;
    private int mAudioEncoderInputFps = 0;
    private int mAudioEncoderOutpuFps = 0;
    private int mVideoEncoderInputBps = 0;
    private int mVideoEncoderOutputBps = 0;
    private int mAudioEncoderInputBps = 0;
    private int mAudioEncoderOutputBps = 0;
    private int mVideoEncoderWidth = 0;
    private int mVideoEncoderHeight = 0;
    private int mAudioEncoderSamplesPerFrame = 0;
    private int mVideoEncoderTargetBps = 0;
    private int mAudioEncoderTargetBps = 0;
    private int mVideoEncoderTargetFps = 0;

    private int mVideoEncoderState = -1;
    private int mVideoEncoderErrorCode = -1;
    private String mVideoEncoderErrorMsg = null;
    private long mVideoEncoderLoopCount = -1;
    private int mVideoEncoderLastDequeueIndex = -1000;

    private int mAudioEncoderState = -1;
    private long mAudioEncoderLoopCount = -1;
    private String mAudioEncoderErrorMsg = null;
    private int mAudioEncoderLastDequeueIndex = -1000;

    private int mAECProcessCostTimeMs = -1;

    private int mVideoSenderInputBps = 0;
    private int mVideoSenderOutputBps = 0;
    private int mAudioSenderInputBps = 0;
    private int mAudioSenderOutputBps = 0;
    private int mSendlistInputCount = 0;
    private int mSendlistOutputCount = 0;
    private int mSendlistLeftCount = 0;
    private int mNetworkBadCount = 0;

    private float mCpuUsage = 0;
    private float mMemUsage = 0;
    private int mEncodeDelay = 0;
    /**
     * Set right after the join-channel event; reportLeaveChannel and reportExtraLog send the
     * elapsed ms as uploadTime.
     */
    private long mJoinChannelStartTs = 0;

    /**
     * Counts scheduled RTMP reconnects in the session and is sent with each reconnect event.
     */
    private int mReconnectCnt = 0;
    /**
     * Time of the last RTMP onConnecting; onConnected reports the ms since then as the connect
     * time.
     */
    private long mConnectStartTs = 0;
    //dynamic sample
    private boolean mUploading = false;
    private int mCurrentSendSpeed = 0;

    /**
     * Sender backlog in ms from the latest sample; doQualityControl compares it with
     * kMinTimeLength and doSample with kMaxTimeLength.
     */
    private long mSendListTime = 0;
    private int mCurrentSendlist = 0;
    /**
     * Sliding window of at most kSamplingSize samples, made anew by each RTMP start.
     */
    private ArrayList<RTMPSampleItem> mSamples = null;
    /**
     * Adaptive fps the RTMP loop moves by one or two steps per sample; setVideoEncoderRange seeds
     * it with the max fps.
     */
    private int mTargetFPS = 0;
    /**
     * True when mTargetFPS has fallen 3 or more below the max fps; read by getNetStatus.
     */
    private boolean mIsNetTerrible = false;

    /**
     * Runs TimerTaskDoSample; null while no sampler is active.
     */
    private Timer RTMPTimerDoSample = null;

    /**
     * RTMP encoder range from setVideoEncoderRange; doQualityControl caps at mVideoMaxFps and
     * scales bitrate from mVideoMaxKbps, while its lower floors come from mRtmpEncodeMinKbps and
     * mRtmpEncodeMinFps.
     */
    private int mVideoMinFps = 0;
    private int mVideoMaxFps = 0;
    private int mVideoMinKbps = 0;
    private int mVideoMaxKbps = 0;

    //rtmp encoder min kbps&fps
    private int mRtmpEncodeMinKbps = 800;
    private int mRtmpEncodeMinFps = 10;

    /**
     * RTMP-only thread for the counter reports, made by setStreamInfo on first RTMP use and quit
     * by releaseLive.
     */
    private HandlerThread mWorkHandlerThread = null;
    private Handler mWorkHandler = null;

    /**
     * Runs on mWorkHandler 10 seconds after each RTMP start and then every 10 seconds: copies base
     * and sender statistics into the snapshot fields, sends them with reportCount, and schedules
     * itself again until stopLive or stopLiveInternal removes it.
     */
    private Runnable mReportRunnable = new Runnable() {
        public void run() {
            mVideoCapturerPreviewFps = getCameraPreviewFps();
            mVideoCapturerWidth = getVideoCaptureWidth();
            mVideoCapturerHeight = getVideoCaptureHeight();

            mAudioCapturerFps = getAudioRecorderFps();
            mAudioCapturerSamplesPerFrame = getAudioRecorderSamplesPerFrame();
            mSourceState = getSourceState();
            mSourceErrorMsg = getSourceErrorMsg();
            mSourceLoopCount = getSourceLoopCount();

            mVideoEncoderInputBps = getVideoEncodeInputBps();
            mVideoEncoderOutputBps = getVideoEncodeOutputBps();
            mAudioEncoderInputBps = getAudioEncodeInputBps();
            mAudioEncoderOutputBps = getAudioEncodeOutputBps();
            mVideoEncoderInputFps = getVideoEncodeInputFps();
            mVideoEncoderOutputFps = getVideoEncodeOutputFps();
            mAudioEncoderInputFps = getAudioEncodeInputFps();
            mAudioEncoderOutpuFps = getAudioEncodeOutputFps();

            // Encoder size is the configured size, not a measurement.
            mVideoEncoderWidth = mVideoConfiguration.width;
            mVideoEncoderHeight = mVideoConfiguration.height;
            mAudioEncoderSamplesPerFrame = getAudioEncoderSamplesPerFrame();
            // Target bitrate and fps keep what doQualityControl last set; the base getters are
            // only used while those fields are still 0.
            mVideoEncoderTargetBps = mVideoEncoderTargetBps == 0 ?
                    getVideoTargetBitPerSecond() : mVideoEncoderTargetBps;
            mVideoEncoderTargetFps = mVideoEncoderTargetFps == 0 ?
                    getVideoTargetFps() : mVideoEncoderTargetFps;
            mAudioEncoderTargetBps = getAudioEncoderTargetBitPerSecond();

            mVideoEncoderState = getVideoEncodeEndState();
            mVideoEncoderErrorCode = getVideoEncodeEndErrorCode();
            mVideoEncoderErrorMsg = getVideoEncodeEndErrorMsg();
            mVideoEncoderLoopCount = getVideoEncodeEndLoopCount();
            mVideoEncoderLastDequeueIndex = getVideoEncodeEndLastDequeueIndex();

            mAudioEncoderState = getAudioEncoderState();
            mAudioEncoderLoopCount = getAudioEncoderLoopCount();
            mAudioEncoderErrorMsg = getAudioEncoderErrorMsg();
            mAudioEncoderLastDequeueIndex = getLastAudioEncodeDequeueIndex();

            mAECProcessCostTimeMs = getAECProcessTimeCostMs();

            mVideoSenderOutputBps = getVideoSenderOutBps();
            mAudioSenderOutputBps = getAudioSenderOutBps();
            mVideoSenderInputBps = getVideoSenderInputBps();
            mAudioSenderInputBps = getmAudioSenderInputBps();
            mSendlistInputCount = getmSendlistInputCount();
            mSendlistOutputCount = getmSendlistOutputCount();
            mSendlistLeftCount = getmSendlistLeftCount();
            mNetworkBadCount = getNetworkBadCount();
            mEncodeDelay = (int)getVideoEncodeDelayMs();

            // Ratios outside 0 to 1 are sent as -1 by reportCount.
            mMemUsage = ReporterUtils.getAppMemoryUsageRatio(mContext.getApplicationContext());
            mCpuUsage = ReporterUtils.getAppCpuUsage();

            reportCount();

            //post next timer
            mWorkHandler.postDelayed(this, 10*1000);
        }
    };

    //for dynamic
    private boolean mReconnectFlag = false;
    /**
     * Length of the window in which RTMP send errors are retried, set by
     * setRTMPReconnectTimeoutMs; mReconnectFlag above is true from a scheduled restart until the
     * next onConnected has run.
     */
    private long mRTMPReconnectTimeoutMs = 30 * 1000; // 30 sec
    /**
     * Time of the first send error since the last connection, 0 while connected; together with the
     * timeout it bounds the retry window.
     */
    private long mRTMPReconnectAnchor = 0;

    /**
     * Handles RtmpSender events on the sender's thread; listener calls are posted to mHandler, and
     * send errors drive the restart policy.
     */
    private RtmpSender.OnSenderListener mSenderListener = new RtmpSender.OnSenderListener() {
        @Override
        public void onConnecting() {
            mConnectStartTs = System.currentTimeMillis();
            // Only a reconnect opens a retry interval, and only if none is open yet.
            if (mReconnectFlag) {
                if (mRetryBeginAnchorMs == 0)
                    mRetryBeginAnchorMs = System.currentTimeMillis();
            }
            Log.i(LOG_TAG, "onConnecting post");
            // The flag is read when the post runs, so the listener sees onReconnecting for a
            // restart after a send error and onConnecting for a first connect.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e(LOG_TAG, "onConnecting run, reconnectflag=" + mReconnectFlag);
                    if (mLiveListener != null) {
                        if (mReconnectFlag) {
                            mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_INVALID);
                            mLiveListener.onReconnecting();
                        } else {
                            mLiveListener.onConnecting();
                        }
                    }
                }
            });
        }

        // Connection made: closes the outage window and retry interval, starts the startUpload
        // record once, and on mHandler tells the listener, starts the base pipeline and sampler,
        // reports the connect time and starts the uploading loop once.
        @Override
        public void onConnected() {
            Log.i(LOG_TAG, "onConnected post");
            // Clearing the anchor gives the next outage a full mRTMPReconnectTimeoutMs of retries.
            mRTMPReconnectAnchor = 0;

            if (mReconnectFlag) {
                mRetryDurationMs += (System.currentTimeMillis() - mRetryBeginAnchorMs);
                mRetryBeginAnchorMs = 0;
            }

            if (!mReportStartUpload) {
                mReportStartUpload = true;
                if (!mDisableAPM) {
                    mAPMHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reportMONITOR1();
                        }
                    });
                }
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(LOG_TAG, "onConnected run, reconnectflag=" + mReconnectFlag);
                    if (mLiveListener != null) {
                        // The first connection of a session is reported as living; each later one
                        // counts as reliving for the uploadEnd record.
                        if (mReportLiving) {
                            mReLivingTimes++;
                            mLiveListener.onReLiving();
                        } else {
                            mLiveListener.onLiving();
                        }
                        mReportLiving = true;
                    }
                    // Called on each connection; stopLiveInternal stops the base pipeline before
                    // each restart.
                    start();
                    // Guarded inside, so repeated connections do not add timers.
                    startTimerDoSampler();
                    // Time from this connection's onConnecting to now, in ms; mReconnectFlag picks
                    // the reconnect or the first-connect event.
                    if (mReconnectFlag) {
                        reportRtmpReconnectSuccess(System.currentTimeMillis() - mConnectStartTs);
                    } else {
                        reportRtmpConnectSuccess(System.currentTimeMillis() - mConnectStartTs);
                    }
                    // Cleared so a later onConnecting counts as a reconnect only when a new send
                    // error sets it again.
                    mReconnectFlag = false;
                    if (!mIsReportLiving) {
                        mIsReportLiving = true;
                        if (!mDisableAPM) {
                            mAPMHandler.postDelayed(mAPMLivingRunnable, 5 * 1000L);
                        }
                    }
                }
            });
        }

        // A send error within mRTMPReconnectTimeoutMs of the first error since the last connection
        // schedules a restart in 3 seconds; past that window the error goes to the listener and an
        // uploadingFail record, and no restart is made. With a 30 000 ms window, errors at 0 and
        // 20 000 ms each schedule a restart, while one at 31 000 ms gives up.
        @Override
        public void onSendMediaDataError(final int error_code) {
            Log.e(LOG_TAG, "onSendMediaDataError post, error:" + error_code);

            if (mRTMPReconnectAnchor == 0) {
                mRTMPReconnectAnchor = System.currentTimeMillis();
            }

            if ((System.currentTimeMillis() - mRTMPReconnectAnchor) > mRTMPReconnectTimeoutMs) {
                mErrorCode = error_code;
                mErrorMsg = "rtmp disconnect";
                if (!mDisableAPM) {
                    mAPMHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reportMONITOR3();
                        }
                    });
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveListener != null) {
                            mLiveListener.onError(error_code);
                        }
                    }
                });
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(LOG_TAG, "onSendMediaDataError run");

                        // The count is bumped before sending, so the first reconnect reports 1;
                        // the flag is set before the restart so the new sender's onConnecting is
                        // seen as a reconnect.
                        reportRtmpReconnect("internalError", error_code, ++mReconnectCnt);
                        mReconnectFlag = true;
                        // Runs on mHandler; stopLiveInternal there removes all other pending
                        // mHandler posts, including further restarts already scheduled.
                        reStartLiveInternal();
                    }
                }, 3000L);
            }
        }
    };

    /**
     * Capture events from the base controller, installed on the first RTMP start; only onError
     * acts.
     */
    private ICaptureListener mCaptureListener = new ICaptureListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onError(int error) {
            if (mLiveListener != null) {
                // Capture errors map to the codes startLive uses for RTP: camera 11000, audio
                // 12000, AEC 12001, platform version 13000. A code is stored only when a listener
                // is set, and other values are ignored.
                switch (error) {
                    case CAMERA_ERROR:
                        mLiveListener.onError(11000);
                        mErrorCode = 11000;
                        mErrorMsg = "camera open error";
                        break;
                    case AUDIO_ERROR:
                        mLiveListener.onError(12000);
                        mErrorCode = 12000;
                        mErrorMsg = "audio open error";
                        break;
                    case AUDIO_AEC_ERROR:
                        mLiveListener.onError(12001);
                        mErrorCode = 12001;
                        mErrorMsg = "audio aec open error";
                        break;
                    case SDK_VERSION_ERROR:
                        mLiveListener.onError(13000);
                        mErrorCode = 13000;
                        mErrorMsg = "sdk version error";
                        break;
                    default:
                        break;
                }
            }

            // The uploadingFail record is posted even when no code was stored, and then shows the
            // previous error.
            if (!mDisableAPM) {
                mAPMHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportMONITOR3();
                    }
                });
            }

            // errorFrom carries the listener's runtime class name.
            reportSenderError("capture error", getClass().toString(), "stopLive");
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onFirstAudio() {
        }

        @Override
        public void onFirstVideo() {
        }

        @Override
        public void onAudioFormat() {
        }

        @Override
        public void onVideoFormat() {
        }
    };

    /**
     * Frame hook for ARTP video: startLive installs it and stopLive removes it; only
     * onRawDataProcess acts.
     */
    private YKMPluginCommonListener mPluginListener = new YKMPluginCommonListener() {
        @Override
        public void onWillProcess(YKMPlugin plugin, byte[] data, int size, long pts) {
        }

        @Override
        public void onDidProcess(YKMPlugin plugin, byte[] data, int size, long pts) {
        }

        // Wraps each processed frame, with its size, in a raw frame for the RTC engine's external
        // video source and pushes it with pts divided by 1000.
        @Override
        public void onRawDataProcess(YKMPlugin plugin, byte[] data, int width, int height, long pts) {
            if (mRtcEngine == null) {
                Log.e(LOG_TAG, "onRawDataProcess mRtcEngine is null");
                return;
            }

            // hand the NV21 frame to the rtc engine as external video
            ALI_RTC_INTERFACE.AliRawDataFrame rawDataFrame = new ALI_RTC_INTERFACE.AliRawDataFrame();
            rawDataFrame.format = ALI_RTC_INTERFACE.MediaStatesVideoFormat.NV21;
            rawDataFrame.frame = data;
            rawDataFrame.width = width;
            rawDataFrame.height = height;
            rawDataFrame.lineSize[0] = width;
            rawDataFrame.lineSize[1] = width / 2;
            rawDataFrame.lineSize[2] = height / 2;
            rawDataFrame.lineSize[3] = 0;
            rawDataFrame.rotation = 0;
            rawDataFrame.video_frame_length = data.length;
            // The push result is only logged, so a failed push does not stop the stream.
            int ret = mRtcEngine.pushExternalVideoFrame(rawDataFrame, pts / 1000L);
            Log.i(LOG_TAG, "pushExternalVideoFrame ret:" + ret);
        }
    };

    /**
     * ARTP publish events from the RTC engine; listener calls are posted to mHandler, except
     * onUnpublishResult and the net status calls, which run on the engine's thread.
     */
    private YoukuRtcPublishListener mRtcEventListener = new YoukuRtcPublishListener() {
        @Override
        public void onPublishResult(final int result, String publishId) {
            Log.i(LOG_TAG, "onPublishResult:" + result + ", id:" + publishId);
            // Without a listener the result is dropped entirely, including its APM records.
            if (mLiveListener == null) {
                return;
            }

            // A result of 0 means success and runs the same once-per-session APM start as the
            // other transports; any other value goes to the listener as the error code.
            if (result == 0) {
                if (!mReportStartUpload) {
                    mReportStartUpload = true;
                    if (!mDisableAPM) {
                        mAPMHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                reportMONITOR1();
                            }
                        });
                    }
                }

                if (!mIsReportLiving) {
                    mIsReportLiving = true;
                    if (!mDisableAPM) {
                        mAPMHandler.postDelayed(mAPMLivingRunnable, 5 * 1000L);
                    }
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveListener.onLiving();
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveListener.onError(result);
                    }
                });
                // Stored before the post, so reportMONITOR3 on the APM thread reads this error.
                mErrorCode = result;
                mErrorMsg = "ARTP publish fail";
                if (!mDisableAPM) {
                    mAPMHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reportMONITOR3();
                        }
                    });
                }
            }
        }

        // Called directly on the engine's thread, not posted.
        @Override
        public void onUnpublishResult(int result) {
            Log.i(LOG_TAG, "onUnpublishResult:" + result);
            if (mLiveListener != null) {
                mLiveListener.onStopLiveResult(result);
            }
        }

        @Override
        public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality,
                                            AliRtcEngine.AliRtcNetworkQuality downQuality) {
            Log.i(LOG_TAG, "onNetworkQualityChanged:" + uid);
            // an empty uid refers to the local publisher
            if (mLiveListener != null && uid.isEmpty()) {
                // Only the upload quality is mapped: unknown or disconnected is invalid, very bad
                // or bad is bad, poor is general, good or excellent is good; any other value sends
                // nothing.
                if (upQuality == AliRtcEngine.AliRtcNetworkQuality.Network_Unknow
                        || upQuality == AliRtcEngine.AliRtcNetworkQuality.Network_Disconnected) {
                    mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_INVALID);
                } else if (upQuality == AliRtcEngine.AliRtcNetworkQuality.Network_VeryBad
                        || upQuality == AliRtcEngine.AliRtcNetworkQuality.Network_Bad) {
                    mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_BAD);
                } else if (upQuality == AliRtcEngine.AliRtcNetworkQuality.Network_Poor) {
                    mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_GENERAL);
                } else if (upQuality == AliRtcEngine.AliRtcNetworkQuality.Network_Good
                        || upQuality == AliRtcEngine.AliRtcNetworkQuality.Network_Excellent) {
                    mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_GOOD);
                }
            }
        }

        @Override
        public void onNetworkQualityProbeTest(AliRtcEngine.AliRtcNetworkQuality quality) {
        }

        @Override
        public void onOccurWarning(int warning) {
        }

        // Engine errors go to the listener unchanged and are recorded as uploadingFail.
        @Override
        public void onOccurError(final int errorCode) {
            Log.i(LOG_TAG, "onOccurError:" + errorCode);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveListener != null) {
                        mLiveListener.onError(errorCode);
                    }
                }
            });
            mErrorCode = errorCode;
            mErrorMsg = "ARTP occur error";
            if (!mDisableAPM) {
                mAPMHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportMONITOR3();
                    }
                });
            }
        }

        @Override
        public void onPerformanceLow() {
        }

        @Override
        public void onPermormanceRecovery() {
        }

        // A lost connection is reported with the fixed code 40005.
        @Override
        public void onConnectionLost() {
            Log.i(LOG_TAG, "onConnectionLost");
            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveListener.onError(40005);
                    }
                });
            }
            mErrorCode = 40005;
            mErrorMsg = "ARTP connection lost";
            if (!mDisableAPM) {
                mAPMHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportMONITOR3();
                    }
                });
            }
        }

        // Mapped to onReconnecting; no retry interval is opened here.
        @Override
        public void onTryToReconnect() {
            Log.i(LOG_TAG, "onTryToReconnect");
            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveListener.onReconnecting();
                    }
                });
            }
        }

        // Mapped to onReLiving without incrementing mReLivingTimes, so uploadEnd does not count
        // ARTP recoveries.
        @Override
        public void onConnectionRecovery() {
            Log.i(LOG_TAG, "onConnectionRecovery");
            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveListener.onReLiving();
                    }
                });
            }
        }
    };

    /**
     * These sender getters return 0 while no RtmpSender exists, which is the case before an RTMP
     * start and after a stop.
     */
    public int getNetworkBadCount() {
        return mRtmpSender != null ? mRtmpSender.getmNetworkBadCnt() : 0;
    }
    /*for report*/
    public int getVideoSenderInputBps() {
        return mRtmpSender != null ? mRtmpSender.getVideoSenderInputBps() : 0;
    }

    public int getVideoSenderOutBps() {
        return mRtmpSender != null ? mRtmpSender.getVideoSenderOutBps() : 0;
    }

    public int getmAudioSenderInputBps() {
        return mRtmpSender != null ? mRtmpSender.getmAudioInputBps() : 0;
    }

    public int getAudioSenderOutBps() {
        return mRtmpSender != null ? mRtmpSender.getAudioSenderOutBps() : 0;
    }

    public int getmSendlistInputCount() {
        return mRtmpSender != null ? mRtmpSender.getmSendlistInputCount() : 0;
    }

    public int getmSendlistOutputCount() {
        return mRtmpSender != null ? mRtmpSender.getmSendlistOutputCount() : 0;
    }

    public int getmSendlistLeftCount() {
        return mRtmpSender != null ? mRtmpSender.getmSendlistLeftCount() : 0;
    }

    /**
     * True when the last quality step left mTargetFPS at least 3 below the max fps; reset to false
     * by each RTMP start and stop.
     */
    public boolean getNetStatus() {
        return mIsNetTerrible;
    }

    /**
     * Sets the RTMP encoder range and resets the adaptive fps to the max, so sampling starts from
     * the top of the range.
     */
    public void setVideoEncoderRange(int minfps, int maxfps, int minkbps, int maxkbps) {
        mVideoMaxFps = maxfps;
        mVideoMinFps = minfps;
        mVideoMinKbps = minkbps;
        mVideoMaxKbps = maxkbps;
        mTargetFPS = mVideoMaxFps;
    }

    /**
     * Keeps the current min fps and takes the max fps and both bitrate bounds from the config
     * before passing it on; for RTMP, setStreamInfo then sets the min fps through
     * setVideoEncoderRange.
     */
    @Override
    public void setVideoConfiguration(VideoConfiguration config) {
        setVideoEncoderRange(mVideoMinFps, config.fps, config.minBps, config.maxBps);
        super.setVideoConfiguration(config);
    }

    /**
     * Runs on the Timer's own thread, not on mHandler.
     */
    private class TimerTaskDoSample extends TimerTask {
        public void run() {
            Log.w(LOG_TAG, "TimerTaskDoSample running\n");
            doSample();
        }
    }

    /**
     * First sample after 1 s, then every kSamplingInterval seconds; does nothing when adaptation
     * is off or a timer already runs.
     */
    private void startTimerDoSampler() {
        if (mEnableAdaptive && RTMPTimerDoSample == null) {
            RTMPTimerDoSample = new Timer();
            RTMPTimerDoSample.schedule(new TimerTaskDoSample(), 1000, kSamplingInterval * 1000);
        }
    }

    /**
     * Cancelling drops the scheduled samples; nulling lets the next connection start a new timer.
     */
    private void stopTimerDoSampler() {
        if (RTMPTimerDoSample != null) {
            RTMPTimerDoSample.cancel();
            RTMPTimerDoSample = null;
        }
    }

    /**
     * Moves mTargetFPS by the sample window and the backlog, then sets the encoder fps and a
     * bitrate scaled from it, records the new targets and sends a net status to the listener.
     */
    private void doQualityControl() {
        int sum = 0;

        // A backlog above kMinTimeLength, 3000 ms by default, is the congested case: one lagging
        // sample, or a window not yet full, lowers fps by 1, floored at mRtmpEncodeMinFps.
        if (mSendListTime > kMinTimeLength) {
            // check danger first
            sum = 0;
            for (int i = 0; i < mSamples.size(); i++) {
                RTMPSampleItem temp = mSamples.get(i);
                sum += temp.sendSpeedStatus;
            }

            if (sum < kSamplingSize) {
                mTargetFPS--;
            }

            if (mTargetFPS < mRtmpEncodeMinFps) {
                mTargetFPS = mRtmpEncodeMinFps;
            }
        } else {
            // when channel is good try to increase fps
            sum = 0;
            for (int i = 0; i < mSamples.size(); i++) {
                RTMPSampleItem temp = mSamples.get(i);
                sum += temp.sendSpeedStatus;
            }

            // With backlog at or below the threshold, 2 of 3 samples keeping up raise fps by 1; an
            // empty send list and zero backlog raise it once more, so fps can climb by 2 per
            // sample, capped at mVideoMaxFps.
            if (sum >= (kSamplingSize - 1)) {
                mTargetFPS++;
            }

            if (mCurrentSendlist < 1 && mSendListTime < 1) {
                mTargetFPS++;
            }

            if (mTargetFPS > mVideoMaxFps) {
                mTargetFPS = mVideoMaxFps;
            }
        }

        // Bitrate follows the fps share of the max; the 0.001 keeps a max fps of 0 from dividing
        // by zero. With mTargetFPS 15, max 20 and max 1000 kbps, 15 / 20.001 * 1 000 000 is about
        // 749 962 bps.
        float curVideoBitrate = (float) ((float)mTargetFPS / ((float)mVideoMaxFps + 0.001));
        int tVideoBitrate = (int) ((float)(curVideoBitrate * mVideoMaxKbps * 1000.0));

        // The fps floor is applied again because the raising branch only caps from above.
        int realTargetFPS = mTargetFPS;
        if (realTargetFPS < mRtmpEncodeMinFps) {
            realTargetFPS = mRtmpEncodeMinFps;
        }

        // Bitrate floor: in the example above 749 962 rises to 800 000 with the default 800 kbps
        // minimum.
        if (tVideoBitrate < mRtmpEncodeMinKbps * 1000) {
            tVideoBitrate = mRtmpEncodeMinKbps * 1000;
        }
        setVideoEncodeFps(realTargetFPS);
        setVideoBps(tVideoBitrate / 1000);

        mVideoEncoderTargetBps = tVideoBitrate;
        mVideoEncoderTargetFps = realTargetFPS;

        mVideoRealBps = tVideoBitrate;
        mVideoRealFps = realTargetFPS;

        // The bandwidth sent to APM for RTMP is this computed target, not a measurement.
        mBandwidthBps = tVideoBitrate;

        // With a max of 20 fps, 17 or less counts as a terrible network.
        if (mTargetFPS <= (mVideoMaxFps - 3)) {
            mIsNetTerrible = true;
        } else {
            mIsNetTerrible = false;
        }

        // Same bands as the RTP estimate path, applied to the computed bitrate; with the default
        // 800 kbps floor only general or good can be reported.
        if (mLiveListener != null) {
            if (tVideoBitrate <= 0) {
                mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_INVALID);
            } else if (tVideoBitrate > 0 &&  tVideoBitrate <= 600000) {
                mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_BAD);
            } else if (tVideoBitrate > 600000 &&  tVideoBitrate <= 1000000) {
                mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_GENERAL);
            } else if (tVideoBitrate > 1000000) {
                mLiveListener.onNetStatus(LFLiveNetStatus.LFLIVE_NET_GOOD);
            }
        }
    }

    /**
     * One tick of the RTMP loop: records encoder and sender rates as a sample, keeps the window at
     * kSamplingSize, runs doQualityControl and drops expired frames when the backlog is too long.
     * It returns at once while no sender exists.
     */
    private void doSample() {
        if (mRtmpSender == null) {
            return;
        }

        int encodeSpeed = getVideoEncodeOutputBps();
        getVideoEncodeOutputFps();
        int sendSpeed = mRtmpSender.getVideoSenderOutBps();

        mCurrentSendSpeed = sendSpeed;
        mSendListTime = mRtmpSender.getSendlistIntervalMs();
        mCurrentSendlist = mRtmpSender.getmSendlistLeftCount();

        RTMPSampleItem temp = new RTMPSampleItem();
        temp.sendSpeed = sendSpeed;
        temp.sendListSize = mCurrentSendlist;
        temp.sendSpeedStatus = 1;
        // A sample is lagging when encoder output exceeds 80% of sender output: encode 900 000
        // against send 1 000 000 bps gives 900 000 > 800 000, status 0; encode 700 000 gives
        // status 1.
        if (encodeSpeed > sendSpeed * 0.8f) {
            temp.sendSpeedStatus = 0;
        }
        mSamples.add(temp);

        // check samples is full
        if (kSamplingSize < mSamples.size()) {
            // Removing the oldest sample keeps the window at kSamplingSize, 3 by default.
            mSamples.remove(0);
        }

        doQualityControl();

        // if send intervalMs more than 30sec then delete all expired frame
        if (mSendListTime > kMaxTimeLength) {
            mRtmpSender.deleteAllExpiredFrame();
        }
    }

    /**
     * Set by the network receiver and sent as networkType; any non-WiFi state is sent as 4G.
     */
    private boolean mIsWifi = false;

    /**
     * Starts a new thread per event, wraps params in an EventCollect array and posts it; the
     * response body is read and closed, and failures are only printed.
     */
    private void reportEvent(final JSONObject params) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(params);
                    JSONObject root = new JSONObject();
                    root.put("EventCollect", jsonArray);
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    RequestBody body = RequestBody.create(JSON, root.toString());
                    Request request = new Request
                            .Builder()
                            .url(GLOBALINFO_POST_URL)
                            .post(body)
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        response.body().string();
                    }
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The builders below use empty strings for stream fields when no stream info is set and hand
     * the JSON to reportEvent; a JSON error is printed and no event is sent.
     */
    private void reportRtmpReconnectSuccess(long l) {
        try {
            JSONObject params = new JSONObject();
            params.put("alias", mStreamInfo != null ? mStreamInfo.getAlias() : "");
            params.put("appId", mStreamInfo != null ? mStreamInfo.getAppId() : "");
            params.put("deviceIdString", mStreamInfo != null ? Long.toString(mStreamInfo.getUserId()) : "");
            params.put("osVersion", com.garbeto.lfrtmpengine.common.CommonUtils.getOsVersionName());
            params.put("event", "ReportCategoryUploadRtmpReconnectSuccess");
            params.put("rtmp_sdk_version", VERSION_2);
            // Time from the connect's onConnecting to its success, in ms.
            params.put("timeCost", l);
            reportEvent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportRtmpConnectSuccess(long l) {
        try {
            JSONObject params = new JSONObject();
            params.put("alias", mStreamInfo != null ? mStreamInfo.getAlias() : "");
            params.put("appId", mStreamInfo != null ? mStreamInfo.getAppId() : "");
            params.put("deviceIdString", mStreamInfo != null ? Long.toString(mStreamInfo.getUserId()) : "");
            params.put("osVersion", com.garbeto.lfrtmpengine.common.CommonUtils.getOsVersionName());
            params.put("event", "ReportCategoryUploadRtmpConnectSuccess");
            params.put("rtmp_sdk_version", VERSION_2);
            params.put("timeCost", l);
            reportEvent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportRtmpReconnect(String reason, int error_code, int cnt) {
        try {
            JSONObject params = new JSONObject();
            params.put("alias", mStreamInfo != null ? mStreamInfo.getAlias() : "");
            params.put("appId", mStreamInfo != null ? mStreamInfo.getAppId() : "");
            params.put("deviceIdString", mStreamInfo != null ? Long.toString(mStreamInfo.getUserId()) : "");
            params.put("osVersion", com.garbeto.lfrtmpengine.common.CommonUtils.getOsVersionName());
            params.put("event", "ReportCategoryUploadRtmpReconnect");
            params.put("rtmp_sdk_version", VERSION_2);
            params.put("reconnectReason", reason);
            params.put("reconnectError", error_code);
            // cnt is the running reconnect count for the session.
            params.put("reconnectCount", cnt);
            reportEvent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportSenderError(String errorReason, String errorFrom, String errorProcess) {
        try {
            JSONObject params = new JSONObject();
            params.put("alias", mStreamInfo != null ? mStreamInfo.getAlias() : "");
            params.put("appId", mStreamInfo != null ? mStreamInfo.getAppId() : "");
            params.put("deviceIdString", mStreamInfo != null ? Long.toString(mStreamInfo.getUserId()) : "");
            params.put("osVersion", com.garbeto.lfrtmpengine.common.CommonUtils.getOsVersionName());
            params.put("event", "ReportCategoryUploadRtmpError");
            params.put("rtmp_sdk_version", VERSION_2);
            params.put("errorReason", errorReason);
            params.put("errorFrom", errorFrom);
            params.put("errorProcess", errorProcess);
            reportEvent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent on each RTMP start or restart with the video and audio profile, orientation and mirror
     * flags.
     */
    private void reportJoinChannel() {
        try {
            JSONObject params = new JSONObject();
            params.put("alias", mStreamInfo != null ? mStreamInfo.getAlias() : "");
            params.put("appId", mStreamInfo != null ? mStreamInfo.getAppId() : "");
            params.put("deviceIdString", mStreamInfo != null ? Long.toString(mStreamInfo.getUserId()) : "");
            params.put("osVersion", com.garbeto.lfrtmpengine.common.CommonUtils.getOsVersionName());
            params.put("event", "ReportCategoryAPPJoinChannel");
            params.put("rtmp_sdk_version", VERSION_2);
            params.put("videoProfile", mVideoProfile);
            params.put("audioProfile", mAudioProfile);
            params.put("isLandscape", mIsLandScape);
            params.put("isMirror", mEnableMirror);
            reportEvent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportLeaveChannel() {
        try {
            JSONObject params = new JSONObject();
            params.put("alias", mStreamInfo != null ? mStreamInfo.getAlias() : "");
            params.put("appId", mStreamInfo != null ? mStreamInfo.getAppId() : "");
            params.put("deviceIdString", mStreamInfo != null ? Long.toString(mStreamInfo.getUserId()) : "");
            params.put("osVersion", com.garbeto.lfrtmpengine.common.CommonUtils.getOsVersionName());
            params.put("event", "ReportCategoryAPPLeaveChannel");
            params.put("rtmp_sdk_version", VERSION_2);
            params.put("apiStack", getAPIStack());
            // Elapsed ms since the last join event, so after a restart it covers only the latest
            // connection.
            params.put("uploadTime", System.currentTimeMillis() - mJoinChannelStartTs);
            reportEvent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups the snapshot fields filled by mReportRunnable into capturer, encoder, sender and
     * performancer objects and sends them as one counter event.
     */
    private void reportCount() {
        try {
            JSONObject params = new JSONObject();
            JSONObject capturer = new JSONObject();
            JSONObject encoder = new JSONObject();
            JSONObject sender = new JSONObject();
            JSONObject performancer = new JSONObject();

            params.put("alias", mStreamInfo != null ? mStreamInfo.getAlias() : "");
            params.put("appId", mStreamInfo != null ? mStreamInfo.getAppId() : "");
            params.put("deviceIdString", mStreamInfo != null ? Long.toString(mStreamInfo.getUserId()) : "");
            params.put("utdid", mUtdid);
            params.put("osVersion", com.garbeto.lfrtmpengine.common.CommonUtils.getOsVersionName());
            params.put("event", "ReportCategoryUploadRtmpCounter");
            params.put("rtmp_sdk_version", VERSION_2);
            params.put("apiStack", getAPIStack());

            capturer.put("videoPreviewFps", mVideoCapturerPreviewFps);
            capturer.put("videoWidth", mVideoCapturerWidth);
            capturer.put("videoHeight", mVideoCapturerHeight);
            capturer.put("audioFps", mAudioCapturerFps);
            capturer.put("audioSamplesPerFrame", mAudioCapturerSamplesPerFrame);
            capturer.put("source_state", mSourceState);
            capturer.put("source_errorMsg", mSourceErrorMsg == null ? "unknown" : mSourceErrorMsg);
            capturer.put("source_loopCount", mSourceLoopCount);

            encoder.put("videoInputBps", mVideoEncoderInputBps);
            encoder.put("videoOutputBps", mVideoEncoderOutputBps);
            encoder.put("audioInputBps", mAudioEncoderInputBps);
            encoder.put("audioOutputBps", mAudioEncoderOutputBps);
            encoder.put("videoInputFps", mVideoEncoderInputFps);
            encoder.put("videoOutputFps", mVideoEncoderOutputFps);
            encoder.put("audioInputFps", mAudioEncoderInputFps);
            encoder.put("audioOutputFps", mAudioEncoderOutpuFps);
            encoder.put("videoWidth", mVideoEncoderWidth);
            encoder.put("videoHeight", mVideoEncoderHeight);
            encoder.put("audioSamplesPerFrame", mAudioEncoderSamplesPerFrame);
            encoder.put("videoTargetBps", mVideoEncoderTargetBps);
            encoder.put("audioTargetBps", mAudioEncoderTargetBps);
            encoder.put("videoTargetFps", mVideoEncoderTargetFps);
            encoder.put("videoRealBps", mVideoRealBps);
            encoder.put("videoRealFps", mVideoRealFps);

            encoder.put("video_encoder_state", mVideoEncoderState);
            encoder.put("video_encoder_error_code", mVideoEncoderErrorCode);
            encoder.put("video_encoder_errorMsg", mVideoEncoderErrorMsg == null ? "unknown" : mVideoEncoderErrorMsg);
            encoder.put("video_encoder_loopCount", mVideoEncoderLoopCount);
            encoder.put("video_encoder_last_dequeue_index", mVideoEncoderLastDequeueIndex);

            encoder.put("audio_encoder_state", mAudioEncoderState);
            encoder.put("audio_encoder_loopCount", mAudioEncoderLoopCount);
            encoder.put("audio_encoder_errorMsg", mAudioEncoderErrorMsg == null ? "unknown" : mAudioEncoderErrorMsg);
            encoder.put("audio_encoder_last_dequeue_index", mAudioEncoderLastDequeueIndex);
            encoder.put("audio_aec_timecost_ms", mAECProcessCostTimeMs);

            sender.put("videoInputBps", mVideoSenderInputBps);
            sender.put("videoOutputBps", mVideoSenderOutputBps);
            sender.put("audioInputBps", mAudioSenderInputBps);
            sender.put("audioOutputBps", mAudioSenderOutputBps);
            sender.put("bufferInputCount", mSendlistInputCount);
            sender.put("bufferOutputCount", mSendlistOutputCount);
            sender.put("bufferLeftCount", mSendlistLeftCount);
            sender.put("bufferToSendMs", mSendListTime);
            sender.put("networkBadCount", mNetworkBadCount);
            sender.put("networkType", mIsWifi ? "wifi" : "4G");

            // Usage readings outside 0 to 1 are sent as -1.
            if (mCpuUsage >= 0.0 && mCpuUsage <= 1.0) {
                performancer.put("cpuUsage", mCpuUsage);
            } else {
                performancer.put("cpuUsage", -1.0);
            }

            if (mMemUsage >= 0.0 && mMemUsage <= 1.0) {
                performancer.put("memUsage", mMemUsage);
            } else {
                performancer.put("memUsage", -1.0);
            }

            performancer.put("encodeDelay", mEncodeDelay);

            params.put("capturer", capturer);
            params.put("encoder", encoder);
            params.put("sender", sender);
            params.put("performancer", performancer);

            reportEvent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RTMP restart half used by reStartLiveInternal: builds a new sender and processor after
     * stopLiveInternal nulled both, connects, sends the join event and schedules the counter
     * reports. mUploading makes a second call a no-op.
     */
    private synchronized void startLiveInternal() {
        if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
            appendAPIStack("startLiveRTMPInternal");
            if (!mUploading) {
                mSamples = new ArrayList<RTMPSampleItem>();
                mIsNetTerrible = false;
                mUploading = true;

                String url = mStreamInfo.getLapiIp();
                // The listener is attached before connect, so sender events raised by connect
                // reach mSenderListener.
                if (mRtmpSender == null) {
                    mRtmpSender = new RtmpSender(url);
                    mRtmpSender.setSenderListener(mSenderListener);
                }

                // A null processor means a fresh start: the new one is handed to the base
                // controller and the capture listener is installed; otherwise the existing
                // processor is pointed at the sender.
                if (mRtmpProcessor == null) {
                    mRtmpProcessor = new LFRtmpProcessor(mRtmpSender);
                    setProcessor(mRtmpProcessor);
                    mRtmpSender.connect(); //set sender for encoder's callback
                    setCaptureListener(mCaptureListener);
                } else {
                    mRtmpProcessor.resetPackerSender(mRtmpSender);
                    mRtmpSender.connect(); //re-connect is ok
                }
                Log.w(LOG_TAG,"start Living Internal end");
                try {
                    reportJoinChannel();
                    mJoinChannelStartTs = System.currentTimeMillis();
                    // mWorkHandler comes from setStreamInfo; the first counter report runs 10
                    // seconds after the start.
                    mWorkHandler.postDelayed(mReportRunnable, 10*1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appendAPIStack("startLiveRTMP1Internal");
            }
        }
    }

    /**
     * Each half takes the controller lock on its own, so a public lifecycle call can run between
     * the stop and the start.
     */
    private void reStartLiveInternal() {
        stopLiveInternal();
        startLiveInternal();
    }

    /**
     * RTMP stop half of a restart: stops the sampler and, when uploading, drops all pending
     * mHandler work, stops processor and base pipeline, discards sender and processor, queues the
     * leave event and counter stop on mWorkHandler, and unregisters the network receiver.
     */
    private synchronized void stopLiveInternal(){
        if(mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
            appendAPIStack("stopLiveRTMPInternal");
            mIsNetTerrible = false;
            stopTimerDoSampler();
            Log.w(LOG_TAG,"Stop Living Internal begin");
            if (mUploading) {
                mHandler.removeCallbacksAndMessages(null);
                mUploading = false;
                mRtmpProcessor.stop();
                stop();

                mRtmpSender = null;
                mRtmpProcessor = null;

                Log.w(LOG_TAG,"Stop Living end");

                // Posted so the leave event and the removal of mReportRunnable run on the counter
                // thread after any counter report already in progress.
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run () {
                        reportLeaveChannel();
                        if(mReportRunnable != null && mReportRunnable != null) {
                            mWorkHandler.removeCallbacks(mReportRunnable);
                        }
                    }
                });

                if (mNetworkBroadcast != null) {
                    try {
                        mContext.unregisterReceiver(mNetworkBroadcast);
                    } catch (Exception e) {

                    }
                    mNetworkBroadcast = null;
                }

                appendAPIStack("stopLiveRTMP1Internal");
            }
        }
    }

    /**
     * Always -1 for this controller.
     */
    @Override
    public int getCurrentNetBandwidthKbps() {
        return -1;
    }

    /**
     * Only affects a current engine, which stopLive discards; the first value is a fixed 10 000 ms
     * and the caller's value is passed second.
     */
    @Override
    public void setRTPReconnectTimeoutMs(int timeoutMs) {
        if (mLiveEngine != null)
            mLiveEngine.setTimeOut(10 * 1000, timeoutMs);
    }

    /**
     * Used by onSendMediaDataError, so it takes effect from the next send error.
     */
    @Override
    public void setRTMPReconnectTimeoutMs(int timeoutMs) {
        mRTMPReconnectTimeoutMs = timeoutMs;
    }

    /**
     * When true, no APM records are posted or committed; stopLive still clears the APM queue.
     */
    @Override
    public void disableLiveStatistics(boolean disable) {
        mDisableAPM = disable;
    }

    @Override
    public void setLiveListener(OnLiveListener liveListener) {
        mLiveListener = liveListener;
    }

    /**
     * Only recorded for the uploading and uploadingFail records.
     */
    @Override
    public void notifyBackground(boolean backgound) {
        mIsBackground = backgound;
    }

    /**
     * Each call with true counts one more interactive period for the uploadEnd record.
     */
    @Override
    public void notifyInteractiveMode(boolean interactive) {
        mIsInteractive = interactive;
        if (mIsInteractive) {
            mInteractiveTimes++;
        }
    }

    @Override
    public void notifyStartLiveByUser() {
        //do nothing
    }

    @Override
    public void notifyStopLiveByUser() {
        //do nothing
    }

    /**
     * Must run before startLive: reads the utdid extra param, keeps the stream info and type, and
     * prepares per type. RTP gets 48 kHz audio, a video range spanning both modes and possibly a
     * default lapi address; RTMP gets the 360P range, mono 48 kHz audio, the work thread and a
     * network receiver; ARTP only fetches the RTC engine.
     */
    @Override
    public void setStreamInfo(StreamInfo streamInfo) {
        Log.i(LOG_TAG, "setStreamInfo start");
        // getExtraParams must not return null here, and a utdid value that is not a String makes
        // the cast throw.
        String utdid = (String)streamInfo.getExtraParams().get("utdid");
        if(utdid != null) {
            mUtdid = utdid;
        }

        mStreamInfo = streamInfo;
        mStreamType = streamInfo.getTypeOfStream();
        if(mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
            appendAPIStack("setStreamInfoRTP");
            // PREPARED is the state startLive requires for RTP.
            mState = RTPLiveState.PREPARED;

            AudioConfiguration audioConfiguration = new AudioConfiguration.Builder()
                    .setFrequency(48000)
                    .build();

            setAudioConfiguration(audioConfiguration);


            // Widest range over both modes: with the defaults, max(1300, 1000) = 1300 kbps,
            // min(800, 400) = 400 kbps and max(20, 18) = 20 fps.
            int max_kbps = Math.max(mRtpUploadMaxKbps, mRtpUploadInteractiveMaxKbps);
            int min_kbps = Math.min(mRtpUploadMinKbps, mRtpUploadInteractiveMinKbps);
            int max_fps = Math.max(mRtpUploadMaxFps, mRtpUploadInteractiveMaxFps);

            VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                    .setBps(min_kbps, max_kbps)
                    .setFps(max_fps)
                    .build();
            setVideoConfiguration(videoConfiguration);

            // Only version 2 with an empty address gets a default, whose scheme follows
            // LiveRtpConstant.UPLOAD_USE_HTTPS.
            if (streamInfo.getLapiIp().isEmpty() && mLapiVersion == 2) {
                if (LiveRtpConstant.UPLOAD_USE_HTTPS) {
                    mStreamInfo.setLapiIp("https://lapi.example");
                } else {
                    mStreamInfo.setLapiIp("http://lapi.example");
                }
            }
        }
        else if(mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
            appendAPIStack("setStreamInfoRTMP");
            // RTMP starts from the 360P limits in LFRtmpDiamondConfig.
            int min_kbps = LFRtmpDiamondConfig.VIDEOPROFILE_360P_UPLOAD_KBPS_MIN;
            int max_kbps = LFRtmpDiamondConfig.VIDEOPROFILE_360P_UPLOAD_KBPS_MAX;
            int max_fps = LFRtmpDiamondConfig.VIDEOPROFILE_360P_UPLOAD_FPS_MAX;
            int min_fps = LFRtmpDiamondConfig.VIDEOPROFILE_360P_UPLOAD_FPS_MIN;

            VideoConfiguration vconfig = new VideoConfiguration.Builder()
                    .setBps(min_kbps, max_kbps)
                    .setFps(max_fps)
                    .build();
            AudioConfiguration aconfig = new AudioConfiguration.Builder()
                    .setChannelCount(1)
                    .setFrequency(48000)
                    .build();
            setAudioConfiguration(aconfig);
            // setVideoConfiguration sets the range with the previous min fps, so
            // setVideoEncoderRange runs next to apply the 360P min fps and reset the adaptive fps.
            setVideoConfiguration(vconfig);
            setVideoEncoderRange(min_fps, max_fps, min_kbps, max_kbps);
            // The encoder starts at the max fps of the profile.
            setVideoEncodeFps(vconfig.fps);

            // Only the exact string false turns adaptation off, and once off it stays off for this
            // controller.
            String value = (String)streamInfo.getExtraParams().get("stream_adaptive_switch");
            if(value != null && value.equals("false")) {
                mEnableAdaptive = false;
            }

            //rtmp network status listener
            if (mWorkHandler == null) {
                // Created once and reused by later RTMP stream infos.
                mWorkHandlerThread = new HandlerThread("LFRtmpWorkThread");
                mWorkHandlerThread.start();
                mWorkHandler = new Handler(mWorkHandlerThread.getLooper());
            }

            // Registered once; a registration failure is ignored and leaves mNetworkBroadcast set,
            // so it is not tried again.
            if (mNetworkBroadcast == null) {
                try {
                    mNetworkBroadcast = new RTMPNetworkBroadcast();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    mContext.registerReceiver(mNetworkBroadcast, intentFilter);
                } catch (Exception e) {

                }
            }

        } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO
                || mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_AUDIO) {
            appendAPIStack("setStreamInfoARTP");
            // With no engine, error 40006 goes to the listener only if one is set, and the method
            // ends either way.
            mRtcEngine = YoukuRTCEngine.getInstance(mContext);
            if (mRtcEngine == null && mLiveListener != null) {
                mLiveListener.onError(40006);
                Log.e(LOG_TAG, "setStreamInfo mRtcEngine is null");
                return;
            }
        }
    }

    /**
     * Starts a session once per stop: resets the per-session counters, starts the duration clock
     * and a new APM session id, then starts the chosen transport. Failures are reported through
     * reportLivingError but leave mLiveState at START, so stopLive must be called before another
     * startLive.
     */
    @Override
    public synchronized void startLive() {
        Log.i(LOG_TAG, "startLive start");
        if (mLiveState != LiveControllerState.INIT) {
            LiveRtpLog.w("start live already!!!");
            return;
        }

        mLiveState = LiveControllerState.START;

        resetParamsInternal();

        mStartLiveAnchor = System.currentTimeMillis();
        mSessionId = UUID.randomUUID().toString();

        if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
            appendAPIStack("startLiveRTP");
            // RTP needs the PREPARED state left by setStreamInfo or an earlier stopLive; otherwise
            // error 40003 is reported.
            if (mState != RTPLiveState.PREPARED) {
                LiveRtpLog.w("Can not start living, because it has not initialized");
                reportLivingError(40003, "get upload url failed.");
                return;
            }

            // Each base check failure is reported with its code, and any result other than
            // NO_ERROR skips the connect below.
            int result = check();
            switch (result) {
                case CAMERA_ERROR:
                    LiveRtpLog.w("Can not start living, because the camera have not open");
                    reportLivingError(11000, "The camera have not open");
                    break;
                case AUDIO_ERROR:
                    LiveRtpLog.w("Can not start living, because can not record the audio");
                    reportLivingError(12000, "Can not record the audio");
                    break;
                case AUDIO_AEC_ERROR:
                    LiveRtpLog.w("Can not start living, because the audio aec setting doesn't support");
                    reportLivingError(12001, "Doesn't support audio aec");
                    break;
                case SDK_VERSION_ERROR:
                    LiveRtpLog.w("Can not start living, because of sdk version error");
                    reportLivingError(13000, "Android sdk version error.");
                    break;
            }

            //check stream info
            if (result == NO_ERROR) {
                if (!checkStreamInfo()) {
                    LiveRtpLog.w("Can not start living, because stream info error");
                    reportLivingError(40004, "Can not start living, because stream info error");
                    return;
                }

                LiveRtpLog.d("Start Connecting");

                // The engine and processor are reused while they exist; stopLive nulls both, so
                // each new session builds them again.
                if (mLiveEngine == null) {
                    mLiveEngine = new LFLiveEngineAdapter();
                }

                if (mRtpProcessor == null) {
                    mRtpProcessor = new LfRtpProcessor(mLiveEngine);
                    setProcessor(mRtpProcessor);
                }

                // CONNECTING is set before connecting so engine callbacks during connectRtpServer
                // see it, and isPaused is cleared for the new session.
                mState = RTPLiveState.CONNECTING;
                isPaused = false;

                mLiveEngine.setExpectedUploadMaxKbps(mRtpUploadMaxKbps, mRtpUploadInteractiveMaxKbps);
                mLiveEngine.setEnableSei(mRtpSEIEnable);

                Log.i(LOG_TAG, "rtp sei:" + mRtpSEIEnable);

                connectRtpServer();
                appendAPIStack("startLiveRTP1");
            }
        } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
            appendAPIStack("startLiveRTMP");
            // mUploading keeps a repeated start from making a second sender; the steps match
            // startLiveInternal with the SEI setting added.
            if (!mUploading) {
                mSamples = new ArrayList<RTMPSampleItem>();
                mIsNetTerrible = false;
                mUploading = true;

                String url = mStreamInfo.getLapiIp();
                if (mRtmpSender == null) {
                    mRtmpSender = new RtmpSender(url);
                    mRtmpSender.setSenderListener(mSenderListener);
                }

                if (mRtmpProcessor == null) {
                    mRtmpProcessor = new LFRtmpProcessor(mRtmpSender);
                    setProcessor(mRtmpProcessor);
                    mRtmpSender.connect(); //set sender for encoder's callback
                    setCaptureListener(mCaptureListener);
                } else {
                    mRtmpProcessor.resetPackerSender(mRtmpSender);
                    mRtmpSender.connect(); //re-connect is ok
                }

                mRtmpProcessor.setSEIEnable(mRtmpSEIEnable);
                Log.i(LOG_TAG, "rtmp sei:" + mRtmpSEIEnable);

                Log.w(LOG_TAG,"start Living end");
                try {
                    reportJoinChannel();
                    mJoinChannelStartTs = System.currentTimeMillis();
                    mWorkHandler.postDelayed(mReportRunnable, 10*1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appendAPIStack("startLiveRTMP1");
            }
        } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO
                || mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_AUDIO) {
            appendAPIStack("startLiveARTP");
            // ARTP: the publish listener is set first; video streams install the frame hook and
            // the external source, audio is always published, screen and simulcast never, and
            // publish() applies this setup.
            mRtcEngine = YoukuRTCEngine.getInstance(mContext);
            if (mRtcEngine == null) {
                Log.e(LOG_TAG, "startLive mRtcEngine is null");
                return;
            }

            mRtcEngine.setPublishListener(mRtcEventListener);
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO) {
                setPluginListener(mPluginListener);
                mRtcEngine.configVideoPublish(true);
                mRtcEngine.setExternalVideoSource();
                startWithThirdPartyPushStream();
            } else {
                mRtcEngine.configVideoPublish(false);
            }

            mRtcEngine.configAudioPublish(true);
            mRtcEngine.configScreenPublish(false);
            mRtcEngine.configLocalSimulcastPublish(false);
            mRtcEngine.publish();
        }
    }

    /**
     * Ends the session from any non-INIT state: commits the uploadEnd record on the calling
     * thread, clears all APM work, then stops the chosen transport.
     */
    @Override
    public synchronized void stopLive() {
        Log.i(LOG_TAG, "stopLive start");
        if (mLiveState == LiveControllerState.INIT) {
            LiveRtpLog.w("stop live already!!!");
            return;
        }

        mLiveState = LiveControllerState.INIT;

        // Whole seconds since startLive: 125 400 ms gives 125.
        mLiveDuration = (System.currentTimeMillis() - mStartLiveAnchor) / 1000;
        if (!mDisableAPM) {
            reportMONITOR4();
        }
        // This also ends the mAPMLivingRunnable loop and drops queued APM records that have not
        // run yet.
        mAPMHandler.removeCallbacksAndMessages(null);

        if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
            appendAPIStack("stopLiveRTP");
            // Failed connects have already set PREPARED, so such sessions end here after the end
            // report.
            if (mState == RTPLiveState.PREPARED) {
                LiveRtpLog.d("have stop before, so needn't stop this time.");
                return;
            }
            LiveRtpLog.d("stop living");
            // PREPARED lets a later startLive reuse the same stream info.
            mState = RTPLiveState.PREPARED;
            if (mLiveEngine != null)
                mLiveEngine.stopLive();

            // removeCallbacksAndMessages also drops pending listener posts and the background
            // stop.
            mHandler.removeCallbacks(liveStatusTimerRunnable);
            mHandler.removeCallbacksAndMessages(null);
            ReportModule.StopReport();

            // The base pipeline stops before the engine is uninitialised.
            super.stop();
            clearThreadPool();
            mUploadParams = null;
            if (mLiveEngine != null)
                mLiveEngine.uninit();
            mLiveEngine = null;
            mRtpProcessor = null;
            appendAPIStack("stopLiveRTP1");
        } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
            appendAPIStack("stopLiveRTMP");
            mIsNetTerrible = false;
            stopTimerDoSampler();

            Log.w(LOG_TAG, "Stop Living begin");
            // Same steps as stopLiveInternal, except that the network receiver stays registered.
            if (mUploading) {
                mHandler.removeCallbacksAndMessages(null);
                mUploading = false;
                mRtmpProcessor.stop();
                stop();
                mRtmpSender = null;
                mRtmpProcessor = null;

                Log.w(LOG_TAG, "Stop Living end");

                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportLeaveChannel();
                        if (mReportRunnable != null && mReportRunnable != null) {
                            mWorkHandler.removeCallbacks(mReportRunnable);
                        }
                    }
                });
                appendAPIStack("stopLiveRTMP1");
            }
        } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO
                || mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_AUDIO) {
            appendAPIStack("stopLiveARTP");
            if (mRtcEngine == null) {
                Log.e(LOG_TAG, "stopLive mRtcEngine is null");
                return;
            }

            // Unpublishing is done by turning video publishing off for ARTP video and audio
            // publishing off for both, then calling publish() again; the external source is unset
            // afterwards for both kinds.
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO) {
                setPluginListener(null);
                stopWithThirdPartyPushStream();
                mRtcEngine.configVideoPublish(false);
            }

            mRtcEngine.configAudioPublish(false);
            mRtcEngine.publish();
            mRtcEngine.unsetExternalVideoSource();
        }
    }

    /**
     * Only from START. For RTP a connecting or living session pauses the base pipeline and arms
     * the background stop; for RTMP only the API stack is noted and uploading goes on.
     */
    @Override
    public synchronized void pauseLive() {
        if (mLiveState != LiveControllerState.START) {
            LiveRtpLog.w("not start live!!!");
            return;
        }

        mLiveState = LiveControllerState.PUASE;

        if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
            appendAPIStack("pauseLiveRTP");
            if (mState == RTPLiveState.CONNECTING || mState == RTPLiveState.LIVING) {
                LiveRtpLog.d("Pause Live");
                super.pause();
                isPaused = true;
                mHandler.postDelayed(backgroundStopSopCast, 3 * 60 * 1000); //3 minutes after pause, if still in background, stop living
            }
        } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
            appendAPIStack("pauseLiveRTMP");
        }
    }

    /**
     * Only from PUASE; for RTP it resumes the base pipeline and disarms the background stop.
     */
    @Override
    public synchronized void resumeLive() {
        if (mLiveState != LiveControllerState.PUASE) {
            LiveRtpLog.w("not pause live!!!");
            return;
        }

        mLiveState = LiveControllerState.START;

        if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
            appendAPIStack("resumeLiveRTP");
            if (mState == RTPLiveState.CONNECTING || mState == RTPLiveState.LIVING) {
                LiveRtpLog.d("Resume Live");
                super.resume();
                isPaused = false;
                mHandler.removeCallbacks(backgroundStopSopCast);
            }
        } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
            appendAPIStack("resumeLiveRTMP");
        }
    }

    /**
     * Not gated by mLiveState. RTP drops mState to INIT, so setStreamInfo is needed before the
     * next start; RTMP also unregisters the receiver and quits all three looper threads, after
     * which this controller cannot post work again; ARTP drops its engine.
     */
    @Override
    public synchronized void releaseLive() {
        if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
            appendAPIStack("releaseLiveRTP");
            mState = RTPLiveState.INIT;
            super.release();
        } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) { //RTMP
            appendAPIStack("releaseLiveRTMP");

            if (mNetworkBroadcast != null) {
                try {
                    mContext.unregisterReceiver(mNetworkBroadcast);
                } catch (Exception e) {
                }
                mNetworkBroadcast = null;
            }

            //quit looper
            mAPMHandler.removeCallbacksAndMessages(null);
            // Each quit is posted so messages already queued on that thread run first; quitSafely
            // is used on API 18 and later.
            mAPMHandler.post(new Runnable() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        mAPMHandler.getLooper().quitSafely();
                    } else {
                        mAPMHandler.getLooper().quit();
                    }
                }
            });

            mWorkHandler.post(new Runnable() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        mWorkHandler.getLooper().quitSafely();
                    } else {
                        mWorkHandler.getLooper().quit();
                    }
                }
            });

            mHandler.post(new Runnable() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        mHandler.getLooper().quitSafely();
                    } else {
                        mHandler.getLooper().quit();
                    }
                }
            });

            stop();
            super.release();
        } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO
                || mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_AUDIO) { //ARTP accompany with mRtcEngine
            appendAPIStack("releaseLiveARTP");
            stop();
            super.release();
            mRtcEngine = null;
        }
    }

    /**
     * Stores the mode for onVideoEstimate and, for RTP with an engine, applies the matching FEC,
     * NACK, drop-video and keyframe settings from LiveRtpConstant, which reportGlobalInfo may have
     * updated. Without an engine only the mode is kept.
     */
    @Override
    public void setInteractiveMode(boolean enable) {
        if (enable) {
            mLivingMode = LFLiveEngineAdapter.INTERACTIVEMODE;
        } else {
            mLivingMode = LFLiveEngineAdapter.LIVEMODE;
        }

        if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
            if (mLiveEngine != null) {
                if (mLivingMode == LFLiveEngineAdapter.LIVEMODE) {
                    mLiveEngine.setFecParams(LiveRtpConstant.UPLOAD_FEC_RTP_COUNT, LiveRtpConstant.UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
                    mLiveEngine.setNackParams(LiveRtpConstant.UPLOAD_MAX_NACKLST_SIZE, LiveRtpConstant.UPLOAD_MAX_PACKET_AGE);
                    mLiveEngine.enableDropVideo(LiveRtpConstant.UPLOAD_ENGINESDK_DROPVIDEO ? 1 : 0);
                    mLiveEngine.setKeyframeRedundancy(LiveRtpConstant.UPLOAD_KEYFRAME_REDUNDANCY);
                    mLiveEngine.enableInteractive(0);
                } else {
                    mLiveEngine.setFecParams(LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_RTP_COUNT, LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
                    mLiveEngine.setNackParams(LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE, LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_PACKET_AGE);
                    mLiveEngine.enableDropVideo(LiveRtpConstant.INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO ? 1 : 0);
                    mLiveEngine.setKeyframeRedundancy(LiveRtpConstant.INTERACTIVE_UPLOAD_KEYFRAME_REDUNDANCY);
                    mLiveEngine.enableInteractive(1);
                }
                mLiveEngine.setLivingMode(mLivingMode);
            }
        }
    }

    /**
     * Sends one ReportCategorySDKUploadRTPThirdReporter event; caller entries are added last, so a
     * caller key with the same name replaces the built-in one, and null keys or values are
     * skipped.
     */
    @Override
    public void reportExtraLog(Map<String, String> reporters) {
        if (reporters != null) {
            try {
                JSONObject params = new JSONObject();
                params.put("appId", mStreamInfo != null ? mStreamInfo.getAppId() : "");
                params.put("deviceIdString", mStreamInfo != null ? Long.toString(mStreamInfo.getUserId()) : "");
                params.put("osVersion", com.garbeto.lfrtmpengine.common.CommonUtils.getOsVersionName());
                params.put("event", "ReportCategorySDKUploadRTPThirdReporter");
                params.put("uploadTime", System.currentTimeMillis() - mJoinChannelStartTs);
                params.put("apiStack", getAPIStack());
                params.put("rtp_schedule_complete", mRTPScheduleComplete);
                params.put("rtp_schedule_result", mRTPScheduleResult);
                for (Map.Entry<String, String> entry :reporters.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key != null && value != null) {
                        params.put(key, value);
                    }
                }

                reportEvent(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads known keys in order; a value that is not an integer stops the parsing, keeping keys
     * read before it and skipping the rest. The RTP ranges apply at the next setStreamInfo and
     * estimate, the RTMP floors at the next quality step, and an SEI switch of 1 enables SEI while
     * any other integer disables it.
     */
    @Override
    public void setExtraParameters(Map<String,String> parameters) {
        try {
            if(parameters != null) {
                //rtp params
                String upload_max_kbps = parameters.get("RtpUploadMaxKbps");
                if (upload_max_kbps != null) {
                    mRtpUploadMaxKbps = Integer.parseInt(upload_max_kbps);
                }

                String upload_interactive_max_kbps = parameters.get("RtpUploadInteractiveMaxKbps");
                if (upload_interactive_max_kbps != null) {
                    mRtpUploadInteractiveMaxKbps = Integer.parseInt(upload_interactive_max_kbps);
                }

                String upload_min_kbps = parameters.get("RtpUploadMinKbps");
                if (upload_min_kbps != null) {
                    mRtpUploadMinKbps = Integer.parseInt(upload_min_kbps);
                }

                String upload_interactive_min_kbps = parameters.get("RtpUploadInteractiveMinKbps");
                if (upload_interactive_min_kbps != null) {
                    mRtpUploadInteractiveMinKbps = Integer.parseInt(upload_interactive_min_kbps);
                }

                String upload_max_fps = parameters.get("RtpUploadMaxFps");
                if (upload_max_fps != null) {
                    mRtpUploadMaxFps = Integer.parseInt(upload_max_fps);
                }

                String upload_interactive_max_fps = parameters.get("RtpUploadInteractiveMaxFps");
                if (upload_interactive_max_fps != null) {
                    mRtpUploadInteractiveMaxFps = Integer.parseInt(upload_interactive_max_fps);
                }

                String upload_min_fps = parameters.get("RtpUploadMinFps");
                if (upload_min_fps != null) {
                    mRtpUploadMinFps = Integer.parseInt(upload_min_fps);
                }

                String upload_interactive_min_fps = parameters.get("RtpUploadInteractiveMinFps");
                if (upload_interactive_min_fps != null) {
                    mRtpUploadInteractiveMinFps = Integer.parseInt(upload_interactive_min_fps);
                }

                String rtmp_encode_min_kbps = parameters.get("RtmpEncodeMinKbps");
                if (rtmp_encode_min_kbps != null) {
                    mRtmpEncodeMinKbps = Integer.parseInt(rtmp_encode_min_kbps);
                }

                String rtmp_encode_min_fps = parameters.get("RtmpEncodeMinFps");
                if (rtmp_encode_min_fps != null) {
                    mRtmpEncodeMinFps = Integer.parseInt(rtmp_encode_min_fps);
                }

                String rtpseiswitch = parameters.get("RTPSEISwitch");
                if (rtpseiswitch != null) {
                    mRtpSEIEnable = Integer.parseInt(rtpseiswitch) == 1;
                }

                String rtmpseiswitch = parameters.get("RTMPSEISwitch");
                if (rtmpseiswitch != null) {
                    mRtmpSEIEnable = Integer.parseInt(rtmpseiswitch) == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored without an RTC engine. Landscape names map to the portrait engine profile of the
     * same size plus swapVideoWidthAndHeight(true), so 640_360_30 becomes 360_640P_30 swapped;
     * portrait names map directly, and unknown values use the engine default.
     */
    @Override
    public void setRtcVideoProfile(LFLiveYKRtcVideoProfiles v) {
        if ( mRtcEngine != null) {
            /**!!!!! 这里注意要调整为横竖屏的模式*/
            switch (v) {
                case YK_VIDEO_PROFILE_240_180_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_180_240P_15);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_320_180_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_180_320P_15);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_320_180_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_180_320P_30);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_320_240_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_240_320P_15);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_480_360_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_480P_15);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_480_360_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_480P_30);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_640_360_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_640P_15);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_640_360_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_640P_30);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_640_480_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_480_640P_15);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_640_480_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_480_640P_30);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_960_720_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_960P_15);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_960_720_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_960P_30);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_1280_720_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_1280P_15);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;
                case YK_VIDEO_PROFILE_1280_720_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_1280P_30);
                    mRtcEngine.swapVideoWidthAndHeight(true);
                    break;

                case YK_VIDEO_PROFILE_180_240_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_180_240P_15);
                    break;
                case YK_VIDEO_PROFILE_180_320_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_180_320P_15);
                    break;
                case YK_VIDEO_PROFILE_180_320_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_180_320P_30);
                    break;
                case YK_VIDEO_PROFILE_240_320_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_240_320P_15);
                    break;
                case YK_VIDEO_PROFILE_360_480_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_480P_15);
                    break;
                case YK_VIDEO_PROFILE_360_480_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_480P_30);
                    break;
                case YK_VIDEO_PROFILE_360_640_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_640P_15);
                    break;
                case YK_VIDEO_PROFILE_360_640_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_640P_30);
                    break;
                case YK_VIDEO_PROFILE_480_640_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_480_640P_15);
                    break;
                case YK_VIDEO_PROFILE_480_640_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_480_640P_30);
                    break;
                case YK_VIDEO_PROFILE_720_960_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_960P_15);
                    break;
                case YK_VIDEO_PROFILE_720_960_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_960P_30);
                    break;
                case YK_VIDEO_PROFILE_720_1280_15:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_1280P_15);
                    break;
                case YK_VIDEO_PROFILE_720_1280_30:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_1280P_30);
                    break;
                default:
                    mRtcEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_Default);
                    break;
            }
        }

    }

    /**
     * Empty without camera info; any facing other than front is reported as the back camera.
     */
    public String getCameraName() {
        String result = "";
        CameraInfo info = getCameraInfo();
        if (info != null) {
            if (info.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = "Front camera";
            } else {
                result = "Back camera";
            }
        }

        return result;
    }

    /**
     * ARTP mutes the microphone on the RTC engine, while RTP and RTMP go through the base
     * controller.
     */
    @Override
    public void mute(boolean mute) {
        if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO || mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_AUDIO) {
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalMic(mute);
            }
        }

        if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP || mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
            super.mute(mute);
        }
    }

    /**
     * Clears the previous session's counters and flags at startLive; mSessionId, mLiveSessionId
     * and the rate ranges are not touched here.
     */
    private void resetParamsInternal() {
        mAPMLogCounter = 0L;
        mErrorCode = 0;
        mErrorMsg = "no error";
        mIsBackground = false;
        mIsInteractive = false;
        mInteractiveTimes = 0;
        mRTT = 0;
        mBandwidthBps = 0;
        mLossRate = 0;
        mLiveDuration = 0;
        mRTPScheduleComplete = false;
        mRTPScheduleResult = -1;

        mRetryDurationMs = 0;
        mRetryBeginAnchorMs = 0;
        mReLivingTimes = 0;

        // RTMP retry state starts fresh, so the first error of the new session opens a new window.
        mRTMPReconnectAnchor = 0;
        mReconnectFlag = false;
        mReconnectCnt = 0;

        // Clearing these lets the new session start its startUpload record, its uploading loop and
        // its first living notice.
        mIsReportLiving = false;
        mReportStartUpload = false;
        mReportLiving = false;

        mVideoRealBps = 0;
        mVideoRealFps = 0;
    }

    /**
     * Commits an uploading record every 5 seconds from the first living event until stopLive
     * clears the APM handler.
     */
    private Runnable mAPMLivingRunnable = new Runnable() {
        @Override
        public void run() {
            reportMONITOR2();
            mAPMHandler.postDelayed(this, 5 * 1000L);
        }
    };

    /**
     * startUpload record, once per session: who and what is streamed, the encoder settings and the
     * last error, plus CPU and memory usage. sdkVer and streamPushURL stay unset for ARTP.
     */
    private void reportMONITOR1() {
        if (!mDisableAPM && mStreamInfo != null) {
            mAPMLogCounter++;

            DimensionValueSet dimValues = DimensionValueSet.create();
            dimValues.setValue("timestamp", String.valueOf(System.currentTimeMillis()));
            dimValues.setValue("uid", String.valueOf(mStreamInfo.getUserId()));
            dimValues.setValue("liveID", String.valueOf(mStreamInfo.getRoomId()));
            dimValues.setValue("screenID", String.valueOf(mStreamInfo.getScreenId()));
            dimValues.setValue("sessionID", mSessionId);
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
                dimValues.setValue("sdkVer", mLiveEngine != null ? mLiveEngine.getSdkVersion() : "");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
                dimValues.setValue("sdkVer", VERSION_2);
            }
            dimValues.setValue("streamName", mStreamInfo.getAlias());
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
                dimValues.setValue("liveType", "RTP");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
                dimValues.setValue("liveType", "RTMP");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO) {
                dimValues.setValue("liveType", "ARTP_VIDEO");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_AUDIO) {
                dimValues.setValue("liveType", "ARTP_AUDIO");
            }
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
                dimValues.setValue("streamPushURL", mStreamInfo.getLapiIp());
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
                dimValues.setValue("streamPushURL", mLiveEngine != null ? mLiveEngine.getUploadSDPUrl() : "");
            }
            dimValues.setValue("videoFrameRate", String.valueOf(getVideoTargetFps()));
            dimValues.setValue("audioSampleRate", String.valueOf(mAudioConfiguration.frequency));
            dimValues.setValue("videoSize", String.valueOf(getVideoEncodeEndTargetWidth()) + "x" + String.valueOf(getVideoEncodeEndTargetHeight()));
            dimValues.setValue("videoBitrate", String.valueOf(getVideoTargetBitPerSecond()));
            dimValues.setValue("videoCodec", "0");
            dimValues.setValue("videoCodecMode", "0");
            dimValues.setValue("audioCaptureFormat", "PCM_16BIT");
            dimValues.setValue("audioCodec", "AAC-LC");
            dimValues.setValue("audioBitrate", String.valueOf(getAudioEncoderTargetBitPerSecond()));
            dimValues.setValue("errorCode", String.valueOf(mErrorCode));
            dimValues.setValue("errorCodeMsg", mErrorMsg);
            dimValues.setValue("clientIp", LFLiveNetwork.getIPAddress(mContext));

            MeasureValueSet meValues = MeasureValueSet.create();
            meValues.setValue("logCounter", mAPMLogCounter);
            meValues.setValue("sysCPU", ReporterUtils.getTotalCpuUsage());
            meValues.setValue("appCPU", ReporterUtils.getAppCpuUsage());
            meValues.setValue("sysMem", ReporterUtils.getAllMemoryUsageRatio(mContext));
            meValues.setValue("appMem", ReporterUtils.getAppMemoryUsageRatio(mContext));

            AppMonitor.Stat.commit("LiveSDK", "startUpload", dimValues, meValues);
        }
    }

    private void reportMONITOR2() {
        if (!mDisableAPM && mStreamInfo != null) {
            mAPMLogCounter++;

            DimensionValueSet dimValues = DimensionValueSet.create();
            dimValues.setValue("timestamp", String.valueOf(System.currentTimeMillis()));
            dimValues.setValue("uid", String.valueOf(mStreamInfo.getUserId()));
            dimValues.setValue("liveID", String.valueOf(mStreamInfo.getRoomId()));
            dimValues.setValue("screenID", String.valueOf(mStreamInfo.getScreenId()));
            dimValues.setValue("sessionID", mSessionId);
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
                dimValues.setValue("sdkVer", mLiveEngine != null ? mLiveEngine.getSdkVersion() : "");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
                dimValues.setValue("sdkVer", VERSION_2);
            }
            dimValues.setValue("streamName", mStreamInfo.getAlias());
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
                dimValues.setValue("liveType", "RTP");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
                dimValues.setValue("liveType", "RTMP");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO) {
                dimValues.setValue("liveType", "ARTP_VIDEO");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_AUDIO) {
                dimValues.setValue("liveType", "ARTP_AUDIO");
            }
            // Flags a bitrate drop: with a target of 1 000 000 bps, a real bitrate of 750 000 is
            // below 800 000 and gives 1.
            dimValues.setValue("declineVideoBitrate" , mVideoRealBps > 0 && mVideoRealBps < (getVideoTargetBitPerSecond() * 0.8)  ? "1" : "0" );
            dimValues.setValue("backgroundMode", mIsBackground ? "1" : "0");
            dimValues.setValue("interactiveMode", mIsInteractive ? "1" : "0");
            dimValues.setValue("errorCode", String.valueOf(mErrorCode));
            dimValues.setValue("errorCodeMsg", mErrorMsg);
            dimValues.setValue("clientIp", LFLiveNetwork.getIPAddress(mContext));

            MeasureValueSet meValues = MeasureValueSet.create();
            meValues.setValue("logCounter", mAPMLogCounter);
            meValues.setValue("sysCPU", ReporterUtils.getTotalCpuUsage());
            meValues.setValue("appCPU", ReporterUtils.getAppCpuUsage());
            meValues.setValue("sysMem", ReporterUtils.getAllMemoryUsageRatio(mContext));
            meValues.setValue("appMem", ReporterUtils.getAppMemoryUsageRatio(mContext));
            meValues.setValue("videoCaptureFPS", getCameraPreviewFps());
            meValues.setValue("videoProcessTime", getVideoProcessDurationMs());
            meValues.setValue("videoEncodeFPS", getVideoEncodeInputFps());
            meValues.setValue("videoEncodedFPS", getVideoEncodeOutputFps());
            meValues.setValue("videoEncodedBitrate", getVideoEncodeOutputBps());
            meValues.setValue("videoTargetBitrate" , mVideoRealBps);
            meValues.setValue("videoEncodeTime", getVideoEncodeDelayMs());
            meValues.setValue("audioCaptureFPS", getAudioRecorderFps());
            meValues.setValue("audioProcessTime", getAudioProcessDurationMs());
            meValues.setValue("audioEncodeFPS", getAudioEncodeOutputFps());
            meValues.setValue("audioCaptureSamplesPerFrame", getAudioRecorderSamplesPerFrame());
            meValues.setValue("audioEncodeTime", getAudioEncodeDelayMs());
            meValues.setValue("audioEncodeSamplesPerFrame", getAudioEncoderSamplesPerFrame());
            meValues.setValue("audioEncodedBitrate", getAudioEncodeOutputBps());

            // RTP sends the engine's report, or zeros without one; RTMP sends sender rates and
            // queue intervals with zeros for the RTP-only counters; ARTP sends none of these.
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
                SendReport report = null;
                if (mLiveEngine != null) {
                    report = mLiveEngine.getSendReport();
                }
                meValues.setValue("sentAudioBitrate", report != null ? report.sentAudioBps : 0.0);
                meValues.setValue("remainingAudioBufferDuration", report != null ? report.remainingAudioBufferDuration : 0.0);
                meValues.setValue("sentAudioPack", report != null ? report.sentAudioPack : 0.0);
                meValues.setValue("nackAudioPack", report != null ? report.nackAudioPack : 0.0);
                meValues.setValue("fecAudioPack", report != null ? report.fecAudioPack : 0.0);
                meValues.setValue("sentAudioRtcpPack", report != null ? report.sentAudioRtcpPack : 0.0);
                meValues.setValue("recvAudioRtcpPack", report != null ? report.recvAudioRtcpPack : 0.0);
                meValues.setValue("sentVideoBitrate", report != null ? report.sentVideoBps : 0.0);
                meValues.setValue("remainingVideoBufferDuration", report != null ? report.remainingVideoBufferDuration : 0.0);
                meValues.setValue("sentVideoPack", report != null ? report.sentVideoPack : 0.0);
                meValues.setValue("nackVideoPack", report != null ? report.nackVideoPack : 0.0);
                meValues.setValue("fecVideoPack", report != null ? report.fecVideoPack : 0.0);
                meValues.setValue("sentVideoRtcpPack", report != null ? report.sentVideoRtcpPack : 0.0);
                meValues.setValue("recvVideoRtcpPack", report != null ? report.recvVideoRtcpPack : 0.0);
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
                meValues.setValue("sentAudioBitrate",  mRtmpSender != null ? mRtmpSender.getAudioSenderOutBps() : 0.0);
                meValues.setValue("remainingAudioBufferDuration",  mRtmpSender != null ? mRtmpSender.getAudioIntervalMs() : 0.0);
                meValues.setValue("sentAudioPack", mRtmpSender != null ? mRtmpSender.getSentAudioPack() : 0.0);
                meValues.setValue("nackAudioPack", 0.0);
                meValues.setValue("fecAudioPack", 0.0);
                meValues.setValue("sentAudioRtcpPack", 0.0);
                meValues.setValue("recvAudioRtcpPack", 0.0);
                meValues.setValue("sentVideoBitrate", mRtmpSender != null ? mRtmpSender.getVideoSenderOutBps() : 0.0);
                meValues.setValue("remainingVideoBufferDuration", mRtmpSender != null ? mRtmpSender.getVideoIntervalMs() : 0.0);
                meValues.setValue("sentVideoPack", mRtmpSender != null ? mRtmpSender.getSentVideoPack() : 0.0);
                meValues.setValue("nackVideoPack", 0.0);
                meValues.setValue("fecVideoPack", 0.0);
                meValues.setValue("sentVideoRtcpPack", 0.0);
                meValues.setValue("recvVideoRtcpPack", 0.0);
            }
            meValues.setValue("RTT", mRTT);
            meValues.setValue("loseRate", mLossRate);
            meValues.setValue("bandwidth", mBandwidthBps);

            AppMonitor.Stat.commit("LiveSDK", "uploading", dimValues, meValues);
        }
    }

    /**
     * uploadingFail record, committed after each stored error with the current network readings.
     */
    private void reportMONITOR3() {
        if (!mDisableAPM && mStreamInfo != null) {
            mAPMLogCounter++;

            DimensionValueSet dimValues = DimensionValueSet.create();
            dimValues.setValue("timestamp", String.valueOf(System.currentTimeMillis()));
            dimValues.setValue("uid", String.valueOf(mStreamInfo.getUserId()));
            dimValues.setValue("liveID", String.valueOf(mStreamInfo.getRoomId()));
            dimValues.setValue("screenID", String.valueOf(mStreamInfo.getScreenId()));
            dimValues.setValue("sessionID", mSessionId);
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
                dimValues.setValue("sdkVer", mLiveEngine != null ? mLiveEngine.getSdkVersion() : "");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
                dimValues.setValue("sdkVer", VERSION_2);
            }
            dimValues.setValue("streamName", mStreamInfo.getAlias());
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
                dimValues.setValue("liveType", "RTP");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
                dimValues.setValue("liveType", "RTMP");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO) {
                dimValues.setValue("liveType", "ARTP_VIDEO");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_AUDIO) {
                dimValues.setValue("liveType", "ARTP_AUDIO");
            }
            dimValues.setValue("videoCodec", "0");
            dimValues.setValue("videoCodecMode", "0");
            dimValues.setValue("audioCaptureFormat", "PCM_16BIT");
            dimValues.setValue("errorCode", String.valueOf(mErrorCode));
            dimValues.setValue("errorCodeMsg", mErrorMsg);
            dimValues.setValue("backgroundMode", mIsBackground ? "1" : "0");
            dimValues.setValue("interactiveMode", mIsInteractive ? "1" : "0");
            dimValues.setValue("clientIp", LFLiveNetwork.getIPAddress(mContext));

            MeasureValueSet meValues = MeasureValueSet.create();
            meValues.setValue("logCounter", mAPMLogCounter);
            meValues.setValue("sysCPU", ReporterUtils.getTotalCpuUsage());
            meValues.setValue("appCPU", ReporterUtils.getAppCpuUsage());
            meValues.setValue("sysMem", ReporterUtils.getAllMemoryUsageRatio(mContext));
            meValues.setValue("appMem", ReporterUtils.getAppMemoryUsageRatio(mContext));
            meValues.setValue("RTT", mRTT);
            meValues.setValue("loseRate", mLossRate);
            meValues.setValue("bandwidth", mBandwidthBps);
            meValues.setValue("remainingAudioBufferDuration", 0.0);
            meValues.setValue("remainingVideoBufferDuration", 0.0);

            AppMonitor.Stat.commit("LiveSDK", "uploadingFail", dimValues, meValues);
        }
    }

    /**
     * uploadEnd record from stopLive: session length in seconds, reconnect count and interactive
     * count.
     */
    private void reportMONITOR4() {
        if (!mDisableAPM && mStreamInfo != null) {
            mAPMLogCounter++;

            DimensionValueSet dimValues = DimensionValueSet.create();
            dimValues.setValue("timestamp", String.valueOf(System.currentTimeMillis()));
            dimValues.setValue("uid", String.valueOf(mStreamInfo.getUserId()));
            dimValues.setValue("liveID", String.valueOf(mStreamInfo.getRoomId()));
            dimValues.setValue("screenID", String.valueOf(mStreamInfo.getScreenId()));
            dimValues.setValue("sessionID", mSessionId);
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
                dimValues.setValue("sdkVer", mLiveEngine != null ? mLiveEngine.getSdkVersion() : "");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
                dimValues.setValue("sdkVer", VERSION_2);
            }
            dimValues.setValue("streamName", mStreamInfo.getAlias());
            if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTP) {
                dimValues.setValue("liveType", "RTP");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_RTMP) {
                dimValues.setValue("liveType", "RTMP");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO) {
                dimValues.setValue("liveType", "ARTP_VIDEO");
            } else if (mStreamType == StreamInfo.STREAM_TYPE.STREAM_ARTP_AUDIO) {
                dimValues.setValue("liveType", "ARTP_AUDIO");
            }

            MeasureValueSet meValues = MeasureValueSet.create();
            meValues.setValue("logCounter", mAPMLogCounter);
            meValues.setValue("liveTime", mLiveDuration);
            meValues.setValue("liveReconnectTimes", mReLivingTimes);
            meValues.setValue("liveInteractiveTimes", mInteractiveTimes);

            AppMonitor.Stat.commit("LiveSDK", "uploadEnd", dimValues, meValues);
        }
    }

    /***rtmp network listener***/
    private int mPrevNetworkStatus = -1;
    /**
     * mPrevNetworkStatus above holds the last network state seen by the receiver, -1 before the
     * first broadcast.
     */
    private boolean isConnected = false;

    /**
     * Registered for connectivity changes in RTMP sessions; it updates mIsWifi, which only affects
     * the counter report.
     */
    private class RTMPNetworkBroadcast extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                int netstate = com.garbeto.lfrtmpengine.common.CommonUtils.getNetworkState(context);
                if (mPrevNetworkStatus != -1 && mPrevNetworkStatus != netstate && isConnected) {// network changed
                }
                mPrevNetworkStatus = netstate;

                // 0: no network, 1: wifi
                if (netstate != 0) {
                    // A state of 0 leaves mIsWifi as it was.
                    if (netstate == 1) {
                        mIsWifi = true;
                    } else {
                        mIsWifi = false;
                    }
                }
            }
        }
    }
}
