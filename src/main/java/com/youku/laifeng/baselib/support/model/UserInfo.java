package com.youku.laifeng.baselib.support.model;

/**
 * 当前登录用户：登录后由登录流程 setUserInfo，退出时 clear；未登录时是一份空资料。
 */
public class UserInfo {
    private static volatile UserInfo sInstance;

    private BeanUserInfo mUserInfo = new BeanUserInfo();

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        if (sInstance == null) {
            synchronized (UserInfo.class) {
                if (sInstance == null) {
                    sInstance = new UserInfo();
                }
            }
        }
        return sInstance;
    }

    public synchronized BeanUserInfo getUserInfo() {
        return mUserInfo;
    }

    public synchronized void setUserInfo(BeanUserInfo userInfo) {
        mUserInfo = userInfo == null ? new BeanUserInfo() : userInfo;
    }

    public synchronized void clear() {
        mUserInfo = new BeanUserInfo();
    }

    public String getUserID() {
        return getUserInfo().getId();
    }

    public boolean isFirstCharge() {
        return getUserInfo().isFirstCharge();
    }

    /**
     * The first recharge has been made, so the first-charge offer no longer applies.
     */
    public void updateFirstCharge() {
        getUserInfo().setFirstCharge(false);
    }

    public void updateCoins(String coins) {
        getUserInfo().setCoins(coins);
    }

    public void updateBirthday(String birthday) {
        getUserInfo().setBirthday(birthday);
    }

    public void updateFaceUrl(String faceUrl) {
        getUserInfo().setFaceUrl(faceUrl);
    }

    public void updateGender(String gender) {
        getUserInfo().setGender(gender);
    }

    public void updateUserName(String userName) {
        getUserInfo().setNickName(userName);
    }
}
