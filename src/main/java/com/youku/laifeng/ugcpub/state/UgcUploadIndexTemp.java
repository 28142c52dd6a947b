package com.youku.laifeng.ugcpub.state;

/**
 * The index of the picture post being sent right now, so the upload list does not resend it.
 */
public class UgcUploadIndexTemp {
    private static UgcUploadIndexTemp sInstance;
    private volatile String mIndex = "";

    public static synchronized UgcUploadIndexTemp getInstance() {
        if (sInstance == null) {
            sInstance = new UgcUploadIndexTemp();
        }
        return sInstance;
    }

    public String getUgcUploadIndex() {
        return mIndex;
    }

    public void setUgcUploadIndex(String index) {
        mIndex = index == null ? "" : index;
    }
}
