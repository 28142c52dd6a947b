/*
 * Wraps one process-wide AliRtcEngine behind the IYoukuRTCEngine interface and re-exposes its
 * events through this package's own enums, bean types and two listener interfaces. getInstance
 * builds the singleton. The constructor obtains the SDK engine, registers the notify, event and
 * audio-volume callbacks and turns off automatic publishing. Control methods check that the static
 * engine exists and forward to it, returning -1, -2, false or nothing when it does not. SDK
 * callbacks copy their arguments into local types and pass them to the event listener, the publish
 * listener or both; stream and subscription changes also post a remote-view update to the main
 * thread. destroy releases the engine and clears the singleton, so the next getInstance starts
 * over with no listeners set.
 */
package com.youku.rtc;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.youku.rtc.bean.AliStatusState;
import com.youku.rtc.bean.YoukuRtcAuthInfo;
import com.youku.rtc.listener.YoukuRtcEventListener;
import com.youku.rtc.listener.YoukuRtcPublishListener;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;
import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliStatusInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;
import org.webrtc.sdk.SophonSurfaceView;

/**
 * The engine, context and instance are static, while the listener fields and the raw-data
 * interface belong to the instance. They therefore reset whenever destroy lets getInstance build a
 * new object.
 */
public class YoukuRTCEngine implements IYoukuRTCEngine {
    private static final String TAG = "YoukuRTCEngine";
    /**
     * Set by getInstance and cleared by destroy. It is also the engine reference passed to
     * onRemoteUserUnPublish, so that callback sees null after destroy.
     */
    private static YoukuRTCEngine mInstance = null;
    /**
     * Holds the application context from the first getInstance call. createCanvasIfNull uses it to
     * build remote surface views.
     */
    private static Context mContext = null;
    /**
     * Every public method tests this for null first, because destroy sets it to null while the
     * wrapper object may still be referenced.
     */
    private static AliRtcEngine mAliRtcEngine = null;

    /**
     * Non-null only between setExternalVideoSource and unsetExternalVideoSource.
     * pushExternalVideoFrame depends on it and returns -1 while it is null.
     */
    private ALI_RTC_INTERFACE.VideoRawDataInterface mVideoRawDataInterface;
    /**
     * Receives almost all translated SDK events. While it is null, those events are only logged
     * and otherwise dropped.
     */
    private YoukuRtcEventListener mYoukuRtcEventListener;
    /**
     * Receives publish results, and alongside the event listener it also receives network,
     * warning, performance and connection events plus a chosen set of error codes.
     */
    private YoukuRtcPublishListener mPublishListener;

    /**
     * 用户音量
     */
    public class AliRtcAudioVolume {
        /**
         * 用户ID
         */
        public String mUserId;
        /**
         * 音量
         */
        public int mVolume;
    }

    /**
     * 音频播放状态
     */
    public class AliRtcAudioPlayingStatus {

        /**
         * Null when the SDK reports a playing type whose code is outside 100 to 104, because
         * fromNativeIndex returns null for such codes.
         */
        public AliRtcAudioPlayingType aliRtcAudioPlayingType;
    }

    /**
     * @brief 定义当前用户音频播放类型
     **/
    public enum AliRtcAudioPlayingType {
        /**
         * The constants carry codes 100 to 104 rather than their ordinals 0 to 4. Any conversion
         * must go through getValue and fromNativeIndex, never through ordinal.
         */
        AliRtcAudioPlayingStarted(100),     /*音频播放开始*/
        AliRtcAudioPlayingStopped(101),     /*音频播放结束*/
        AliRtcAudioPlayingPaused(102),      /*音频暂停时*/
        AliRtcAudioPlayingResumed(103),     /*音频从暂停状态恢复*/
        AliRtcAudioPlayingEnded(104);       /*音频播放进度到结尾*/

        private int audioPlayType;
        AliRtcAudioPlayingType(int audioPlayType){
            this.audioPlayType = audioPlayType;
        }
        public int getValue() {
            return this.audioPlayType;
        }
        /**
         * Matches on the code value, so 102 maps to AliRtcAudioPlayingPaused. Any value outside
         * 100 to 104 leaves ret as null.
         */
        public static AliRtcAudioPlayingType fromNativeIndex(int index){
            AliRtcAudioPlayingType ret = null;
            switch (index) {
                case 100:
                    ret = AliRtcAudioPlayingStarted;
                    break;
                case 101:
                    ret = AliRtcAudioPlayingStopped;
                    break;
                case 102:
                    ret = AliRtcAudioPlayingPaused;
                    break;
                case 103:
                    ret = AliRtcAudioPlayingResumed;
                    break;
                case 104:
                    ret = AliRtcAudioPlayingEnded;
                    break;
            }
            return ret;
        }
    }

    /**
     * Its values 0 and 1 equal the ordinals, which fromNativeIndex depends on because it indexes
     * values() directly.
     */
    public enum AliRTCSDK_Client_Role {
        /**
         * interactive role;
         */
        AliRTCSDK_Interactive(0),
        /**
         * live role;
         */
        AliRTCSDK_live(1);

        int mRole;

        AliRTCSDK_Client_Role(int role) {
            mRole = role;
        }

        public int getValue() {
            return mRole;
        }

