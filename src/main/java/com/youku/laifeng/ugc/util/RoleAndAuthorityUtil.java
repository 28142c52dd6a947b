package com.youku.laifeng.ugc.util;

import com.youku.laifeng.ugc.R;

/** Role and right bit masks the server gives for a user on an anchor's fans wall. */
public class RoleAndAuthorityUtil {
    public static final long role_ancher = 1L;
    public static final long role_admin = 2L;
    public static final long role_super_admin = 4L;

    public static final int authority_delete = 1;

    public static boolean haveRole(long roles, long role) {
        return (roles & role) != 0;
    }

    public static boolean haveAuthority(int rights, int authority) {
        return (rights & authority) != 0;
    }

    /** Badge of the highest role held, or -1 for none. */
    public static int getMaxRoleDrawable(long roles) {
        if (haveRole(roles, role_ancher)) {
            return R.drawable.lf_role_anchor;
        }
        if (haveRole(roles, role_super_admin)) {
            return R.drawable.lf_role_super_admin;
        }
        if (haveRole(roles, role_admin)) {
            return R.drawable.lf_role_admin;
        }
        return -1;
    }
}
