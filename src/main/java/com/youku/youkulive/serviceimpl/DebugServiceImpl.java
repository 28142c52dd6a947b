/*
 * Creates one shared DebugService on the first request, under the class lock, and returns that
 * same object afterwards.
 */
package com.youku.youkulive.serviceimpl;

import com.youku.youkulive.service.DebugService;

/**
 * 调试服务的共享实现，由 YKLiveServiceImpl 按需登记
 */
public class DebugServiceImpl implements DebugService {
    private static DebugServiceImpl instance;

    public static synchronized DebugServiceImpl getInstance() {
        if (instance == null) {
            instance = new DebugServiceImpl();
        }
        return instance;
    }
}
