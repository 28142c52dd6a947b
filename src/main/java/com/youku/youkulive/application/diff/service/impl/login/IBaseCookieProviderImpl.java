/*
 * Builds a cookie string from the current login tokens, which are read from the login manager
 * singleton each time getCookie runs.
 */
package com.youku.youkulive.application.diff.service.impl.login;

import android.text.TextUtils;

import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.youkulive.passport.LFLoginManager;

/**
 * Builds the cookie for network access from the current login tokens.
 */
public class IBaseCookieProviderImpl implements IBaseCookieProvider {
    @Override
    public String getCookie() {
        // Each token is added only when it is non-empty, and pairs are joined by "; ". With both
        // tokens present the result is "P_sck=<s>; yktk=<y>"; with one present it is only that
        // pair; with neither it is an empty string.
        StringBuffer cookie = new StringBuffer();
        if (!TextUtils.isEmpty(LFLoginManager.getInstance().getSToken())) {
            if (cookie.length() != 0) {
                cookie.append("; ");
            }
            cookie.append("P_sck=" + LFLoginManager.getInstance().getSToken());
        }
        if (!TextUtils.isEmpty(LFLoginManager.getInstance().getYktk())) {
            if (cookie.length() != 0) {
                cookie.append("; ");
            }
            cookie.append("yktk=" + LFLoginManager.getInstance().getYktk());
        }
        return cookie.toString();
    }
}
