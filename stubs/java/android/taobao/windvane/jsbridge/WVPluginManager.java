// Stand-in for WindVane (android.taobao.windvane): registry of plugin classes by the name pages call them with.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins = new HashMap<String, Class<? extends WVApiPlugin>>();

    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> cls) {
        sPlugins.put(name, cls);
    }

    public static WVApiPlugin createPlugin(String name, Context context, WebView webView) {
        Class<? extends WVApiPlugin> cls;
        synchronized (WVPluginManager.class) {
            cls = sPlugins.get(name);
        }
        if (cls == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = cls.newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (Exception e) {
            return null;
        }
    }
}
