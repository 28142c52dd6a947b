/*
 * Keeps a name-to-implementation registry whose synchronized methods share one map. Subclasses
 * decide through getServiceImpl how a Class maps to an instance. The static getService forwards to
 * the single instance that a subclass assigns.
 */
package com.youku.youkulive.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 优酷直播服务注册表：按接口全名登记实现对象，YKLiveServiceImpl.init 之后通过 getService 取用。
 */
public abstract class YKLiveService {

    protected static YKLiveService instance;

    protected Context context;

    private final Map<String, Object> services = new HashMap<String, Object>();

    /**
     * 获取接口对应的服务实现
     */
    public static <T> T getService(Class<T> serviceType) {
        // Throws NullPointerException if no subclass has assigned instance yet.
        return instance.getServiceImpl(serviceType);
    }

    public abstract boolean isDebug();

    protected abstract <T> T getServiceImpl(Class<T> serviceType);

    protected abstract <T> T getServiceImpl(Class<T> serviceType, boolean isNeedNewObject);

    protected synchronized boolean isRegister(String serviceName) {
        return services.containsKey(serviceName);
    }

    protected synchronized void registerService(String serviceName, Object service) {
        // Registering a name again replaces the earlier object.
        services.put(serviceName, service);
    }

    protected synchronized Object getService(String serviceName) {
        return services.get(serviceName);
    }
}
