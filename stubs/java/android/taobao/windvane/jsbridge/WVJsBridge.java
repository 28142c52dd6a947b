// Stand-in for WindVane (android.taobao.windvane): routes a page's call "Plugin.action(params)" to the registered plugin;
// an unknown plugin or action is answered with HY_NO_HANDLER.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.webkit.WebView;

public class WVJsBridge {
    public static final String NO_HANDLER = "HY_NO_HANDLER";

    public static boolean call(Context context, WebView webView, String pluginName, String action, String params, String token) {
        WVCallBackContext callback = new WVCallBackContext(webView, token);
        WVApiPlugin plugin = WVPluginManager.createPlugin(pluginName, context, webView);
        boolean handled = plugin != null && plugin.execute(action, params, callback);
        if (!handled) {
            WVResult result = new WVResult();
            result.setResult(NO_HANDLER);
            callback.error(result);
        }
        return handled;
    }
}
