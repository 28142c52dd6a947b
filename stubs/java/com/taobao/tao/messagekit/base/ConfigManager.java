// Stand-in for MessageKit / PowerMsg (com.taobao.tao.messagekit): where the message kit reads its remote settings and server time.
package com.taobao.tao.messagekit.base;

public class ConfigManager {
    private static IRemoteConfig sRemoteConfig;

    public interface IRemoteConfig {
        String getConfig(String groupName, String key, String defaultValue);

        long getServerTime();
    }

    public static synchronized void setRemoteConfig(IRemoteConfig config) {
        sRemoteConfig = config;
    }

    public static String getConfig(String groupName, String key, String defaultValue) {
        IRemoteConfig config = sRemoteConfig;
        return config == null ? defaultValue : config.getConfig(groupName, key, defaultValue);
    }

    public static long getServerTime() {
        IRemoteConfig config = sRemoteConfig;
        return config == null ? System.currentTimeMillis() : config.getServerTime();
    }
}
