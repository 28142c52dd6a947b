/*
 * Finds the device's first non-loopback IPv4 address by walking every network interface and its
 * addresses.
 */
package com.youku.lflivecontroller.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class LFLiveNetwork {
    /**
     * First non-loopback IPv4 address of the device, or "" when there is none.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    // Interfaces and addresses are taken in the order the platform lists them, so
                    // the first match wins; IPv6 addresses are skipped.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces
        }
        // Reached when no address qualifies or when listing the interfaces fails.
        return "";
    }
}