        /**
         * The argument is used as an array index: 0 gives AliRTCSDK_Interactive and 1 gives
         * AliRTCSDK_live. A value such as 2 or -1 throws ArrayIndexOutOfBoundsException, which is
         * caught and printed, and null is returned.
         */
        public static AliRTCSDK_Client_Role fromNativeIndex(int index) {
            AliRTCSDK_Client_Role ret = null;
            try {
                ret = values()[index];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 网络状态
     */
    public enum AliRtcNetworkQuality {
        /**
         * 网络极好
         */
        Network_Excellent(0),
        /**
         * 网络质量很好
         */
        Network_Good(1),
        /**
         * 网络质量一般
         */
        Network_Poor(2),
        /**
         * 网络差
         */
        Network_Bad(3),
        /**
         * 网络非常差
         */
        Network_VeryBad(4),
        /**
         * 网络断开连接
         */
        Network_Disconnected(5),
        /**
         * 未知
         */
        Network_Unknow(6);
        /**
         * The values run from 0 to 6 in declaration order. toNetworkQuality matches on this number
         * and maps anything it does not find to Network_Unknow.
         */
        private int transport;

        AliRtcNetworkQuality(int transport) {
            this.transport = transport;
        }

        public int getValue() {
            return transport;
        }
    }

    /**
     * 视频流类型
     */
    public enum AliRtcVideoTrack {

        /**
         * 无视频
         */
        AliRtcVideoTrackNo(0),
        /**
         * 相机的视频流
         */
        AliRtcVideoTrackCamera(1),
        /**
         * 屏幕共享的视频流
         */
        AliRtcVideoTrackScreen(2),
        /**
         * 相机和屏幕共享的视频流
         */
        AliRtcVideoTrackBoth(3);

        private int videoTrack;

        AliRtcVideoTrack(int videoTrack) {
            this.videoTrack = videoTrack;
        }

        public int getValue() {
            return videoTrack;
        }

        /**
         * Does a linear scan on the numeric value. An unmatched value such as 7 falls back to
         * AliRtcVideoTrackNo rather than null, so callers always get a usable track.
         */
        public static AliRtcVideoTrack getAliRtcVideoTrack(int videoTrack) {
            AliRtcVideoTrack ret = AliRtcVideoTrack.AliRtcVideoTrackNo;
            for (AliRtcVideoTrack track : values()) {
                if (track.getValue() == videoTrack) {
                    ret = track;
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * @brief 用户音频流类型
     **/
    public enum AliRtcAudioTrack {
        AliRtcAudioTrackNo(0),      /*无音频*/
        AliRtcAudioTrackMic(1);     /*麦克风采集流*/

        /**
         * Holds 0 or 1. toAudioTrack matches on this value and maps anything else to
         * AliRtcAudioTrackNo.
         */
        private int audioTrack;
        AliRtcAudioTrack(int audioTrack){
            this.audioTrack = audioTrack;
        }
        public int getValue(){
            return this.audioTrack;
        }
    }

    /**
     * 音视频引擎内部统计数据
     */
    public static class AliRtcStats{
        /**
         * 发送码率，单位:kbps
         */
        public long sent_kbitrate;
        /**
         * 接收码率，单位:kbps
         */
        public long rcvd_kbitrate;
        /**
         * 累计发送数据
         */
        public long sent_bytes;
        /**
         * 累计接收数据
         */
        public long rcvd_bytes;
        /**
         * cpu使用率
         */
        public float cpu_usage;
        /**
         * 系统cpu使用率
         */
        public float system_cpu_usage;

        /**
         * Builds a single-line summary of the two bitrates, the two byte counters and cpu_usage.
         */
        @Override
        public String toString() {
            return "AliRtcStats{" +
                    "sent_kbitrate=" + sent_kbitrate +
                    ", rcvd_kbitrate=" + rcvd_kbitrate +
                    ", sent_bytes=" + sent_bytes +
                    ", rcvd_bytes=" + rcvd_bytes +
                    ", cpu_usage=" + cpu_usage +
                    '}';
        }

        /**
         * onAliRtcStats fills these fields by direct assignment; the setters are available for
         * other callers.
         */
        public void setCpu_usage(float usage) {
            cpu_usage = usage;
        }

        public void setSystem_cpu_usage(float usage) {
            system_cpu_usage = usage;
        }
    }

    /**
     * Only the first call's application context is used and kept in a static field. Later calls ignore their
     * context until destroy() clears the instance.
     */
    public static synchronized YoukuRTCEngine getInstance(Context context) {
        // Logs every call, including calls that return an instance that already exists.
        Log.d(TAG, "YoukuRTCEngine getInstance");
        if (mInstance == null) {
            // Keeping the application context rather than the caller's context means the static
            // field does not hold an Activity that may be destroyed earlier. Contexts passed to
            // later calls are ignored.
            mContext = context.getApplicationContext();
            mInstance = new YoukuRTCEngine(mContext);
        }

        return mInstance;
    }

    /**
     * Reuses the static SDK engine if one is present, and asks AliRtcEngine.getInstance for one
     * otherwise. After destroy has nulled it, a fresh SDK engine is fetched here.
     */
    private YoukuRTCEngine(Context context) {
        if (null == mAliRtcEngine) {
            mAliRtcEngine = AliRtcEngine.getInstance(context);
        }
        // mEventListener and mEngineNotify are field initializers, so they already exist when the
        // constructor body registers them. The SDK is wired to them before auto-publish is
        // configured.
        initListeners();
        //手动发布流，自动订阅流
        mAliRtcEngine.setAutoPublish(false, true);
    }

    /**
     * 初始化rtc事件回调
     */
    private void initListeners() {
        if (mAliRtcEngine == null) {
            Log.e(TAG, "initListeners mAliRtcEngine is null");
            return;
        }

        // The SDK callbacks go to these two objects, which forward to whichever listeners are set
        // at the time of each event. Listeners can therefore be set or replaced after
        // construction.
        mAliRtcEngine.setRtcEngineEventListener(mEventListener);
        mAliRtcEngine.setRtcEngineNotify(mEngineNotify);
        // Converts each SDK volume entry into this class's AliRtcAudioVolume, keeping user id and
        // volume, and passes the total volume through unchanged. An empty SDK list produces an
        // empty list.
        AliRtcEngine.AliRtcAudioVolumeObserver mAliRtcAudioVolumeObserver = new AliRtcEngine.AliRtcAudioVolumeObserver() {
            @Override
            public void onAudioVolume(List<AliRtcEngine.AliRtcAudioVolume> list, int totalVolume) {
                // No conversion work is done while no event listener is set.
                if (mYoukuRtcEventListener != null) {
                    List<AliRtcAudioVolume> aliRtcAudioVolumeList = new ArrayList<AliRtcAudioVolume>();
                    for (AliRtcEngine.AliRtcAudioVolume volume : list) {
                        AliRtcAudioVolume aliRtcAudioVolume = new AliRtcAudioVolume();
                        aliRtcAudioVolume.mUserId = volume.mUserId;
                        aliRtcAudioVolume.mVolume = volume.mVolume;
                        aliRtcAudioVolumeList.add(aliRtcAudioVolume);
                    }
                    mYoukuRtcEventListener.onAudioVolume(aliRtcAudioVolumeList, totalVolume);
                }
            }
        };
        // Registering the observer alone does not start volume reports; any further configuration
        // the SDK needs is not done in this class.
        mAliRtcEngine.RegisterAudioVolumeObserver(mAliRtcAudioVolumeObserver);
    }

    /**
     * 加入频道
     *
     */
    @Override
    public void joinChannel(YoukuRtcAuthInfo authInfo, String username) {
        Log.d(TAG, "joinChannel: " + username);
        if (mAliRtcEngine == null) {
            Log.e(TAG, "joinChannel mAliRtcEngine is null");
            return;
        }

        // Copies the seven credential fields one by one into the SDK's auth type. A field added to
        // YoukuRtcAuthInfo is not passed on unless it is copied here too. authInfo must be
        // non-null.
        AliRtcAuthInfo aliRtcAuthInfo = new AliRtcAuthInfo();
        aliRtcAuthInfo.setAppid(authInfo.getAppid());
        aliRtcAuthInfo.setNonce(authInfo.getNonce());
        aliRtcAuthInfo.setTimestamp(authInfo.getTimestamp());
        aliRtcAuthInfo.setUserId(authInfo.getUserId());
        aliRtcAuthInfo.setGslb(authInfo.getGslb());
        aliRtcAuthInfo.setToken(authInfo.getToken());
        aliRtcAuthInfo.setConferenceId(authInfo.getConferenceId());

        // The outcome arrives asynchronously through mEventListener.onJoinChannelResult, where 0
        // means success.
        mAliRtcEngine.joinChannel(aliRtcAuthInfo, username);
    }

    /**
     * 离开频道
     */
    @Override
    public void leaveChannel() {
        Log.d(TAG, "leaveChannel");
        if (mAliRtcEngine == null) {
            Log.e(TAG, "leaveChannel mAliRtcEngine is null");
            return;
        }

        // The result arrives later through onLeaveChannelResult.
        mAliRtcEngine.leaveChannel();
    }

    @Override
    public boolean isInCall() {
        // Reports false, meaning not in a call, when no engine exists.
        if (mAliRtcEngine == null) {
            Log.e(TAG, "isInCall mAliRtcEngine is null");
            return false;
        }

        return mAliRtcEngine.isInCall();
    }

    /**
     * 设置音频模式
     */
    @Override
    public int setAudioOnlyMode(boolean audioOnly) {
        // Returns -1 when no engine exists; otherwise returns whatever the SDK returns.
        if (mAliRtcEngine == null) {
            Log.e(TAG, "setAudioOnlyMode mAliRtcEngine is null");
            return -1;
        }

        return mAliRtcEngine.setAudioOnlyMode(audioOnly);
    }

    /**
     * 查询是否为音频模式
     */
    @Override
    public boolean isAudioOnly() {
        // Reports false when no engine exists, which looks the same as the engine being in
        // audio-and-video mode.
        if (mAliRtcEngine == null) {
            Log.e(TAG, "isAudioOnly mAliRtcEngine is null");
            return false;
        }

        return mAliRtcEngine.isAudioOnly();
    }

    /**
     * 暂停或恢复接收远程音频
     */
    @Override
    public int muteAllRemoteAudioPlaying(boolean mute) {
        // Returns -1 when no engine exists.
        if (mAliRtcEngine == null) {
            Log.e(TAG, "muteAllRemoteAudioPlaying mAliRtcEngine is null");
            return -1;
        }

        return mAliRtcEngine.muteAllRemoteAudioPlaying(mute);
    }

    /**
     * 开始采集音频
     */
    public void startAudioCapture() {
        // Starts capture only; sending the audio also depends on configAudioPublish and publish.
        Log.d(TAG, "startAudioCapture");
        if (mAliRtcEngine == null) {
            Log.e(TAG, "startAudioCapture mAliRtcEngine is null");
            return;
        }

        mAliRtcEngine.startAudioCapture();
    }

    /**
     * 停止采集音频
     */
    public void stopAudioCapture() {
        // Stops capture without touching the publish configuration.
        Log.d(TAG, "stopAudioCapture");
        if (mAliRtcEngine == null) {
            Log.e(TAG, "stopAudioCapture mAliRtcEngine is null");
            return;
        }

        mAliRtcEngine.stopAudioCapture();
    }

    /**
     * 配置音频发布
     */
    public void configAudioPublish(boolean enable) {
        // Changes only the publish configuration. With auto-publish off, the change takes effect
        // on the next publish call.
        if (mAliRtcEngine == null) {
            Log.e(TAG, "configAudioPublish mAliRtcEngine is null");
            return;
        }

        mAliRtcEngine.configLocalAudioPublish(enable);
    }

    /**
     * 配置摄像头视频发布
     */
    public void configVideoPublish(boolean enable) {
        // Always applies to the camera track; screen sharing has its own method.
        if (mAliRtcEngine == null) {
            Log.e(TAG, "configVideoPublish mAliRtcEngine is null");
            return;
        }

        mAliRtcEngine.configLocalCameraPublish(enable);
    }

    /**
     * 配置屏幕共享视频发布
     */
    public void configScreenPublish(boolean enable) {
        // Sets the screen track on its own, separately from the camera flag, so both can be
        // published together.
        if (mAliRtcEngine == null) {
            Log.e(TAG, "configScreenPublish mAliRtcEngine is null");
            return;
        }

        mAliRtcEngine.configLocalScreenPublish(enable);
    }

    /**
     * 配置发布摄像头视频流的大小流
     */
    public void configLocalSimulcastPublish(boolean enable) {
        if (mAliRtcEngine == null) {
            Log.e(TAG, "configLocalSimulcastPublish mAliRtcEngine is null");
            return;
        }

        // Simulcast is configured for the camera track only; the screen track is left as the SDK
        // sets it.
        mAliRtcEngine.configLocalSimulcast(enable, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
    }

    /**
     * 关闭本地麦克风
     * @param mute true 关闭，false，打开
     */
    public int muteLocalMic(boolean mute) {
        // Uses -2 rather than the -1 that other methods use when no engine exists. A negative
        // return here may also come from the SDK itself.
        if (mAliRtcEngine == null) {
            Log.e(TAG, "muteLocalMic mAliRtcEngine is null");
            return -2;
        }

        return mAliRtcEngine.muteLocalMic(mute);
    }

    public int setRecordVolume(int volume){
        if (mAliRtcEngine == null) {
            Log.e(TAG, "setRecordVolume mAliRtcEngine is null");
            return -2;
        }

        // The volume is passed on without range checking. -2 means no engine exists.
        return mAliRtcEngine.setRecordingVolume(volume);
    }

    /**
     * 发布本地流
     */
    public void publish() {
        // The constructor turns off automatic publishing, so the local stream is sent only after
        // this call. The result comes back through mPublishListener.onPublishResult.
        if (mAliRtcEngine == null) {
            Log.e(TAG, "publish mAliRtcEngine is null");
            return;
        }

        mAliRtcEngine.publish();
    }

    /**
     * Synchronizes on the engine object; the callbacks read this field while holding their own
     * listener object's lock.
     */
    public synchronized void setPublishListener(YoukuRtcPublishListener listener) {
        mPublishListener = listener;
    }

    /**
     * Returns at once if a raw-data interface is already registered, so repeated calls register
     * only once. The engine check comes second, so a registered interface is kept even after
     * destroy.
     */
    public void setExternalVideoSource() {
        if (mVideoRawDataInterface != null) {
            return;
        }
        if (mAliRtcEngine == null) {
            Log.e(TAG, "setExternalVideoSource mAliRtcEngine is null");
            return;
        }

        // Registers for the capture stream type, through which frames from pushExternalVideoFrame
        // enter the SDK.
        mVideoRawDataInterface = mAliRtcEngine.registerVideoRawDataInterface(
                ALI_RTC_INTERFACE.AliRawDataStreamType.AliRTCSdk_Streame_Type_Capture);
    }

    public void unsetExternalVideoSource() {
        if (mAliRtcEngine == null) {
            Log.e(TAG, "unsetExternalVideoSource mAliRtcEngine is null");
            return;
        }

        // Unregisters only when a registration exists and then clears the field, so calling this
        // twice is harmless.
        if (mVideoRawDataInterface != null) {
            mAliRtcEngine.unRegisterVideoRawDataInterface(
                    ALI_RTC_INTERFACE.AliRawDataStreamType.AliRTCSdk_Streame_Type_Capture);
            mVideoRawDataInterface = null;
        }
    }

    /**
     * Returns -1 until setExternalVideoSource has succeeded. Otherwise returns the SDK's
     * deliverFrame result, with the timestamp passed unchanged in nanoseconds.
     */
    public int pushExternalVideoFrame(ALI_RTC_INTERFACE.AliRawDataFrame frame, long timestampNs) {
        if (mVideoRawDataInterface == null)
            return -1;
        return mVideoRawDataInterface.deliverFrame(frame, timestampNs);
    }

    /**
     * 交换摄像头视频的宽和高
     * @param rotate true表示交换宽和高，false表示不进行宽和高的交换
     */
    public void swapVideoWidthAndHeight(boolean rotate) {
        if (mAliRtcEngine == null) {
            Log.e(TAG, "swapVideoWidthAndHeight mAliRtcEngine is null");
            return;
        }

        // Applies to the camera track only.
        mAliRtcEngine.setVideoSwapWidthAndHeight(rotate, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
    }

    public void setVideoProfile(AliRtcEngine.AliRtcVideoProfile profile) {
        if (mAliRtcEngine == null) {
            Log.e(TAG, "setVideoProfile mAliRtcEngine is null");
            return;
        }

        // The profile is always applied to the camera track.
        mAliRtcEngine.setVideoProfile(profile, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
    }

    /**
     * 销毁引擎实例
     */
    @Override
    public synchronized void destroy() {
        // Only the SDK engine and the static instance are cleared. This object's listeners and
        // raw-data interface stay in place for anyone still holding a reference, though its
        // methods then find no engine.
        if (mAliRtcEngine != null) {
            mAliRtcEngine.destroy();
            mAliRtcEngine = null;
        }
        // Clearing the singleton makes the next getInstance build a new wrapper, which also
        // fetches a new SDK engine.
        mInstance = null;
    }

    /**
     * 设置本地视图
     */
    public void setLocalView(YoukuSurfaceView localSurfaceView) {
        Log.d(TAG, "setLocalView");
        if (mAliRtcEngine == null) {
            Log.e(TAG, "setLocalView mAliRtcEngine is null");
            return;
        }

        // The local surface is made translucent and placed below other surfaces. Remote surfaces
        // from createCanvasIfNull are set on top, so remote video draws over the local preview.
        localSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        localSurfaceView.setZOrderOnTop(false);
        localSurfaceView.setZOrderMediaOverlay(false);
        // Auto render mode is used for the camera track; the caller owns the view it passes in.
        AliRtcEngine.AliVideoCanvas canvas = new AliRtcEngine.AliVideoCanvas();
        canvas.view = localSurfaceView;
        canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        if (mAliRtcEngine != null) {
            mAliRtcEngine.setLocalViewConfig(canvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        }
    }

    /**
     * 开启本地预览
     */
    public void startPreview() {
        Log.d(TAG, "startPreview");
        if (mAliRtcEngine == null) {
            Log.e(TAG, "startPreview mAliRtcEngine is null");
            return;
        }

        // Exceptions from the SDK are printed and swallowed, so a failed preview start gives the
        // caller no signal.
        try {
            mAliRtcEngine.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭本地预览
     */
    public void stopPreview() {
        Log.d(TAG, "stopPreview");
        if (mAliRtcEngine == null) {
            Log.e(TAG, "stopPreview mAliRtcEngine is null");
            return;
        }

        // Exceptions are printed and swallowed, as in startPreview.
        try {
            mAliRtcEngine.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动发布流
     */
    public void setAutoPublish(boolean autoPublish, boolean autoSubscribe) {
        if (mAliRtcEngine == null) {
            Log.e(TAG, "setAutoPublish mAliRtcEngine is null");
            return;
        }

        // Overrides the manual-publish and auto-subscribe setup made in the constructor. Passing
        // true for autoPublish makes explicit publish calls unnecessary.
        mAliRtcEngine.setAutoPublish(autoPublish, autoSubscribe);
    }

    @Override
    public synchronized void setOnYoukuRtcEventListener(YoukuRtcEventListener listener) {
        // Synchronizes on the engine object. The callbacks read the field inside their own
        // listener objects' locks and check it for null each time.
        mYoukuRtcEventListener = listener;
    }

    /**
     * Keeps the given canvas when it already has a view. For a null canvas or a null view it
     * returns a new canvas whose SophonSurfaceView is built on the application context, set to
     * draw on top, and uses auto render mode.
     */
    private AliRtcEngine.AliVideoCanvas createCanvasIfNull(AliRtcEngine.AliVideoCanvas input) {
        Log.d(TAG, "createCanvasIfNull");
        AliRtcEngine.AliVideoCanvas canvas = input;
        if (canvas == null || canvas.view == null) {
            canvas = new AliRtcEngine.AliVideoCanvas();
            SophonSurfaceView sophonSurfaceView = new SophonSurfaceView(mContext);
            sophonSurfaceView.setZOrderOnTop(true);
            sophonSurfaceView.setZOrderMediaOverlay(true);
            canvas.view = sophonSurfaceView;
            canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        }
        return canvas;
    }

    /**
     * 在主线程中按视频流类型为远端用户配置视图，并通知摄像头视图更新
     *
     */
    private void updateRemoteDisplay(final String uid, final AliRtcEngine.AliRtcAudioTrack at, AliRtcEngine.AliRtcVideoTrack vt) {
        // Work is posted to the main looper because it creates and configures views. It runs after
        // the SDK callback returns, so the engine may already be destroyed, which the check inside
        // handles.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Copies vt into a final local so the Runnable can capture it. The audio track parameter
        // is not used inside.
        final AliRtcEngine.AliRtcVideoTrack fvt = vt;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "updateRemoteDisplay");
                if (mAliRtcEngine == null) {
                    Log.e(TAG, "updateRemoteDisplay mAliRtcEngine is null");
                    return;
                }

                // A user who has already left may have no info by the time the post runs; nothing
                // is configured then.
                AliRtcRemoteUserInfo info = mAliRtcEngine.getUserInfo(uid);
                if (info == null) {
                    Log.e(TAG, "updateRemoteDisplay remoteUserInfo = null, uid = " + uid);
                    return;
                }

                AliRtcEngine.AliVideoCanvas canvasCamera = info.getCameraCanvas();
                AliRtcEngine.AliVideoCanvas canvasScreen = info.getScreenCanvas();
                // For no video the camera canvas is only nulled, so no view is configured and the
                // listener is not notified; only the error log below fires.
                if (fvt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
                    Log.d(TAG, "vt == AliRtcVideoTrackNo");
                    canvasCamera = null;
                } else if (fvt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                    Log.d(TAG, "vt == AliRtcVideoTrackCamera");
                    canvasCamera = createCanvasIfNull(canvasCamera);
                    mAliRtcEngine.setRemoteViewConfig(canvasCamera, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                } else if (fvt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                    Log.d(TAG, "vt == AliRtcVideoTrackScreen");
                    canvasCamera = null; //切换为屏幕分享
                    canvasScreen = createCanvasIfNull(canvasScreen);
                    mAliRtcEngine.setRemoteViewConfig(canvasScreen, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else if (fvt == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                    Log.d(TAG, "vt == AliRtcVideoTrackBoth");
                    canvasCamera = createCanvasIfNull(canvasCamera);
                    mAliRtcEngine.setRemoteViewConfig(canvasCamera, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

                    canvasScreen = createCanvasIfNull(canvasScreen);
                    mAliRtcEngine.setRemoteViewConfig(canvasScreen, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else {
                    Log.e(TAG, "no view update");
                    return;
                }

                Log.d(TAG, "onRemoteViewUpdate, uid: " + uid);
                // The listener only ever receives a camera view. Screen canvases are bound in the
                // SDK but never handed out.
                if (mYoukuRtcEventListener != null && canvasCamera != null) {
                    mYoukuRtcEventListener.onRemoteViewUpdate(uid, canvasCamera.view);
                } else {
                    Log.e(TAG, "Please set YoukuRtcEventListener first / cameraCanvas is null");
                }
            }

        });
    }

    /**
     * Matches the SDK value against this class's codes. For example, 1 gives AliRtcAudioTrackMic
     * and any unmatched value gives AliRtcAudioTrackNo.
     */
    private static AliRtcAudioTrack toAudioTrack(int value) {
        for (AliRtcAudioTrack track : AliRtcAudioTrack.values()) {
            if (track.getValue() == value) {
                return track;
            }
        }
        return AliRtcAudioTrack.AliRtcAudioTrackNo;
    }

    /**
     * An SDK quality value outside 0 to 6 becomes Network_Unknow rather than null.
     */
    private static AliRtcNetworkQuality toNetworkQuality(int value) {
        for (AliRtcNetworkQuality quality : AliRtcNetworkQuality.values()) {
            if (quality.getValue() == value) {
                return quality;
            }
        }
        return AliRtcNetworkQuality.Network_Unknow;
    }

    /**
     * Handles remote-user, stream, first-frame, participant, stats and audio-state events. Each
     * handler takes this anonymous object's lock, rechecks the event listener and passes converted
     * data to it.
     */
    private AliRtcEngineNotify mEngineNotify = new AliRtcEngineNotify() {
        @Override
        public void onRemoteUserUnPublish(final AliRtcEngine engine, String uid) {
            Log.d(TAG, "onRemoteUserUnPublish userid: " + uid);
            // Posts a no-video update, which clears nothing and only logs, before the listener is
            // told directly.
            updateRemoteDisplay(uid,
                    AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo,
                    AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);

            // The lock is this anonymous notify object, which serializes its own handlers with
            // each other.
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    // Passes the static singleton, which is null if destroy has already run.
                    mYoukuRtcEventListener.onRemoteUserUnPublish(mInstance, uid);
                }
            }
        }

        @Override
        public void onRemoteUserOnLineNotify(String uid) {
            Log.d(TAG, "onRemoteUserOnLineNotify userid: " + uid);

            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onRemoteUserOnLineNotify(uid);
                }
            }
        }

        @Override
        public void onRemoteUserOffLineNotify(String uid) {
            Log.d(TAG, "onRemoteUserOffLineNotify userid: " + uid);

            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onRemoteUserOffLineNotify(uid);
                }
            }
        }

        @Override
        public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
            Log.d(TAG, "onRemoteTrackAvailableNotify userid: " + uid);
            // The view update is posted before the listener call, but it runs later on the main
            // thread, so the listener may see this event first.
            updateRemoteDisplay(uid, audioTrack, videoTrack);

            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    // SDK enums are converted by numeric value rather than by ordinal.
                    AliRtcAudioTrack aTrack = toAudioTrack(audioTrack.getValue());
                    AliRtcVideoTrack vTrack = AliRtcVideoTrack.getAliRtcVideoTrack(videoTrack.getValue());
                    mYoukuRtcEventListener.onRemoteTrackAvailableNotify(uid, aTrack, vTrack);
                }
            }
        }

        @Override
        public void onSubscribeChangedNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
            Log.d(TAG, "onSubscribeChangedNotify userid: " + uid);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    AliRtcAudioTrack aTrack = toAudioTrack(audioTrack.getValue());
                    AliRtcVideoTrack vTrack = AliRtcVideoTrack.getAliRtcVideoTrack(videoTrack.getValue());
                    mYoukuRtcEventListener.onSubscribeChangedNotify(uid, aTrack, vTrack);
                }
            }
        }

        @Override
        public void onParticipantSubscribeNotify(AliSubscriberInfo[] aliRtcSubscriberInfos, int count) {
            Log.d(TAG, "onParticipantSubscribeNotify subscribe user count: " + count);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    // The copy is sized from the array length, not from count, and count is
                    // forwarded unchanged. A null SDK array would throw here while a listener is
                    // set.
                    com.youku.rtc.bean.AliSubscriberInfo[] infos = new com.youku.rtc.bean.AliSubscriberInfo[aliRtcSubscriberInfos.length];
                    int i = 0;
                    for (AliSubscriberInfo info : aliRtcSubscriberInfos) {
                        infos[i] = new com.youku.rtc.bean.AliSubscriberInfo();
                        infos[i].session = info.session;
                        infos[i].stream_type = info.stream_type;
                        infos[i].user_id = info.user_id;
                        // Each entry copies session, stream type and user id.
                        i = i + 1;
                    }
                    mYoukuRtcEventListener.onParticipantSubscribeNotify(infos, count);
                }
            }
        }

        @Override
        public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack track) {
            Log.d(TAG, "onFirstRemoteVideoFrameDrawn userid: " + uid);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    AliRtcVideoTrack vTrack = AliRtcVideoTrack.getAliRtcVideoTrack(track.getValue());
                    mYoukuRtcEventListener.onFirstRemoteVideoFrameDrawn(uid, vTrack);
                }
            }
        }

