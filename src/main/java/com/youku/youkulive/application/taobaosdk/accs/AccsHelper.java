/*
 * Sets up two ACCS push clients when init runs, one tagged "default" with its channel host and
 * keep-alive, and one tagged "youku" with the channel disabled and its own in-app host. The
 * environment mode from EnvConfig picks every key and host through the private getters. Modes 0, 1
 * and 2 have their own values, and any other mode falls back to the mode-0 values. Each client
 * binds the app under the device utdid and, when a user id exists, binds that user too. Its
 * callback answers service lookups from one of the two static maps, and the Youku callback also
 * starts MKTHandler once the app is bound.
 */
package com.youku.youkulive.application.taobaosdk.accs;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.utl.ALog;
import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.youkulive.foundation.powermsg.MKTHandler;
import com.youku.youkulive.application.taobaosdk.constants.TLogConstants;
import com.youku.youkulive.application.taobaosdk.service.AccsTLogService;
import com.youku.youkulive.utils.EnvConfig;

import java.util.HashMap;
import java.util.Map;

public class AccsHelper {
    public static final String ACCS_YOUKU_TAG = "youku";
    private static final String MONITOR_SERVER_ID = "pmmonitor-youku";
    private static final String POWER_SERVER_ID = "powermsg-youku";
    /**
     * Lookup table reported by AccsTaobaoCallback, mapping the "motu-remote" service id to the
     * AccsTLogService class name.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        {
            put("motu-remote", AccsTLogService.class.getName());
        }
    };
    private static final String TAG = "AccsHelper";
    /**
     * Lookup table reported by AccsYoukuCallback; both server ids map to the same receiver class
     * name, and "orange" maps to a separate one.
     */
    private static final Map<String, String> YOUKU_SERVICES = new HashMap<String, String>() {
        {
            put(AccsHelper.POWER_SERVER_ID, "com.youku.crazytogether.app.application.mkt.AccsReceiverService");
            put(AccsHelper.MONITOR_SERVER_ID, "com.youku.crazytogether.app.application.mkt.AccsReceiverService");
            put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
        }
    };

    /**
     * Callback for the "default" client: service lookups read SERVICES, bind and unbind results
     * are only logged, and onData and onSendData ignore their input.
     */
    private static class AccsTaobaoCallback implements IAppReceiver {
        private AccsTaobaoCallback() {
        }

        public String getService(String serviceId) {
            return AccsHelper.SERVICES.get(serviceId);
        }

        public Map<String, String> getAllServices() {
            return AccsHelper.SERVICES;
        }

        public void onData(String appKey, String appSource, byte[] error) {
        }

        public void onBindUser(String appKey, int error) {
            MyLog.d("AccsHelper", "Accs-Taobao onBindUser result: " + error + " userId: " + appKey);
        }

        public void onUnbindUser(int error) {
            MyLog.d("AccsHelper", "Accs-Taobao onUnbindUser result: " + error);
        }

        public void onSendData(String appKey, int error) {
        }

        public void onBindApp(int error) {
            MyLog.d("AccsHelper", "Accs-Taobao onBindApp result: " + error);
        }

        public void onUnbindApp(int error) {
            MyLog.d("AccsHelper", "Accs-Taobao onUnbindApp result: " + error);
        }
    }

    /**
     * Callback for the "youku" client; it differs from AccsTaobaoCallback in reading
     * YOUKU_SERVICES and in its onBindApp side effect.
     */
    private static class AccsYoukuCallback implements IAppReceiver {
        private AccsYoukuCallback() {
        }

        public String getService(String serviceId) {
            return AccsHelper.YOUKU_SERVICES.get(serviceId);
        }

        public Map<String, String> getAllServices() {
            return AccsHelper.YOUKU_SERVICES;
        }

        public void onData(String appKey, String appSource, byte[] error) {
        }

        public void onBindUser(String appKey, int error) {
            MyLog.d("AccsHelper", "Accs-Youku onBindUser result: " + error + " userId: " + appKey);
        }

        public void onUnbindUser(int error) {
            MyLog.d("AccsHelper", "Accs-Youku onUnbindUser result: " + error);
        }

        public void onSendData(String appKey, int error) {
        }

        public void onBindApp(int error) {
            MyLog.d("AccsHelper", "Accs-Youku onBindApp result: " + error);
            // Runs on every bind result, whatever the error code; the cast throws
            // ClassCastException unless LFBaseWidget's application context is an Application.
            MKTHandler.getInstance().init((Application) LFBaseWidget.getApplicationContext());
        }

        public void onUnbindApp(int error) {
            MyLog.d("AccsHelper", "Accs-Youku onUnbindApp result: " + error);
        }
    }

