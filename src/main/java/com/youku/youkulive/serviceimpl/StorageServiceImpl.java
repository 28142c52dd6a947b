/*
 * Creates one shared StorageService on the first request, under the class lock, and returns that
 * same object on later calls.
 */
package com.youku.youkulive.serviceimpl;

import com.youku.youkulive.service.StorageService;

/**
 * 存储服务的共享实现，由 YKLiveServiceImpl 按需登记
 */
public class StorageServiceImpl implements StorageService {
    private static StorageServiceImpl instance;

    public static synchronized StorageServiceImpl getInstance() {
        if (instance == null) {
            instance = new StorageServiceImpl();
        }
        return instance;
    }
}
