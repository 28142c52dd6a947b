/*
 * Adapts the RTP engine behind LFPlayerEngineAdapter to the IPlayerCore interface used by the
 * app's player layer. The constructor loads the engine library, init creates the adapter, setUrl
 * unpacks the query parameters of an RTP url into engine parameters, setSurface attaches rendering
 * and start begins playback. Until init has run, most calls do nothing and getters return -1 or 0.
 * Aspect ratio and mute are kept in fields so they can be pushed to the engine again later. Engine
 * callbacks reach the app through one inner listener, which forwards them to whatever
 * IPlayerListener setListener last stored.
 */
package com.youku.laifeng.rtpplayercore;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import com.garbeto.rtc.common.FastJsonTools;
import com.garbeto.rtc.player.LFPlayerEngineAdapter;
import com.garbeto.rtc.player.LFRtpPlayerAdvancedParam;
import com.garbeto.rtc.player.LFRtpPlayerEventListener;
import com.garbeto.rtc.player.LFRtpPlayerParam;
import com.youku.laifeng.lib.diff.service.player.IPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerListener;

import java.net.URLDecoder;
import java.util.Map;

public class RtpPlayerCore implements IPlayerCore {
    private static final String TAG = "Rtp-Video-Core";

    /**
     * Null until init runs, and every engine call is guarded on it; reset and release leave it in
     * place, so getters still ask the stopped adapter.
     */
    private LFPlayerEngineAdapter mCurrentPlayer;
    private String mRtpUrl;
    private IPlayerListener mPlayerListener;
    private final Context mContext;
    private Surface mSurface;
    /**
     * Picks the domain in setUrl and is passed to the engine as its version; it is only assigned
     * here, so the second domain is the one used.
     */
    private int mLapiVersion = 2;
    /**
     * Boxed so that "never set" (null) can be told apart from any real ratio; setSurface reapplies
     * it only when non-null.
     */
    private Float layoutAspectRatio = null;
    /**
     * Remembered so that mute state chosen before init or before start is applied once the engine
     * exists, in setUrl and again in start.
     */
    private boolean mPlayerAudioMute = false;

    public RtpPlayerCore(Context context) {
        mContext = context;
        // Both a thrown Exception and a failed native load are printed, then rethrown as one
        // UnsatisfiedLinkError, so the caller has only one error type to catch when the engine
        // cannot start.
        try {
            LFPlayerEngineAdapter.Initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnsatisfiedLinkError("could not find library");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            throw new UnsatisfiedLinkError("could not find library");
        }
    }


    @Override
    public void setLayoutAspectRatio (float aspectRatio) {
        layoutAspectRatio = aspectRatio;
        if (mCurrentPlayer != null) {
            // Without a player the ratio is only stored; setSurface applies it later.
            mCurrentPlayer.setLayoutAspectRatio(aspectRatio);
        }
    }

    @Override
    public void setVideoCutMode(int mode, float horValue, float verValue) {
    }

    @Override
    public boolean isPlaying() {
        return mCurrentPlayer == null ? false : mCurrentPlayer.isPlaying();
    }

    @Override
    public boolean isPause() {
        return false;
    }

    @Override
    public boolean isOperable() {
        return true;
    }

    @Override
    public boolean snapShot(String fileName) {
        return mCurrentPlayer == null ? false : mCurrentPlayer.snapShot(fileName);
    }

    @Override
    public int getVideoWidth() {
        return mCurrentPlayer == null ? -1 : mCurrentPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mCurrentPlayer == null ? -1 : mCurrentPlayer.getVideoHeight();
    }

    /**
     * Both flags are ignored; the call only creates the adapter, which must happen before setUrl,
     * setSurface or start have any effect.
     */
    @Override
    public void init(boolean isReplay, boolean enableCache) {
        mCurrentPlayer = new LFPlayerEngineAdapter();
    }

