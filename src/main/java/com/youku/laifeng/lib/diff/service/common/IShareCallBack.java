package com.youku.laifeng.lib.diff.service.common;

/**
 * A single no-argument finish callback that is handed to IShare.shareCallBack.
 */
public interface IShareCallBack {
    void finish();
}
