// Stand-in for the Alibaba passport (user) SDK: answer of an asynchronous RPC call, with the API name.
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallbackWithCode {
    void onSuccess(RpcResponse response);

    void onSystemError(String operationType, RpcResponse response);

    void onError(String operationType, RpcResponse response);
}
