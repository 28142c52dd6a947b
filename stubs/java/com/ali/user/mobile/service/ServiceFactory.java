// Stand-in for the Alibaba passport (user) SDK: one instance per service class.
package com.ali.user.mobile.service;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no service " + clazz.getName(), e);
            }
            SERVICES.put(clazz, service);
        }
        return (T) service;
    }
}
