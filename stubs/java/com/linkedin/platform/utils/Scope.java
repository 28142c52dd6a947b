// Stand-in for the LinkedIn mobile SDK: the permissions asked for.
package com.linkedin.platform.utils;

import android.text.TextUtils;

public class Scope {
    /**
     * These permissions are plain strings in this stub, whereas the LinkedIn SDK declares them as
     * LIPermission objects.
     */
    public static final String R_BASICPROFILE = "r_basicprofile";
    public static final String R_EMAILADDRESS = "r_emailaddress";
    public static final String W_SHARE = "w_share";

    private final String permissions;

    private Scope(String permissions) {
        this.permissions = permissions;
    }

    public static Scope build(String... permissions) {
        return new Scope(TextUtils.join(" ", permissions));
    }
}
