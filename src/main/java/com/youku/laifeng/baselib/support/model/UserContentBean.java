package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;
import java.util.List;

/**
 * 个人资料页数据（/user/data 接口的 info）。
 */
public class UserContentBean implements Serializable {
    private long userId;
    private String name;
    private String faceUrl;
    private int gender;
    private String birthdayStr;
    private long city;
    private String notice;
    private String signature;
    private String phoneNum;
    private String firstPlayTimeStr;
    private boolean sign;
    private List<String> tagList;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public long getCity() {
        return city;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getSignature() {
        return signature;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getFirstPlayTimeStr() {
        return firstPlayTimeStr;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public List<String> getTagList() {
        return tagList;
    }
}
