/*
 * Holds a level entry's type together with a sign string and a download URL, each starting from a
 * fixed default until its setter replaces it; only the type is given at construction. TYPE_ANCHOR
 * (1) and TYPE_USER (2) are the named type values.
 */
package com.youku.youkulive.application.bean;

public class LevelInfo {
    private int mType = 0;
    private String mSign = "default";
    private String mDownloadUrl = "http://127.0.0.1";
    public static final int TYPE_ANCHOR = 1;
    public static final int TYPE_USER = 2;

    public LevelInfo(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public String getSign() {
        return mSign;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setSign(String mSign) {
        this.mSign = mSign;
    }

    public void setDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
