// Stand-in for the Alibaba passport (user) SDK: the answer of a passport RPC call.
package com.ali.user.mobile.rpc;

public class RpcResponse<T> {
    public int code;
    public String message;
    public String actionType;
    public String codeGroup;
    public T returnValue;
}
