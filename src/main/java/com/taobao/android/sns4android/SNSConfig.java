package com.taobao.android.sns4android;

/**
 * App settings of a social platform (Alipay sign-in uses all of them).
 */
public class SNSConfig {
    public String app_id;
    public String appsecret;
    public String pid;
    public String target_id;
    public String sign_type;
}
