// Stand-in for Agoo push (com.taobao.agoo): registers the device locally (token derived from app key and device id)
// and keeps the ids of dismissed messages.
package com.taobao.agoo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.accs.AccsException;
import com.ut.device.UTDevice;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class TaobaoRegister {
    private static final String TAG = "TaobaoRegister";
    private static final Set<String> sDismissed = new HashSet<String>();
    private static String sDeviceToken;

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid,
                                final IRegister callback) throws AccsException {
        if (context == null) {
            throw new AccsException("context null");
        }
        final boolean ok = appKey != null && appKey.length() > 0;
        if (ok) {
            String seed = appKey + "|" + UTDevice.getUtdid(context);
            synchronized (TaobaoRegister.class) {
                sDeviceToken = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
            }
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(getDeviceToken());
                } else {
                    callback.onFailure("ERROR_APPKEY_NULL", "appKey is empty");
                }
            }
        });
    }

    public static synchronized String getDeviceToken() {
        return sDeviceToken;
    }

    /**
     * Only records the id in memory and logs it, ignoring context and extData, and nothing is
     * reported to the push service as the real SDK does.
     */
    public static synchronized void dismissMessage(Context context, String messageId, String extData) {
        if (messageId != null) {
            sDismissed.add(messageId);
            Log.d(TAG, "dismissMessage " + messageId);
        }
    }
}
