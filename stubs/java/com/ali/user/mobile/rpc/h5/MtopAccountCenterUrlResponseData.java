// Stand-in for the Alibaba passport (user) SDK: the answer of an account-center call.
package com.ali.user.mobile.rpc.h5;

public class MtopAccountCenterUrlResponseData {
    public boolean success;
    public int code;
    public String message;
}
