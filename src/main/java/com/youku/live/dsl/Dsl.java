/*
 * Looks up services by interface, creating each one by reflection on its first request and caching
 * it in a static map. The class lock makes concurrent first requests create only one instance.
 */
package com.youku.live.dsl;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务入口：接口 com.x.IFoo 的实现是同包的 com.x.IFooImp，首次取用时创建，之后复用。
 */
public class Dsl {

    private static final Map<Class, Object> sServices = new HashMap<>();

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = sServices.get(clazz);
        if (service == null) {
            try {
                service = Class.forName(clazz.getName() + "Imp").newInstance();
            } catch (Exception e) {
                // A missing class, no public no-argument constructor, or a constructor that throws
                // all end here, and nothing is cached, so a later call tries again.
                throw new IllegalStateException("no implementation of " + clazz.getName(), e);
            }
            sServices.put(clazz, service);
        }
        // Throws ClassCastException when the Imp class does not implement the interface.
        return clazz.cast(service);
    }
}
