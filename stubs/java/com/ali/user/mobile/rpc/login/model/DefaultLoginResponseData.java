// Stand-in for the Alibaba passport (user) SDK: the answer of a sign-in call.
package com.ali.user.mobile.rpc.login.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class DefaultLoginResponseData extends RpcResponse<LoginReturnData> {
}
