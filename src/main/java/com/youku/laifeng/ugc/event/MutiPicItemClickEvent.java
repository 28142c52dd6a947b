package com.youku.laifeng.ugc.event;

/** A picture of a multi-picture post was clicked. */
public class MutiPicItemClickEvent {
    public int mCurrentClickPos;

    public MutiPicItemClickEvent(int currentClickPos) {
        mCurrentClickPos = currentClickPos;
    }
}
