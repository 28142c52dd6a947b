// Stand-in for the Taobao single sign-on SDK: checks an auth token against the local passport store.
package com.taobao.android.sso.v2.service.impl;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.service.PassportStore;

public class SSOMtopServiceImpl {
    private static final SSOMtopServiceImpl INSTANCE = new SSOMtopServiceImpl();

    public static SSOMtopServiceImpl getInstance() {
        return INSTANCE;
    }

    public RpcResponse<LoginReturnData> authTaobao(LoginParam param) {
        return PassportStore.getInstance(DataProviderFactory.getApplicationContext())
                .loginByToken(param == null ? null : param.token, false);
    }
}
