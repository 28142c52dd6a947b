// Stand-in for the Alibaba passport (user) SDK: what a social platform's sign-in hands back.
package com.ali.user.mobile.login.model;

public class SNSSignInAccount {
    public String snsType;
    public String token;
    public String userId;
    public String email;
    public String firstName;
    public String app_id;
}
