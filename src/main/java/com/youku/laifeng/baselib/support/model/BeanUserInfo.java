/*
 * Holds the signed-in user's profile as strings and flags with getters and setters. Every string
 * starts at "" or "0" rather than null, so a freshly made instance reads as a signed-out user.
 */
package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;

/**
 * 登录用户的资料：id、昵称、头像、星币余额、贵族等级、是否主播等。
 */
public class BeanUserInfo implements Serializable {
    /** "0" when signed out: the pages a visitor may view parse it (Long.parseLong) */
    private String id = "0";
    private String nickName = "";
    private String faceUrl = "";
    /**
     * Kept as a string like the other numeric values, and "0" until set.
     */
    private String coins = "0";
    private String nobleLevel = "0";
    private boolean anchor;
    private String gender = "";
    private String birthday = "";
    private boolean firstCharge;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Null maps back to "0" so setId cannot leave the id null for later parsing; the other
        // setters store null as given.
        this.id = id == null ? "0" : id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(String nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isFirstCharge() {
        return firstCharge;
    }

    public void setFirstCharge(boolean firstCharge) {
        this.firstCharge = firstCharge;
    }
}
