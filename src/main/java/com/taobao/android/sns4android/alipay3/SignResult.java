package com.taobao.android.sns4android.alipay3;

/**
 * Signed query arguments to hand to the Alipay auth task.
 */
public class SignResult {
    public String queryUrlArgs;
}
