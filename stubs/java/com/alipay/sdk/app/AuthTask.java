// Stand-in for the Alipay SDK's AuthTask (sign-in only): authorizes locally
// with a user id kept per install when the arguments name an app_id, a pid and a sign.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    private final Activity mActivity;

    public AuthTask(Activity activity) {
        mActivity = activity;
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> args = new HashMap<String, String>();
        if (authInfo != null) {
            for (String pair : authInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    args.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        // Only the presence of the three keys is checked, and the sign is never verified, whereas
        // Alipay checks it against the app's key. No Alipay screen is shown, and isShowLoading is
        // ignored.
        if (args.get("app_id") == null || args.get("pid") == null || args.get("sign") == null) {
            result.put("resultStatus", "4000");
            result.put("memo", "参数错误");
            result.put("result", "");
            return result;
        }
        SharedPreferences sp = mActivity.getSharedPreferences("alipay_standin", Context.MODE_PRIVATE);
        String userId = sp.getString("user_id", null);
        if (userId == null) {
            userId = "2088" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000000L);
            sp.edit().putString("user_id", userId).apply();
        }
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "success=true&result_code=200&app_id=" + args.get("app_id")
                + "&auth_code=" + "ali-" + args.get("app_id") + "-" + userId + "&user_id=" + userId);
        return result;
    }
}
