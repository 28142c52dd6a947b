// Stand-in for the security guard (com.alibaba.wireless.security): hands out its components; the body token is made
// locally from time, device model, flag and a random nonce (no risk-control server here).
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;

import java.security.SecureRandom;
import java.util.HashMap;

public class SecurityGuardManager {
    private static SecurityGuardManager sInstance;
    private final Context mContext;
    private final SecureRandom mRandom = new SecureRandom();

    private SecurityGuardManager(Context context) {
        mContext = context;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("context is null", 101);
        }
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new SecurityGuardManager(app != null ? app : context);
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getInterface(Class<T> cls) throws SecException {
        // Only the security body component is handed out here; any other interface throws code
        // 102, where the library serves further components.
        if (cls == ISecurityBodyComponent.class) {
            return (T) new ISecurityBodyComponent() {
                @Override
                public String getSecurityBodyDataEx(String time, String appKey, String unused, HashMap<String, String> extra,
                                                    int flag, int env) {
                    byte[] nonce = new byte[12];
                    mRandom.nextBytes(nonce);
                    String t = time != null ? time : String.valueOf(System.currentTimeMillis() / 1000);
                    String body = t + "|" + Build.MODEL + "|" + flag + "|" + env + "|"
                            + Base64.encodeToString(nonce, Base64.NO_WRAP);
                    return Base64.encodeToString(body.getBytes(), Base64.NO_WRAP);
                }
            };
        }
        throw new SecException("no component " + cls.getName(), 102);
    }
}
