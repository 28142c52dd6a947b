package com.youku.laifeng.baselib.utils.userverify;

/**
 * State of the running identity verification: the certify id the verify service handed out.
 */
public class UserVerify {
    private static UserVerify sInstance;

    public String certifyId;

    public static synchronized UserVerify getInstance() {
        if (sInstance == null) {
            sInstance = new UserVerify();
        }
        return sInstance;
    }
}
