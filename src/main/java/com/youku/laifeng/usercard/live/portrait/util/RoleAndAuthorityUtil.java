package com.youku.laifeng.usercard.live.portrait.util;

/**
 * Role and authority bit masks the server gives (user card "or", stored right codes).
 */
public class RoleAndAuthorityUtil {
    public static final long role_admin = 1L;
    public static final long role_super_admin = 2L;

    public static final int authority_delete = 1;

    public static boolean haveRole(long roles, long role) {
        return (roles & role) != 0;
    }

    public static boolean haveAuthority(int rights, int authority) {
        return (rights & authority) != 0;
    }
}
