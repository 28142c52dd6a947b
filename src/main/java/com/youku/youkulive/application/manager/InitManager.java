/*
 * Runs the app's start-up setup in stages. Each process first sets up ACCS and TLog and then
 * registers with Agoo for push. asyncInit then runs a background batch on the Laifeng thread pool,
 * and initAfterLogin is a hook for after login. The batch runs its steps one after another on a
 * single pool task, starting with the global-info pull and ending with a one-time ad conversion
 * report. That report reads its settings from the manifest meta-data and posts only on a first
 * run, when the device is online and its channel is listed. It shares a static retry counter with
 * postQQAd, which posts again after a failed request.
 */
package com.youku.youkulive.application.manager;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.taobao.accs.AccsException;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.tao.log.TLog;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.threadpool.LaifengThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baselib.utils.pushsdk.PushManager;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.SecurityMD5;
import com.youku.laifeng.messagesupport.manager.NotifyBoxManager;
import com.youku.youkulive.application.taobaosdk.accs.AccsHelper;
import com.youku.youkulive.application.taobaosdk.constants.TLogConstants;
import com.youku.youkulive.application.taobaosdk.tlog.TLogHelper;
import com.youku.youkulive.utils.ChannelUtil;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Every member is static, so callers use the class directly and never create an instance.
 */
public class InitManager {

    /**
     * Log tag for every log call in this class except the Agoo callbacks, which log under their
     * own tag.
     */
    private static final String TAG = "CrazyTogetherApp";
    /**
     * Conversion endpoint template; reportQQAd replaces the {appid} placeholder with the
     * qq_ad_appid meta-data value before posting.
     */
    private static final String API_QQ_AD = "https://t.gdt.qq.com/conv/app/{appid}/conv";
    /**
     * Failed-post counter shared by reportQQAd and postQQAd. reportQQAd sets it to 0 before each
     * report, postQQAd raises it on each failure, and no post is made once it reaches 2, so one
     * report is attempted at most twice.
     */
    private static int reportQQAdRetryTime = 0;
    /**
     * 应用启动不同进程下的初始化操作
     */
    public static void initInMainProcess(Application app) {
        // ACCS and TLog are set up before Agoo registration, and the channel process runs the same
        // two steps in the same order.
        initTLog(app);//Taobao push sdk ACCS
        initAgoo(app);
    }

    public static void initInChannelProcess(Application app) {
        initTLog(app);
        initAgoo(app);
    }

    /*
        * 需要异步加载的方法
        */
    public static void asyncInit(final Application application) {
        // The steps below run in sequence inside one pool task, so a slow step such as the
        // global-info pull delays every later one, including the ad report.
        LaifengThreadPool.getInstance().execute(new PriorityRunnable() {
            @Override
            public void run() {
                GlobalInfo.pullGlobalInfo(application);
                // Called only to create the expression dictionary singleton at this point; the
                // returned instance is discarded.
                ExpressionDict.getInstance();
                MyLog.i(TAG,"crazytogetherapp GlobalInfo.pullGlobalInfo success");

                initMessageLib(application);//初始化消息盒子
                MyLog.i(TAG,"crazytogetherapp initMessageLib success");

                MyLog.i(TAG,"crazytogetherapp initUmengTJ success");

                fetchLevel();
                MyLog.i(TAG,"crazytogetherapp fetchLevel success");

                initIjkMediaPlayer();
                MyLog.i(TAG, "crazytogetherapp initIjkMediaPlayer success");

                initUGCBase();
                MyLog.i(TAG,"crazytogetherapp initUGCBase success");

                // Runs last in the batch and returns without posting unless the device is online
                // and this is the first run.
                reportQQAd(application);
            }
        });
    }

    /**
     * 登录之后初始化的方法
     */
    public static void initAfterLogin(Application app, Handler handler) {
        initRongCloud(app,handler);
    }

    public static void initRongCloud(Application app, Handler handler) {
    }

