/*
 * Initializes the security guard by fetching its instance. Any exception is logged and swallowed,
 * so the caller's startup sequence continues.
 */
package com.youku.youkulive.foundation.securityguard;

import android.app.Application;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.youku.laifeng.baseutil.utils.MyLog;

public class SecurityGuardInitConfig {

    /**
     * 无线保镖首次取实例即完成初始化；失败只记日志，不影响后续步骤
     */
    public static void initSecurityGuard(Application application) {
        try {
            SecurityGuardManager.getInstance(application);
        } catch (Exception e) {
            MyLog.e("SecurityGuard", "init failed: " + e);
        }
    }
}