    @Override
    public void setUrl(String url) {
        // With no player, even the url is not stored.
        if(mCurrentPlayer != null){

            mRtpUrl = url;

            // The prefix test is case-sensitive, so only urls beginning with upper-case "RTP"
            // configure the engine; any other url is stored but leaves the engine untouched.
            if(!TextUtils.isEmpty(mRtpUrl) && mRtpUrl.startsWith("RTP")){
                try {
                    Uri uri = Uri.parse(mRtpUrl);
                    String lapiDomain = "api-v1.example";
                    if (mLapiVersion == 2){
                        lapiDomain = "api-v2.example";
                    }
                    String appId = uri.getQueryParameter("appid");
                    String alias = uri.getQueryParameter("alias");
                    String pkey = uri.getQueryParameter("token");
                    String userId = uri.getQueryParameter("userid");
                    // The "rtp" parameter holds URL-encoded JSON describing the stream's download
                    // endpoint; the other four parameters go straight into the engine's init
                    // parameters.
                    String rtpInfoStr = uri.getQueryParameter("rtp");

                    //获取lapi数据
                    String rtpInfo =  URLDecoder.decode(rtpInfoStr);
                    RtpData rtpData = FastJsonTools.deserialize(rtpInfo, RtpData.class);
                    String downloadudpport = String.valueOf(rtpData.UdpPort);
                    String downloadtcpport = String.valueOf(rtpData.TcpPort);
                    String downloadstreamid = rtpData.StreamId;
                    String downloadtoken = rtpData.PlayToken;
                    String playUrl = rtpData.Url;

                    //解析playUrl
                    Uri playuri = Uri.parse(playUrl);
                    String downloadip = playuri.getHost();
                    String downloadhttpport = String.valueOf(playuri.getPort());

                    // The last flag is the inverse of the background-play setting. advancedInit
                    // runs first so that the mute state and the advanced download parameters are
                    // set on an engine that has already been initialised.
                    mCurrentPlayer.advancedInit(new LFRtpPlayerParam(mContext, appId, pkey, alias, lapiDomain, userId, 0, "", false, mLapiVersion,!getSupportBgPlay()));
                    mCurrentPlayer.setMute(mPlayerAudioMute);
                    mCurrentPlayer.setAdvancedPlayerParams(new LFRtpPlayerAdvancedParam(downloadip, downloadudpport, downloadtcpport, downloadhttpport, downloadstreamid, downloadtoken, playUrl));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads "support_bg_play" from the private "setting" preferences and treats a missing key as
     * true; it returns false only when the stored value is false or there is no context.
     */
    public boolean getSupportBgPlay(){
        boolean mIsBgPlayEnable = false;
        if(mContext!=null){
            SharedPreferences mPrefSharedPreferences = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
            mIsBgPlayEnable = mPrefSharedPreferences.getBoolean("support_bg_play", true);
        }
        return mIsBgPlayEnable;
    }

    @Override
    public void setListener(IPlayerListener listener) {
        mPlayerListener = listener;
    }


    @Override
    public void setIpAndPort(String ip, int port) {

    }


    @Override
    public void reset() {
        if(mCurrentPlayer != null){
            mCurrentPlayer.stopPlay();
        }
    }

    @Override
    public void release() {
        if(mCurrentPlayer != null){
            mCurrentPlayer.uninit();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if(mCurrentPlayer != null){
            mSurface = surface;
            // The surface is passed with an empty string as its first argument, and the stored
            // aspect ratio is applied again right after, so a ratio set before the surface was
            // attached is not lost.
            mCurrentPlayer.setRenderSurface("", mSurface);
            if (layoutAspectRatio != null) {
                mCurrentPlayer.setLayoutAspectRatio(layoutAspectRatio);
            }
        }
    }

    @Override
    public void prepare() {
        if(mCurrentPlayer == null){
        }
    }

    @Override
    public long getDuration() {
        if(mCurrentPlayer == null){
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if(mCurrentPlayer == null){
        }
        return 0;
    }

    @Override
    public void seekTo(long l) {
        if(mCurrentPlayer == null){
        }
    }

    @Override
    public void pause() {
        if(mCurrentPlayer != null && !isPlaying()){
        }
    }

    @Override
    public void start() {
        // Skipped while already playing. The event listener is attached before advancedStartPlay
        // so that the first-picture and error callbacks of this start are delivered.
        if(mCurrentPlayer != null && !mCurrentPlayer.isPlaying() ){
                mCurrentPlayer.setPlayerEventListener(mRtpPlayerEventListener);
                mCurrentPlayer.setMute(mPlayerAudioMute);
                mCurrentPlayer.advancedStartPlay();
        }
    }

    @Override
    public long getPlayableDuration() {
        if(mCurrentPlayer == null){
        }
        return 0;
    }

    @Override
    public void openLog(boolean isOpen) {
        if(mCurrentPlayer == null){
        }
    }

    @Override
    public void mute(boolean mute) {
        mPlayerAudioMute = mute;
        if(mCurrentPlayer != null){
            mCurrentPlayer.setMute(mute);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        if(mCurrentPlayer == null){
        }
    }

    @Override
    public float getFramesPerSecond() {
        return mCurrentPlayer == null ? 0 : mCurrentPlayer.getFramesPerSecond();
    }

    @Override
    public long getBitRate() {
        return mCurrentPlayer == null ? 0 : mCurrentPlayer.getBitRate();
    }

    @Override
    public long getAvgKeyFrameSize() {
        return mCurrentPlayer == null ? 0 : mCurrentPlayer.getAvgKeyFrameSize();
    }


    @Override
    public void notifyNetChange() {
    }

    @Override
    public String getServerIp() {
        return "";
    }


    @Override
    public PlayerType getType(){
        return PlayerType.RTP;
    }

    @Override
    public void SendAppTimeCost(String streamId, String sn, String eventId, String timestamp_get_mic_info,String timestamp_get_mic_info_ok, 
          String timestamp_get_playlist, String timestamp_get_playlist_ok, String timestamp_prepare_to_play, String timestamp_first_frame, 
          String elapse_whole, String elapse_get_mic_info_ok, String elapse_get_playlist_ok, String elapse_prepare_to_play, String elapse_first_frame) {
        if(mCurrentPlayer != null){
            mCurrentPlayer.SendAppTimeCost( streamId, sn, eventId, timestamp_get_mic_info,timestamp_get_mic_info_ok, 
                  timestamp_get_playlist, timestamp_get_playlist_ok, timestamp_prepare_to_play, timestamp_first_frame, 
                  elapse_whole, elapse_get_mic_info_ok, elapse_get_playlist_ok, elapse_prepare_to_play, elapse_first_frame);
        }
    }

    @Override
    public void setPlaybackParams(boolean media, String rtp){
        if(mCurrentPlayer != null){
            mCurrentPlayer.setPlaybackJsonParams(media, rtp);
        }
    }

    @Override
    public int SendAppEvent( String streamId, String sn,String eventId,int key, String value) {
        if(mCurrentPlayer != null){
            mCurrentPlayer.SendAppEvent(streamId, sn, eventId,key, value);
        }
        // Always reports 0, whatever the engine returns.
        return 0;
    }

    /**
     * Turns engine callbacks into IPlayerListener calls, passing on only the values the app
     * interface takes: an error reports just its type, and stuttering reports just its count. The
     * listener field is read on each callback, so setListener takes effect even after playback has
     * started.
     */
    private LFRtpPlayerEventListener mRtpPlayerEventListener = new LFRtpPlayerEventListener() {
        @Override
        public void onPlayerFirstPicture(String url,int sessionId,String streamId){
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerStart();
            }
        }

        @Override
        public void onPlayerError(String url,int errorType, String errorDesc){
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerError(errorType);
            }
        }

        @Override
        public void onPlayerMsg(int msgID,Map<String, Object> msgParams){
        }

        @Override
        public void onPlayerDecodeVideoSize(String url, int width, int height){
            
        }

        @Override
        public void onPlayerStuttering(String url, int count, String time){
            if (mPlayerListener != null) {
                mPlayerListener.onStuttering(count);
            }
        }

        @Override
        public void onPlayerPlayList(String url, String playList, String msg){
            if (mPlayerListener != null) {
                mPlayerListener.onPlayListBack(playList);
            }
        }

        @Override
        public void onPlayerStreamExpired(String url,String desc){
            if (mPlayerListener != null){
                mPlayerListener.onPlayerStreamExpired(url, desc);
            }
        }

        @Override
        public void onFarAecProcess(byte[] remote_mix_data,int remote_mix_len){
            if (mPlayerListener != null) {
                mPlayerListener.onFarAecProcess(remote_mix_data, remote_mix_len);
            }
        }

        
    };

    
    
    /**
     * Static pass-throughs for reporting a scheduling result, usable without creating a player.
     */
    public static void reportPlayScheduleSuccess(Context context,String uid, String ip, String userid){
        LFPlayerEngineAdapter.reportPlayScheduleSuccess(context,uid, ip, userid);
    }

    public static void reportPlayScheduleFail(Context context,String uid, String ip, String userid, String message){
        LFPlayerEngineAdapter.reportPlayScheduleFail(context,uid, ip, userid, message);
    }
}
