// Stand-in for the Alibaba passport (user) SDK: binds accounts in the local PassportStore.
package com.ali.user.mobile.bind;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.service.PassportStore;

public class BindSerivceImpl {
    private static final BindSerivceImpl INSTANCE = new BindSerivceImpl();

    public static BindSerivceImpl getInstance() {
        return INSTANCE;
    }

    public MtopAccountCenterUrlResponseData bind(BindParam param) {
        return PassportStore.getInstance(DataProviderFactory.getApplicationContext())
                .bind(param.havanaId, param.realm + ":" + param.bindId);
    }
}
