package com.youku.laifeng.ugc.interfaces;

/** What a page holding a post list does for its rows: the comment bar, the sign button, the captcha. */
public interface IDynamicActivityUILogic {
    void showBottomLayout();

    void hideBottomLayout();

    void closeCommentInputSoft();

    void showBottomGoToSignButton();

    void showBottomSignButtonToGo();

    void showAntiRubbishVerifyDialog();

    boolean isStick();
}
