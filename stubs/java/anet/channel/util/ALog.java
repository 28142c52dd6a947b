// Stand-in for the ACCS network layer (anet.channel): its log switches.
package anet.channel.util;

public class ALog {
    private static boolean sPrintLog;
    private static boolean sUseTlog;

    public static void setPrintLog(boolean print) {
        sPrintLog = print;
    }

    public static void setUseTlog(boolean useTlog) {
        sUseTlog = useTlog;
    }
}
