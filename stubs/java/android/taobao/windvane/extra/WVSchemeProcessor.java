// Stand-in for WindVane (android.taobao.windvane): rewrites scheme-less links ("//host/path") to https before loading.
package android.taobao.windvane.extra;

public class WVSchemeProcessor {

    public String dealUrlScheme(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
