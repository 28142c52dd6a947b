// Stand-in for WindVane (android.taobao.windvane): registry of plugin classes by the name pages call them with;
// a page's WebView keeps the plugin made for it, and its screen's activity results go to those plugins.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins = new HashMap<String, Class<? extends WVApiPlugin>>();
    private static final Map<WebView, Map<String, WVApiPlugin>> sInstances = new WeakHashMap<WebView, Map<String, WVApiPlugin>>();

    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> cls) {
        sPlugins.put(name, cls);
    }

    public static WVApiPlugin createPlugin(String name, Context context, WebView webView) {
        Class<? extends WVApiPlugin> cls;
        Map<String, WVApiPlugin> made;
        synchronized (WVPluginManager.class) {
            cls = sPlugins.get(name);
            made = sInstances.get(webView);
            if (made == null) {
                made = new HashMap<String, WVApiPlugin>();
                sInstances.put(webView, made);
            }
            if (made.containsKey(name)) {
                return made.get(name);
            }
        }
        if (cls == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = cls.newInstance();
            plugin.initialize(context, webView);
            synchronized (WVPluginManager.class) {
                made.put(name, plugin);
            }
            return plugin;
        } catch (Exception e) {
            return null;
        }
    }

    public static void onActivityResult(WebView webView, int requestCode, int resultCode, Intent data) {
        ArrayList<WVApiPlugin> plugins;
        synchronized (WVPluginManager.class) {
            Map<String, WVApiPlugin> made = sInstances.get(webView);
            plugins = made == null ? new ArrayList<WVApiPlugin>() : new ArrayList<WVApiPlugin>(made.values());
        }
        for (WVApiPlugin plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
