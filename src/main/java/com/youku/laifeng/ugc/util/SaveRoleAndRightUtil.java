package com.youku.laifeng.ugc.util;

/** The current user's role and right on the page's anchor, kept for the screens opened from it. */
public class SaveRoleAndRightUtil {
    private static SaveRoleAndRightUtil sInstance;
    private int mRole;
    private int mRight;

    public static synchronized SaveRoleAndRightUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SaveRoleAndRightUtil();
        }
        return sInstance;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int role) {
        mRole = role;
    }

    public int getRight() {
        return mRight;
    }

    public void setRight(long right) {
        mRight = (int) right;
    }
}
