// Stand-in for the Alibaba passport (user) SDK: account and token sign-in against the local PassportStore.
package com.ali.user.mobile.login.service.impl;

import android.os.Handler;
import android.os.Looper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.service.PassportStore;

public class UserLoginServiceImpl {
    private static final UserLoginServiceImpl INSTANCE = new UserLoginServiceImpl();

    public static UserLoginServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Signs in with account and password; an account name not seen before is signed up.
     */
    public DefaultLoginResponseData loginByPassword(String account, String password) {
        return PassportStore.getInstance(DataProviderFactory.getApplicationContext()).loginByPassword(account, password);
    }

    public void loginByTokenRemoteBiz(final LoginParam param, final RpcRequestCallback callback) {
        final DefaultLoginResponseData response = PassportStore.getInstance(DataProviderFactory.getApplicationContext())
                .loginByToken(param == null ? null : param.token, true);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("SUCCESS".equals(response.actionType)) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
