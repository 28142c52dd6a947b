/*
 * Creates one shared NetService on the first request, under the class lock, and returns that same
 * object afterwards.
 */
package com.youku.youkulive.serviceimpl;

import com.youku.youkulive.service.net.NetService;

/**
 * 网络服务的共享实现，由 YKLiveServiceImpl 按需登记
 */
public class NetServiceImpl implements NetService {
    private static NetServiceImpl instance;

    public static synchronized NetServiceImpl getInstance() {
        if (instance == null) {
            instance = new NetServiceImpl();
        }
        return instance;
    }
}
