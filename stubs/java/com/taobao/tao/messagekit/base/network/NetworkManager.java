// Stand-in for MessageKit / PowerMsg (com.taobao.tao.messagekit): holds the bound ACCS and mtop transports.
package com.taobao.tao.messagekit.base.network;

public class NetworkManager {
    private static AccsConnection sAccs;
    private static MtopConnection sMtop;

    public static synchronized void bind(AccsConnection connection) {
        sAccs = connection;
    }

    public static synchronized void bind(MtopConnection connection) {
        sMtop = connection;
    }

    public static synchronized AccsConnection accs() {
        return sAccs;
    }

    public static synchronized MtopConnection mtop() {
        return sMtop;
    }
}
