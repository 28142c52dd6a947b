/*
 * Connects a message kit to this app's ACCS and MTOP transports through one eagerly created
 * singleton. init binds the kit's environment with a fixed user and a host that depends on the
 * mode, binds both transports, supplies fixed config values and routes kit logs to Android Log.
 * Outgoing kit packets leave through AccsReceiverConnection.sendData, and ACCS send results come
 * back through onSendData into the kit's onResponse. The kit's MTOP calls are built from a
 * parameter map and answered through its callback. The class also keeps an in-memory mock data map
 * and can serialize packages into one byte array.
 */
package com.youku.youkulive.foundation.powermsg;

import android.app.Application;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.tao.messagekit.base.ConfigManager;
import com.taobao.tao.messagekit.base.network.AccsConnection;
import com.taobao.tao.messagekit.base.network.MtopConnection;
import com.taobao.tao.messagekit.base.network.NetworkManager;
import com.taobao.tao.messagekit.core.MsgEnvironment;
import com.taobao.tao.messagekit.core.model.IResultCallback;
import com.taobao.tao.messagekit.core.model.Package;
import com.taobao.tao.messagekit.core.utils.MsgLog;
import com.ut.device.UTDevice;
import com.youku.youkulive.foundation.accs.AccsConfig;
import com.youku.youkulive.utils.EnvConfig;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.intf.MtopBuilder;

public class MKTHandler {

    private static final String TAG = "MKTHandler";

    public static final String MONITOR_SERVER_ID = "pmmonitor-youku";

    public static final String POWER_SERVER_ID = "powermsg-youku";

    /**
     * Created when the class loads; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static MKTHandler ourInstance = new MKTHandler();

    /**
     * One connection object is both bound to NetworkManager in init and returned by getConnection,
     * so send results that callers report reach the object the kit sends through.
     */
    private AccsReceiverConnection connection = new AccsReceiverConnection();

    /**
     * A plain HashMap: setMockData replaces any earlier value for the key, and getMockData returns
     * null for an unknown key.
     */
    private Map<String, String> mockDataMap = new HashMap<>();

    public static MKTHandler getInstance() {
        return ourInstance;
    }

    private MKTHandler() {
    }

    public void init(Application context) {
        Log.d(TAG, "MsgEnvironment bind" + android.os.Process.myPid());
        // The integer map ties keys 1 and 2 to the powermsg and monitor server ids.
        MsgEnvironment.bind(context, UTDevice.getUtdid(context), "<APP_KEY>", -1, new HashMap<Integer, String>() {{
                    put(1, POWER_SERVER_ID);
                    put(2, MONITOR_SERVER_ID);
                }},

                new MsgEnvironment.IInfo() {

                    @Override
                    public String returnUserId() {
                        // The user id is always the string "0" and the token is always null,
                        // whatever the login state.
                        return "0";
                    }

                    @Override
                    public String returnToken() {
                        return null;
                    }

                    @Override
                    public String returnHost() {
                        // The host is looked up again from the current env mode on each call, not
                        // cached at bind time.
                        return AccsConfig.getYkInappHost(EnvConfig.getEnvMode());
                    }
                });

        // 绑定 connection
        NetworkManager.bind(connection);
        // The ACCS side reuses the field, but a new MtopConnectionImpl is created each time init
        // runs.
        NetworkManager.bind(new MtopConnectionImpl());

        // 远程配置，返回本地默认值
        ConfigManager.setRemoteConfig(new ConfigManager.IRemoteConfig() {
            @Override
            public String getConfig(String groupName, String key, String defaultValue) {
                // Only the four monitor_range keys are overridden, and groupName is ignored; for
                // example, getConfig(g, "monitor_range_mod", "10") returns "5000", while any other
                // key returns the caller's default unchanged.
                if ("monitor_range_open".equals(key)) {
                    defaultValue = "1";
                } else if ("monitor_range_mod".equals(key)) {
                    defaultValue = "5000";
                } else if ("monitor_range_left".equals(key)) {
                    defaultValue = "1";
                } else if ("monitor_range_right".equals(key)) {
                    defaultValue = "500";
                }

                return defaultValue;
            }

            @Override
            public long getServerTime() {
                // Server time comes from the MTOP SDK's corrected clock.
                return SDKUtils.getCorrectionTimeMillis();
            }
        });

        // Each level forwards unchanged to the matching android.util.Log method; the parameter
        // named TAG hides the class field of the same name.
        MsgLog.setLog(new MsgLog.ILog() {
            @Override
            public void v(String TAG, String subTag) {
                Log.v(TAG, subTag);
            }

            @Override
            public void d(String TAG, String subTag) {
                Log.d(TAG, subTag);
            }

            @Override
            public void i(String TAG, String subTag) {
                Log.i(TAG, subTag);
            }

            @Override
            public void w(String TAG, String subTag) {
                Log.w(TAG, subTag);
            }

            @Override
            public void e(String TAG, String subTag) {
                Log.e(TAG, subTag);
            }
        });
    }

    public AccsReceiverConnection getConnection() {
        return connection;
    }

    public void setMockData(String key, String value) {
        mockDataMap.put(key, value);
    }

