package com.youku.laifeng.lib.diff.service.hosts;

/**
 * Delivers a payment outcome as a success flag, an int result code and a message.
 */
public interface IPayResultCallback {
    void onPayResult(boolean success, int resultCode, String msg);
}
