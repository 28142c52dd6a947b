// Stand-in for the Alibaba passport (user) SDK: success or failure with a code.
package com.ali.user.mobile.model;

public interface CommonCallback {
    void onSuccess();

    void onFail(int code, String message);
}
