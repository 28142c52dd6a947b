// Stand-in for ACCS push channel (com.taobao.accs): base of the app's ACCS services; an intent with
// command "data" (extras userId, dataId, serviceId, data) is handed to onData.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaoBaseService extends Service {

    public static class ExtraInfo {
        public String host;
        public int connType;
    }

    public abstract void onData(String userId, String dataId, String serviceId, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    /**
     * Only the "data" command reaches a callback in this stub; onBind, onUnbind, onSendData and
     * onResponse are never called from here, though the real base service dispatches them.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "data".equals(intent.getStringExtra("command"))) {
            onData(intent.getStringExtra("userId"), intent.getStringExtra("dataId"), intent.getStringExtra("serviceId"),
                    intent.getByteArrayExtra("data"), new ExtraInfo());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
