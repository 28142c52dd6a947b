/*
 * RPC response type whose payload is typed as SignResult.
 */
package com.taobao.android.sns4android.alipay3;

import com.ali.user.mobile.rpc.RpcResponse;

public class AlipaySignResonseData extends RpcResponse<SignResult> {
}
