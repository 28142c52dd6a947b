/*
 * Gets a security-body data string from the Security Guard SDK on a LaifengThreadPool worker,
 * URL-encodes it as UTF-8 and passes it to the caller's listener. getWtoken returns at once, and
 * the listener then runs on the worker thread, not the caller's. If the SDK throws SecException or
 * encoding fails, the stack trace is printed and the listener is not called.
 */
package com.youku.youkulive.application.components.utils;

import android.app.Activity;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.youku.laifeng.baselib.utils.threadpool.LaifengThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SecurityGuardHelper {
    public static void getWtoken(final Activity activity,final getWtokenLintener listener) {
        LaifengThreadPool.getInstance().execute(new PriorityRunnable() {
            @Override
            public void run() {
                try {
                    SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(activity);
                    String sgDataEx = securityGuardManager.getInterface(ISecurityBodyComponent.class).getSecurityBodyDataEx(null, null, "", null, 0x4, 0);
                    String result = URLEncoder.encode(sgDataEx, "UTF-8");
                    if(result != null) {
                            listener.onResult(result);
                    }
                } catch (SecException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callback that receives the encoded token once for each successful getWtoken call.
     */
    public interface getWtokenLintener{
        void onResult(String wtoken);
    }
}
