/* Stand-in for the outside mtop SDK: the server-corrected time, which here is the device's. */
package mtopsdk.mtop.global;

public class SDKUtils {

    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis();
    }
}
