package com.youku.laifeng.baselib.commonwidget.ugc.interfaces;

/**
 * Result of the anti-spam check a sender must pass before posting.
 */
public interface IAntiRubbishListener {
    void verifySuccess();

    void verifyFailed();
}