        @Override
        public void onFirstLocalVideoFrameDrawn() {
            Log.d(TAG, "onFirstLocalVideoFrameDrawn");
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onFirstLocalVideoFrameDrawn();
                }
            }
        }

        @Override
        public void onFirstFramereceived(String callId, String stream_label, String track_label, int timeCost) {
            Log.d(TAG, "onFirstFramereceived");
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onFirstFramereceived(callId, stream_label, track_label, timeCost);
                }
            }
        }

        @Override
        public void onFirstPacketSent(String callId, String stream_label, String track_label, int timeCost) {
            Log.d(TAG, "onFirstPacketSent");
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onFirstPacketSent(callId, stream_label, track_label, timeCost);
                }
            }
        }

        @Override
        public void onFirstPacketReceived(String callId, String stream_label, String track_label, int timeCost) {
            Log.d(TAG, "onFirstPacketReceived");
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onFirstPacketReceived(callId, stream_label, track_label, timeCost);
                }
            }
        }

        @Override
        public void onParticipantUnsubscribeNotify(AliParticipantInfo[] aliRtcParticipantInfos, int count) {
            // Logs both the array length and count because the two are reported separately and may
            // differ.
            Log.d(TAG, "onParticipantUnsubscribeNotify, aliParticipantInfos length: " + aliRtcParticipantInfos.length + ", count: " + count);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    // Copies session, user id and user name per entry, sizing the output from the
                    // array length.
                    com.youku.rtc.bean.AliParticipantInfo[] infos = new com.youku.rtc.bean.AliParticipantInfo[aliRtcParticipantInfos.length];
                    int i = 0;
                    for (AliParticipantInfo info : aliRtcParticipantInfos) {
                        infos[i] = new com.youku.rtc.bean.AliParticipantInfo();
                        infos[i].session = info.session;
                        infos[i].user_id = info.user_id;
                        infos[i].user_name = info.user_name;
                        i = i + 1;
                    }
                    mYoukuRtcEventListener.onParticipantUnsubscribeNotify(infos, count);
                }
            }
        }

        @Override
        public void onBye(int code) {
            Log.d(TAG, "onBye: " + code);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onBye(code);
                }
            }
        }

        @Override
        public void onParticipantStatusNotify(AliStatusInfo[] aliRtcStatusInfos, int count) {
            Log.d(TAG, "onParticipantStatusNotify, aliStatusInfos.length: "+aliRtcStatusInfos.length+", count: "+count);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    // Builds a new AliStatusState for each entry and copies the six flags one by
                    // one. A flag added to the SDK state is not forwarded unless it is copied
                    // here.
                    com.youku.rtc.bean.AliStatusInfo[] youkuStatues = new com.youku.rtc.bean.AliStatusInfo[aliRtcStatusInfos.length];
                    int i = 0;
                    for (AliStatusInfo status: aliRtcStatusInfos) {
                        youkuStatues[i] = new com.youku.rtc.bean.AliStatusInfo();
                        youkuStatues[i].status = new AliStatusState();
                        youkuStatues[i].status.audio_disabled = status.status.audio_disabled;
                        youkuStatues[i].status.background_mode = status.status.background_mode;
                        youkuStatues[i].status.cam_open = status.status.cam_open;
                        youkuStatues[i].status.mic_interrupted = status.status.mic_interrupted;
                        youkuStatues[i].status.mic_open = status.status.mic_open;
                        youkuStatues[i].status.video_disabled = status.status.video_disabled;
                        youkuStatues[i].user_id = status.user_id;
                        i = i + 1;
                    }

                    mYoukuRtcEventListener.onParticipantStatusNotify(youkuStatues, count);
                }
            }
        }

        @Override
        public void onAliRtcStats(ALI_RTC_INTERFACE.AliRtcStats aliRtcStats) {
            // Logs every stats report, even when no listener is set.
            Log.d(TAG, "onAliRtcStats: " + aliRtcStats.toString());
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    // Copies the six numeric fields into a new AliRtcStats for each report.
                    AliRtcStats status = new AliRtcStats();
                    status.cpu_usage = aliRtcStats.cpu_usage;
                    status.rcvd_bytes = aliRtcStats.rcvd_bytes;
                    status.rcvd_kbitrate = aliRtcStats.rcvd_kbitrate;
                    status.sent_bytes = aliRtcStats.sent_bytes;
                    status.sent_kbitrate = aliRtcStats.sent_kbitrate;
                    status.system_cpu_usage = aliRtcStats.system_cpu_usage;
                    mYoukuRtcEventListener.onAliRtcStats(status);
                }
            }
        }

        @Override
        public void onUserAudioMuted(String uid, boolean muted) {
            Log.d(TAG, "onUserAudioMuted: " + uid +", muted: " + muted);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onUserAudioMuted(uid, muted);
                }
            }
        }

        @Override
        public void onUserVideoMuted(String uid, boolean muted) {
            Log.d(TAG, "onUserVideoMuted: " + uid +", muted: " + muted);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onUserVideoMuted(uid, muted);
                }
            }
        }

        @Override
        public void onUserAudioInterruptedBegin(String uid) {
            Log.d(TAG, "onUserAudioInterruptedBegin: " + uid);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onUserAudioInterruptedBegin(uid);
                }
            }
        }

        @Override
        public void onUserAudioInterruptedEnded(String uid) {
            Log.d(TAG, "onUserAudioInterruptedEnded: " + uid);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onUserAudioInterruptedEnded(uid);
                }
            }
        }

        @Override
        public void onUserWillResignActive(String uid) {
            Log.d(TAG, "onUserWillResignActive: " + uid);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onUserWillResignActive(uid);
                }
            }
        }

        @Override
        public void onUserWillBecomeActive(String uid) {
            Log.d(TAG, "onUserWillBecomeActive: " + uid);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onUserWillBecomeActive(uid);
                }
            }
        }

        @Override
        public void onAudioPlayingStateChanged(AliRtcEngine.AliRtcAudioPlayingStatus status, int errCode) {
            Log.d(TAG, "onAudioPlayingStateChanged: " + errCode);
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    AliRtcAudioPlayingStatus audioStatus = new AliRtcAudioPlayingStatus();
                    // Converts through the SDK's numeric value into codes 100 to 104. An unknown
                    // code yields a status whose type is null.
                    audioStatus.aliRtcAudioPlayingType = AliRtcAudioPlayingType.fromNativeIndex(status.aliRtcAudioPlayingType.getValue());
                    mYoukuRtcEventListener.onAudioPlayingStateChanged(audioStatus, errCode);
                }
            }
        }
    };

    /**
     * Handles channel, publish, subscribe, network, error, performance, connection and role
     * events. Publish results go only to mPublishListener, while several health events go to both
     * listeners.
     */
    private AliRtcEngineEventListener mEventListener = new AliRtcEngineEventListener() {
        @Override
        public void onJoinChannelResult(int result) {
            // 0 means the join succeeded; any other value is logged as an error and still
            // forwarded.
            if (result == 0) {
                Log.d(TAG, "onJoinChannel succeed");
            } else {
                Log.e(TAG, "onJoinChannel failed: " + result);
            }

            // Locks this anonymous event listener object and reads the field once into a local
            // before the null check and call.
            synchronized (this) {
                YoukuRtcEventListener listener = mYoukuRtcEventListener;
                if (listener != null) {
                    listener.onJoinChannelResult(result);
                }
            }
        }

        @Override
        public void onLeaveChannelResult(int result) {
            // 0 means success; the result is forwarded either way.
            if (result == 0) {
                Log.d(TAG, "onLeaveChannel succeed");
            } else {
                Log.e(TAG, "onLeaveChannel failed: " +result);
            }

            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onLeaveChannelResult(result);
                }
            }
        }

        @Override
        public void onPublishResult(int result, String streamId) {
            Log.d(TAG, "onPublishResult result: " + result + ", publishId: " + streamId);
            // Publish and unpublish results go only to the publish listener; the event listener
            // does not receive them.
            synchronized (this) {
                if (mPublishListener != null) {
                    mPublishListener.onPublishResult(result, streamId);
                }
            }
        }

        @Override
        public void onUnpublishResult(int result) {
            Log.d(TAG, "onUnpublishResult result: " + result);
            synchronized (this) {
                if (mPublishListener != null) {
                    mPublishListener.onUnpublishResult(result);
                }
            }
        }

        @Override
        public void onSubscribeResult(String uid, int result, AliRtcEngine.AliRtcVideoTrack videoTrack,
                                      AliRtcEngine.AliRtcAudioTrack audioTrack) {
            Log.d(TAG, "onSubscribeResult result: " + result + ", userid: " + uid);
            // Views are set up only on success. Note the order change: the SDK gives the video
            // track first, while updateRemoteDisplay takes the audio track first.
            if (result == 0) {
                updateRemoteDisplay(uid, audioTrack, videoTrack);
            }

            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    AliRtcVideoTrack vTrack = AliRtcVideoTrack.getAliRtcVideoTrack(videoTrack.getValue());
                    AliRtcAudioTrack aTrack = toAudioTrack(audioTrack.getValue());
                    mYoukuRtcEventListener.onSubscribeResult(uid, result, vTrack, aTrack);
                }
            }
        }

        @Override
        public void onUnsubscribeResult(int result, String uid) {
            Log.d(TAG, "onUnsubscribeResult result: " + result + ", userid: " + uid);
            // On success, posts the no-video case, which configures no view and only logs.
            if (result == 0) {
                updateRemoteDisplay(uid,
                        AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo,
                        AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
            }

            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onUnsubscribeResult(result, uid);
                }
            }
        }

        @Override
        public void onNetworkQualityChanged(String userId, AliRtcEngine.AliRtcNetworkQuality upQuality,
                                            AliRtcEngine.AliRtcNetworkQuality downQuality) {
            // The publish listener gets the SDK's own enum values, while the event listener gets
            // values converted through toNetworkQuality.
            synchronized (this) {
                if (mPublishListener != null) {
                    mPublishListener.onNetworkQualityChanged(userId, upQuality, downQuality);
                }
                if (mYoukuRtcEventListener != null) {
                    AliRtcNetworkQuality up = toNetworkQuality(upQuality.getValue());
                    AliRtcNetworkQuality down = toNetworkQuality(downQuality.getValue());
                    mYoukuRtcEventListener.onNetworkQualityChanged(userId, up, down);
                }
            }
        }

        @Override
        public void onNetworkQualityProbeTest(AliRtcEngine.AliRtcNetworkQuality quality) {
            // Forwarded to both listeners in the same way as onNetworkQualityChanged.
            synchronized (this) {
                if (mPublishListener != null) {
                    mPublishListener.onNetworkQualityProbeTest(quality);
                }
                if (mYoukuRtcEventListener != null) {
                    AliRtcNetworkQuality q = toNetworkQuality(quality.getValue());
                    mYoukuRtcEventListener.onNetworkQualityProbeTest(q);
                }
            }
        }

        @Override
        public void onOccurWarning(int warn) {
            Log.d(TAG, "onOccurWarning: " + warn);
            // Warnings go to both listeners without any filtering.
            synchronized (this) {
                if (mPublishListener != null) {
                    mPublishListener.onOccurWarning(warn);
                }
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onOccurWarning(warn);
                }
            }
        }

        @Override
        public void onOccurError(int error) {
            // Routing: 17040392, 17040393, 17040390 and 17040388 reach only the publish listener.
            // 17105409, 17105410 and 16908812 reach both listeners. Every other code reaches only
            // the event listener. For example, 17105409 passes the first test and fails the
            // second, so both listeners are called.
            Log.d(TAG, "onOccurError: " + error);
            // 以下错误通知发布监听器
            if (error == 17040392 ||
                    error == 17040393 ||
                    error == 17040390 ||
                    error == 17040388 ||
                    error == 17105409 ||
                    error == 17105410 ||
                    error == 16908812) {
                synchronized (this) {
                    if (mPublishListener != null) {
                        mPublishListener.onOccurError(error);
                    }
                }
            }
            // 前四种错误只通知发布监听器，其余错误通知事件监听器
            if (error == 17040392 ||
                    error == 17040393 ||
                    error == 17040390 ||
                    error == 17040388) {
                // do nothing
            } else {
                // Reached for any code outside the first four listed above, including the three
                // codes that were also sent to the publish listener.
                synchronized (this) {
                    if (mYoukuRtcEventListener != null) {
                        mYoukuRtcEventListener.onOccurError(error);
                    }
                }
            }
        }

        @Override
        public void onPerformanceLow() {
            Log.d(TAG, "onPerformanceLow");
            // Both listeners are notified, publish listener first.
            synchronized (this) {
                if (mPublishListener != null) {
                    mPublishListener.onPerformanceLow();
                }
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onPerformanceLow();
                }
            }
        }

        @Override
        public void onPermormanceRecovery() {
            Log.d(TAG, "onPermormanceRecovery");
            // Mirrors onPerformanceLow, keeping the SDK's method name as spelled.
            synchronized (this) {
                if (mPublishListener != null) {
                    mPublishListener.onPermormanceRecovery();
                }
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onPermormanceRecovery();
                }
            }
        }

        @Override
        public void onConnectionLost() {
            Log.d(TAG, "onConnectionLost");
            // Both listeners are told, publish listener first.
            synchronized (this) {
                if (mPublishListener != null) {
                    mPublishListener.onConnectionLost();
                }
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onConnectionLost();
                }
            }
        }

        @Override
        public void onTryToReconnect() {
            Log.d(TAG, "onTryToReconnect");
            // Both listeners are told, publish listener first.
            synchronized (this) {
                if (mPublishListener != null) {
                    mPublishListener.onTryToReconnect();
                }
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onTryToReconnect();
                }
            }
        }

        @Override
        public void onConnectionRecovery() {
            Log.d(TAG, "onConnectionRecovery");
            // Both listeners are told, publish listener first.
            synchronized (this) {
                if (mPublishListener != null) {
                    mPublishListener.onConnectionRecovery();
                }
                if (mYoukuRtcEventListener != null) {
                    mYoukuRtcEventListener.onConnectionRecovery();
                }
            }
        }

        @Override
        public void onUpdateRoleNotify(ALI_RTC_INTERFACE.AliRTCSDK_Client_Role oldRole, ALI_RTC_INTERFACE.AliRTCSDK_Client_Role newRole) {
            Log.d(TAG, "onUpdateRoleNotify");
            synchronized (this) {
                if (mYoukuRtcEventListener != null) {
                    // Converts through the SDK enum's ordinal, so it only works while both role
                    // enums list their constants in the same order. An ordinal above 1 gives null
                    // after a printed stack trace.
                    AliRTCSDK_Client_Role old = AliRTCSDK_Client_Role.fromNativeIndex(oldRole.ordinal());
                    AliRTCSDK_Client_Role new1 = AliRTCSDK_Client_Role.fromNativeIndex(newRole.ordinal());
                    mYoukuRtcEventListener.onUpdateRoleNotify(old, new1);
                }
            }
        }
    };
}
