/*
 * Keeps one static registry instance that maps interface classes to implementations. register must
 * be called before any getService call, or getService throws IllegalStateException. A later
 * register replaces the instance for all following lookups.
 */
package com.youku.laifeng.baselib.service;

/**
 * 来疯服务注册表：应用启动时装入一个实现（如 GarbetoServiceImpl），之后按接口类取服务实现。
 */
public abstract class LaifengService {

    protected static LaifengService instance;

    /**
     * Installs the registry that serves every later getService call.
     */
    public static void register(LaifengService service) {
        // Passing null clears the registry, so isRegistered turns false and getService throws
        // again.
        instance = service;
    }

    public static boolean isRegistered() {
        return instance != null;
    }

    /**
     * 获取接口对应的服务实现
     */
    public static <T> T getService(Class<T> clazz) {
        if (instance == null) {
            throw new IllegalStateException("LaifengService is not registered, call LaifengService.register first");
        }
        return instance.getServiceImpl(clazz);
    }

    /**
     * The subclass decides what to return for an unknown class; getService passes the result on
     * without checking it.
     */
    public abstract <T> T getServiceImpl(Class<T> clazz);
}
