/*
 * Creates one shared OSSService on the first request, under the class lock, and returns that same
 * object on later calls.
 */
package com.youku.youkulive.serviceimpl;

import com.youku.laifeng.module.room.livehouse.utils.UploadUtil.OSSService;

/**
 * OSS 上传服务的共享实现，由 YKLiveServiceImpl 按需登记
 */
public class OSSServiceImpl implements OSSService {
    private static OSSServiceImpl instance;

    public static synchronized OSSServiceImpl getInstance() {
        if (instance == null) {
            instance = new OSSServiceImpl();
        }
        return instance;
    }
}
