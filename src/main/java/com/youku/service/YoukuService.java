package com.youku.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the services the Youku web bridges use, by interface.
 */
public class YoukuService {

    private static final Map<Class<?>, Object> sServices = new HashMap<Class<?>, Object>();

    public static synchronized void registerService(Class<?> type, Object service) {
        sServices.put(type, service);
    }

    /**
     * The registered implementation, or null when none is.
     */
    public static synchronized Object getService(Class<?> type) {
        return sServices.get(type);
    }
}
