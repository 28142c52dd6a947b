package com.youku.laifeng.ugc.event;

/** The user's avatar changed; pages showing it reload the new address. */
public class UpdateAvatarEvent {
    private final String mFaceUrl;

    public UpdateAvatarEvent(String faceUrl) {
        mFaceUrl = faceUrl;
    }

    public String getFaceUrl() {
        return mFaceUrl;
    }
}
