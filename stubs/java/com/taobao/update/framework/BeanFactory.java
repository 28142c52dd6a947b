// Stand-in for the update SDK (com.taobao.update): registry of the UI classes the updater uses, by name.
package com.taobao.update.framework;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {
    private static final Map<String, Class<?>> sClasses = new HashMap<String, Class<?>>();

    public static synchronized void registerClass(Class<?> cls) {
        sClasses.put(cls.getName(), cls);
    }

    public static synchronized void registerClass(String name, Class<?> cls) {
        sClasses.put(name, cls);
    }
}
