// Stand-in for WindVane (android.taobao.windvane): page monitor; counts the pages WVWebView loads.
package android.taobao.windvane.monitor;

public class WVMonitor {
    private static boolean sInited;
    private static int sPageCount;

    public static synchronized void init() {
        sInited = true;
    }

    public static synchronized void onPageStarted(String url) {
        if (sInited) {
            sPageCount++;
        }
    }

    public static synchronized int getPageCount() {
        return sPageCount;
    }
}
