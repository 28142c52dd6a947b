// Stand-in for the mtop SDK (mtopsdk): time source (no server-time correction here).
package mtopsdk.mtop.global;

public class SDKUtils {
    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis();
    }
}