    private static void initTLog(Application application) {
        // ACCS is initialised first. TLog then starts with the test app key in debug builds and
        // the release key otherwise, together with the version code.
        AccsHelper.init(application);
        //tlog init
        TLogHelper.init(application, DebugHelp.isDebugBuild() ? TLogConstants.ACCS_APPKEY_TEST : TLogConstants.ACCS_APPKEY, Utils.getVersionCode());
    }
    /**
     * register Agoo
     */
    private static void initAgoo(Application application) {
        // Registration reports back later through the callbacks; the device token is kept for the
        // push receivers, and the outcome is logged and sent as a UT event. A synchronous
        // AccsException is printed and then ignored.
        try {
            // Registers with the release ACCS app key in every build, even in debug builds, where
            // TLog uses the test key.
            TaobaoRegister.register(application, "default",TLogConstants.ACCS_APPKEY,"","",new IRegister(){
                @Override
                public void onSuccess(String deviceID) {
                    MyLog.i("TaobaoIntentService", "onSuccess"+deviceID);
                    PushManager.saveToken(application, deviceID);
                    UTManager.COOLCHAT_CUSTOM.page_coolchat_custom_accs_devicetoken_success();
                }

                @Override
                public void onFailure(String s, String s1) {
                    MyLog.i("TaobaoIntentService", "onFailure"+s + "onFailure2"+s1);
                    UTManager.COOLCHAT_CUSTOM.page_coolchat_custom_accs_devicetoken_fail();
                }
            });
        } catch (AccsException e) {
            e.printStackTrace();
        }
    }

    private static void initMessageLib(Application application) {
        NotifyBoxManager.getInstance(application);
    }

    private static void initUmengTJ(Application application) {
        if (DebugHelp.isDebugBuild()) {
        }
    }

    private static void fetchLevel() {
        LevelProxy.getInstance().fetchLevel();
    }

    private static void initIjkMediaPlayer() {
        try {
            // Loads the native player libraries with no custom loader, then starts native
            // profiling for libijkplayer.so.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Exception e) {
            TLog.loge(TAG, "InitManager.initIjkMediaPlayer exception : "+e.getMessage());
            Log.e(TAG, "InitManager.initIjkMediaPlayer exception : "+e.getMessage());
        } catch (UnsatisfiedLinkError ce) {
            Log.e(TAG, "InitManager.initIjkMediaPlayer UnsatisfiedLinkError : "+ce.getMessage());
        }
    }

    private static void initUGCBase() {
    }

