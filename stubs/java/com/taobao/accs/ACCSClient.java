// Stand-in for ACCS push channel (com.taobao.accs): tagged clients that bind app and user and queue outgoing data locally
// (there is no ACCS gateway here); results come back to the IAppReceiver on the main thread.
package com.taobao.accs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.accs.utl.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACCSClient {
    public static final int OK = 200;
    private static final String TAG = "ACCSClient";
    private static final Map<String, ACCSClient> sClients = new HashMap<String, ACCSClient>();
    private static int sEnvironment;
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final AccsClientConfig mConfig;
    private IAppReceiver mReceiver;
    private String mUtdid;
    private String mUserId;
    private final List<ACCSManager.AccsRequest> mOutbox = new ArrayList<ACCSManager.AccsRequest>();

    private ACCSClient(Context context, AccsClientConfig config) {
        mContext = context;
        mConfig = config;
    }

    public static synchronized void setEnvironment(Context context, int env) {
        sEnvironment = env;
    }

    public static synchronized void init(Context context, AccsClientConfig config) throws AccsException {
        if (context == null || config == null) {
            throw new AccsException("params error");
        }
        sClients.put(config.getTag(), new ACCSClient(context.getApplicationContext(), config));
    }

    public static synchronized ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = sClients.get(tag);
        if (client == null) {
            throw new AccsException("no client for tag " + tag + ", call init first");
        }
        return client;
    }

    /**
     * In this stub bindApp, bindUser and sendData always report OK (200) to the receiver on the
     * main thread without contacting any server, so an app's failure branches for these callbacks
     * are never reached here, whereas the real ACCS client passes on the result code it actually
     * gets.
     */
    public void bindApp(String utdid, final IAppReceiver receiver) {
        synchronized (this) {
            mUtdid = utdid;
            mReceiver = receiver;
        }
        ALog.d(TAG, mConfig.getTag() + " bindApp " + utdid);
        sMain.post(new Runnable() {
            @Override
            public void run() {
                receiver.onBindApp(OK);
            }
        });
    }

    public void bindUser(final String userId) {
        final IAppReceiver receiver;
        synchronized (this) {
            mUserId = userId;
            receiver = mReceiver;
        }
        ALog.d(TAG, mConfig.getTag() + " bindUser " + userId);
        if (receiver != null) {
            sMain.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onBindUser(userId, OK);
                }
            });
        }
    }

    public String sendData(final ACCSManager.AccsRequest request) {
        final IAppReceiver receiver;
        synchronized (this) {
            mOutbox.add(request);
            receiver = mReceiver;
        }
        ALog.d(TAG, mConfig.getTag() + " sendData " + request.serviceId + " " + request.dataId);
        if (receiver != null) {
            sMain.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onSendData(request.dataId, OK);
                }
            });
        }
        return request.dataId;
    }
}
