// Stand-in for WindVane (android.taobao.windvane): the server environments.
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE, PRE, DAILY
}