    private static void reportQQAd(Application application) {
        // Both checks end the method before the retry counter is touched, so an offline or repeat
        // start sends nothing.
        if(!NetworkUtil.isConnectInternet(application)){
            return;
        }
        if(!CommonSettingRecode.getInstance().isFirstRun()){
            Log.d(TAG,"reportQQAd------CommonSettingRecode.getInstance().isFirstRun()="+CommonSettingRecode.getInstance().isFirstRun());
            return;
        }
        Log.d(TAG,"reportQQAd------1");
        String qq_ad_appid = "";
        String qq_ad_account_id = "";
        String qq_ad_sign_key = "";
        String qq_ad_channels = "";
        try {
            // Any failure here goes to the catch below, which logs and returns without reporting.
            // That includes an unknown package name and the exception thrown when the meta-data
            // bundle is absent.
            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(),
                            PackageManager.GET_META_DATA);
            final Bundle metadata = appInfo.metaData;
            if (metadata == null) {
                throw new IllegalArgumentException("请在Application中设置meta-data");
            }
            // String.valueOf turns a key that is absent from the bundle into the text "null", not
            // an empty string.
            qq_ad_appid = String.valueOf(metadata.get("qq_ad_appid"));
            qq_ad_account_id = String.valueOf(metadata.get("qq_ad_account_id"));
            qq_ad_sign_key = String.valueOf(metadata.get("qq_ad_sign_key"));
            qq_ad_channels = String.valueOf(metadata.get("qq_ad_channels"));
        } catch (Exception e) {
            Log.e(TAG, "metadata get qq_ad error!");
            e.printStackTrace();
            return;
        }
        Log.d(TAG,"reportQQAd------2");
        if(!TextUtils.isEmpty(qq_ad_channels)){
            String channelId = ChannelUtil.getChannel(application);
            Log.d(TAG,"reportQQAd------apk channelId="+channelId);
            // The list is split on commas and each entry is compared exactly with the APK channel.
            // For example, "a,b" with channel "b" reports, while "a, b" yields " b", which does
            // not match.
            String[] channels = qq_ad_channels.split(",");
            boolean isReportAd = false;
            for(String channel : channels){
                if(channelId.equals(channel)){
                    isReportAd = true;
                    break;
                }
            }
            if(isReportAd){
                reportQQAdRetryTime = 0;
                String clientIp = NetworkUtil.getWifiIpAddress(application);
                // Conversion time in whole seconds, for example 1,234,567 ms becomes "1234".
                String convTime = String.valueOf(System.currentTimeMillis()/1000);
                String muid = "";
                // muid is the lower-case MD5 of the lower-cased IMEI and stays empty when no IMEI
                // is returned.
                String imei = Utils.getIMEI();
                if(null != imei){
                    muid = SecurityMD5.ToMD5(imei.toLowerCase()).toLowerCase();
                }
                // The signature input lists its fields in alphabetical order as key=value pairs
                // joined by &, with click_id empty and the sign key last. encstr is the lower-case
                // MD5 of that text, and only encstr is sent, never the key.
                StringBuilder signStr = new StringBuilder();
                signStr.append("app_type=ANDROID")
                        .append("&click_id=")
                        .append("&client_ip="+ clientIp)
                        .append("&conv_time="+ convTime)
                        .append("&muid="+ muid)
                        .append("&sign_key="+ qq_ad_sign_key);
                String encstr = SecurityMD5.ToMD5(signStr.toString()).toLowerCase();

                // The form reuses the same muid, conv_time and client_ip strings that were signed,
                // so a change to either side has to be made on the other as well.
                HashMap<String, String> params = new HashMap<>();
                params.put("click_id", "");
                params.put("muid", muid);
                params.put("conv_time", convTime);
                params.put("client_ip", clientIp);
                params.put("encstr", encstr);
                params.put("encver", "1.0");
                params.put("advertiser_id", qq_ad_account_id);
                params.put("app_type", "ANDROID");
                params.put("conv_type", "40");
                params.put("v", "gdt");
                String ad_url = API_QQ_AD.replace("{appid}",qq_ad_appid);
                postQQAd(ad_url,params);
            }
        }
    }

    private static void postQQAd(final String ad_url,final HashMap params){
        // The guard bounds the retries: at count 0 it posts, a failure raises the count to 1 and
        // posts again, and a second failure raises it to 2 and stops.
        if(reportQQAdRetryTime < 2){
            LFHttpClient.getInstance().postSpecialContentType(null, "application/x-www-form-urlencoded", ad_url,params,
                    new LFHttpClient.RequestListener<String>() {
                        @Override
                        public void onCompleted(final LFHttpClient.OkHttpResponse<String> httpResponse) {
                            // A completed request only logs the response body and leaves the
                            // counter unchanged.
                            if (httpResponse != null && httpResponse.response != null) {
                                Log.i(TAG, httpResponse.response);
                            }
                        }

                        @Override
                        public void onException(final LFHttpClient.OkHttpResponse<String> httpResponse) {
                            if (httpResponse != null && httpResponse.response != null) {
                                Log.e(TAG, httpResponse.response);
                            }
                            // The counter is raised before the recursive call so the guard sees
                            // the new count; the retry reuses the same URL and parameters.
                            ++reportQQAdRetryTime;
                            postQQAd(ad_url,params);
                        }
                    });
        }
    }
}
