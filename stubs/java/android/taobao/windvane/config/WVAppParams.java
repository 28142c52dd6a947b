// Stand-in for WindVane (android.taobao.windvane): the app identity WindVane is started with.
package android.taobao.windvane.config;

public class WVAppParams {
    public String appKey;
    public String ttid;
    public String appTag;
    public String appVersion;
    public String[] ucsdkappkeySec;
}
