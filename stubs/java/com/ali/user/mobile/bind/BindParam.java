// Stand-in for the Alibaba passport (user) SDK: an account bind request.
package com.ali.user.mobile.bind;

public class BindParam {
    public String havanaId;
    public String bindId;
    public String realm;
}
