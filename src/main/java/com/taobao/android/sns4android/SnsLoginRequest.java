/*
 * Login request carrying a social platform type, its token, and the user's id, first name and
 * email.
 */
package com.taobao.android.sns4android;

import com.ali.user.mobile.rpc.login.model.LoginRequestBase;

public class SnsLoginRequest extends LoginRequestBase {

    public String snsType;

    public String token;

    public String userId;

    public String firstName;

    public String email;

}
