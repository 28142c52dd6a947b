package com.taobao.android.sns4android.twitter;

/**
 * Twitter OAuth keys sent as the sign-in token.
 */
public class TokenModel {
    public String consumerKey;
    public String consumerSecret;
    public String authToken;
    public String authSecret;
}
