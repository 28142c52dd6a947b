// Stand-in for the Twitter Kit SDK: a Twitter user.
package com.twitter.sdk.android.core.models;

public class User {
    public long id;
    public String name;
    public String email;
}