    /**
     * The user id is read before either try block, so an exception from that call chain aborts
     * both client setups, not just one.
     */
    public static void init(Context context) {
        // Turns on printing and TLog output for both the ACCS logger and the network-layer logger
        // before any client starts.
        ALog.setPrintLog(true);
        ALog.setUseTlog(true);
        anet.channel.util.ALog.setPrintLog(true);
        anet.channel.util.ALog.setUseTlog(true);
        int currEnvMode = EnvConfig.getEnvMode();
        String accsAppKey = null;
        String accsInappHost = getInAppHost(currEnvMode);
        String accsChannelHost = getChannelHost(currEnvMode);
        String accsKey = getAppKey(currEnvMode);
        int accsKeyN = getPubKey(currEnvMode);
        String ytId = UserInfo.getInstance().getUserInfo().getId();
        try {
            // The environment is set on the SDK before init so it matches the setConfigEnv value
            // in the config.
            ACCSClient.setEnvironment(context, currEnvMode);
            AccsClientConfig accsClientConfig = new AccsClientConfig.Builder().setTag("default").setAppKey(accsKey).setChannelHost(accsChannelHost).setInappHost(accsInappHost).setChannelPubKey(accsKeyN).setInappPubKey(accsKeyN).setConfigEnv(currEnvMode).setKeepAlive(true).build();
            MyLog.d(TAG, "Accs-taobao init");
            ACCSClient.init(LFBaseWidget.getApplicationContext(), accsClientConfig);
            // The tag passed here must equal the setTag value in the config built above, or a
            // different client is returned.
            ACCSClient accsClient = ACCSClient.getAccsClient("default");
            String utdid = UTAgent.getUtdid(context);
            IAppReceiver callback = new AccsTaobaoCallback();
            accsClient.bindApp(utdid, callback);
            // An empty or null user id skips user binding, leaving only the app binding.
            if (!TextUtils.isEmpty(ytId)) {
                accsClient.bindUser(ytId);
            }
        } catch (AccsException e) {
            e.printStackTrace();
            MyLog.d(TAG, "init Accs-Taobao AccsException " + e);
        }
        String inappHost = getYkInappHost(currEnvMode);
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            // Shares the app key and pub key with the default client but uses the "youku" tag and
            // disables the channel connection.
            builder.setInappHost(inappHost).setInappPubKey(accsKeyN).setChannelHost(accsAppKey).setChannelPubKey(accsKeyN).setConfigEnv(currEnvMode).setAppKey(accsKey).setDisableChannel(true).setTag(ACCS_YOUKU_TAG);
            AccsClientConfig accsClientConfig = builder.build();
            MyLog.d(TAG, "Accs-youku init");
            ACCSClient.init(context, accsClientConfig);
            ACCSClient accsClientYouku = ACCSClient.getAccsClient(ACCS_YOUKU_TAG);
            accsClientYouku.bindApp(UTAgent.getUtdid(context), new AccsYoukuCallback());
            if (!TextUtils.isEmpty(ytId)) {
                accsClientYouku.bindUser(ytId);
            }
        } catch (AccsException e2) {
            MyLog.d(TAG, "init Accs-Youku AccsException " + e2);
        }
    }

    /**
     * Example: mode 2 gives ACCS_APPKEY_TEST, mode 1 gives ACCS_APPKEY_PREVIEW, and mode 5 falls
     * through to ACCS_APPKEY.
     */
    private static String getAppKey(int currEnvMode) {
        return currEnvMode == 0 ? TLogConstants.ACCS_APPKEY : currEnvMode == 1 ? TLogConstants.ACCS_APPKEY_PREVIEW : currEnvMode == 2 ? TLogConstants.ACCS_APPKEY_TEST : TLogConstants.ACCS_APPKEY;
    }

    private static int getPubKey(int currEnvMode) {
        // Returns 0 only for mode 2 and 11 for every other mode, including unknown ones.
        return currEnvMode == 0 ? 11 : currEnvMode == 1 ? 11 : currEnvMode == 2 ? 0 : 11;
    }

    private static String getInAppHost(int currEnvMode) {
        // Same mode mapping as the other getters: 0 gives the production host, 1 pre, 2 test, and
        // anything else production.
        return currEnvMode == 0 ? "inapp.example" : currEnvMode == 1 ? "inapp-pre.example" : currEnvMode == 2 ? "inapp-test.example" : "inapp.example";
    }

    private static String getChannelHost(int currEnvMode) {
        return currEnvMode == 0 ? "channel.example" : currEnvMode == 1 ? "channel-pre.example" : currEnvMode == 2 ? "channel-test.example" : "channel.example";
    }

    public static String getYkInappHost(int currEnvMode) {
        // Picks the in-app host for the "youku" client; mode 2 gives the "daily" host, and unknown
        // modes get the mode-0 host.
        return currEnvMode == 0 ? "msg.example" : currEnvMode == 1 ? "pre-msg.example" : currEnvMode == 2 ? "daily-msg.example" : "msg.example";
    }
}