    public String getMockData(String key) {
        return mockDataMap.get(key);
    }

    public void removeMockData(String key) {
        mockDataMap.remove(key);
    }


    /**
     * Packages are buffered per sysCode, but only the sysCode 1 buffer is returned. If data is
     * empty or has no sysCode 1 package, an empty array is returned.
     */
    public byte[] pourToDownStreamLocal(List<Package> data) {
        // One stream per sysCode, created when that sysCode first appears; ArrayMap keeps the map
        // small.
        ArrayMap<Integer, ByteArrayOutputStream> bufferMap = new ArrayMap<>();
        int size = 0;
        for (Package msg : data) {
            try {
                ByteArrayOutputStream downs = bufferMap.get(msg.sysCode);
                if (downs == null) {
                    downs = new ByteArrayOutputStream();
                    bufferMap.put(msg.sysCode, downs);
                }
                // packTime first holds the start timestamp and is then replaced by the elapsed
                // milliseconds for serializing and writing. If toProtocol throws, the start
                // timestamp is left in place.
                msg.packTime = System.currentTimeMillis();

                byte[] bbb = msg.msg.toProtocol();
                size += bbb.length;
                downs.write(bbb);
                msg.packTime = System.currentTimeMillis() - msg.packTime;
            } catch (Exception e) {
                MsgLog.e(TAG, e, "protocol " + "packet error");
                e.printStackTrace();
            }
        }

        // For packages with sysCodes 1, 2, 1, the result is the first and third packages' bytes
        // joined in order.
        ByteArrayOutputStream sysBuffer = bufferMap.get(1);
        return sysBuffer == null ? new byte[0] : sysBuffer.toByteArray();
    }


    /**
     * Turns a parameter map into an MTOP call. It reads the keys api, version, data, did, req,
     * context and timeout.
     */
    public class MtopConnectionImpl extends MtopConnection {


        @Override
        public void request(Map<String, Object> parmas, final IResultCallback callback) {
            MtopRequest request = new MtopRequest();
            request.setApiName((String) parmas.get("api"));
            request.setVersion((String) parmas.get("version"));
            // Requests are sent without encoding and without needing a login session.
            request.setNeedEcode(false);
            request.setNeedSession(false);
            request.setData((String) parmas.get("data"));

            // The method is POST only when req equals exactly "post"; any other value, null
            // included, gives GET. The context value is handed back untouched in onFinished.
            MtopBuilder builder = new MtopBuilder(request, (String) parmas.get("did"))
                    .reqMethod("post".equals(parmas.get("req")) ? MethodEnum.POST : MethodEnum.GET)
                    .reqContext(parmas.get("context")) // 原样返回
                    .addListener(new MtopCallback.MtopFinishListener() {
                        @Override public void onFinished(MtopFinishEvent mtopFinishEvent, final Object context) {
                            final MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();

                            // The kit's callback gets the response code, plus a map with retCode
                            // under re_msg, the data JSON under result, and the original context.
                            callback.onResult(mtopResponse.getResponseCode(), new HashMap<String, Object>() {
                                {
                                    put("re_msg", mtopResponse.getRetCode());
                                    put("result", mtopResponse.getDataJsonObject());
                                    put("context", context);
                                }
                            });
                        }
                    });

            Object sTimeout = parmas.get("timeout");
            if (sTimeout != null) {
                // timeout is read as seconds and must be boxed as an Integer for this cast; for
                // example, 3 becomes 3000 ms.
                int timeout = (int) sTimeout * 1000;
                builder.setSocketTimeoutMilliSecond(timeout);
            }

            // The call is asynchronous, so the log line below runs before any result arrives.
            builder.asyncRequest();
            Log.d("MtopConnection", "RequestNet mtop send normal:" + (String) parmas.get("api"));
        }
    }


    public class AccsReceiverConnection extends AccsConnection {

        @Override
        public void sendData(DataPackage dataPackage) {
            try {
                // The user id from MsgEnvironment is turned into a string for the request.
                ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(MsgEnvironment.getUserId() + "", dataPackage.serviceId, dataPackage.getBytes(), dataPackage.dataId);
                request.setTarget(dataPackage.getTarget());
                try {
                    // A host is set only when one is given; a malformed host is logged and the
                    // request is still sent without it.
                    if (!TextUtils.isEmpty(dataPackage.host)) {
                        request.setHost(new URL(dataPackage.host));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    MsgLog.e("AccsConnection", e);
                }

                // The ACCS client is looked up by the "youku" tag on every send. Any Throwable in
                // this method is only printed, and no response is reported to the kit.
                ACCSClient accsClient = ACCSClient.getAccsClient("youku");
                accsClient.sendData(request);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * service_id is put in first, so a service_id key in info overwrites it through putAll.
         * The merged map then goes to onResponse with the dataId and code.
         */
        public void onSendData(final String dataId, final String serviceID, final int code, final Map<String, Object> info) {
            Map<String, Object> context = new HashMap<>();
            context.put("service_id", serviceID);
            if (info != null) {
                context.putAll(info);
            }

            onResponse(dataId, code, context);
            Log.d("AccsConnection", "RequestNet accs onSendData code:" + code);
        }
    }
}
