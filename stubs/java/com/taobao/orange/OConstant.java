// Stand-in for Orange remote config (com.taobao.orange): constants used when building an OConfig.
package com.taobao.orange;

public class OConstant {
    public enum SERVER {
        TAOBAO,
        YOUKU
    }
}
