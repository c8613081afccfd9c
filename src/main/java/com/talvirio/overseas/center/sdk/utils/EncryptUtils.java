/*
 * Reads local network interfaces to find the Wi-Fi interface's MAC address and the first
 * non-loopback IPv4 address. Both methods return "" when nothing suitable exists or an exception
 * is caught and logged.
 */
package com.talvirio.overseas.center.sdk.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息：MAC、本机 IP（只读本机网卡，不发网络请求）
 */
public class EncryptUtils {

    /**
     * 获取 wlan0 网卡的 MAC 地址，取不到时返回 ""
     */
    public static String getMAC(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named wlan0, in any case, is checked, and the first match
                // decides the result even if it has no hardware address.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    // %02X prints a byte as two unsigned uppercase digits; deleteCharAt then drops
                    // the trailing colon, so bytes 0x0A and 0xFF give "0A:FF".
                    builder.append(String.format("%02X:", b));
                }
                builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            }
        } catch (Exception e) {
            Logger.e("getMAC error: " + e.toString());
        }
        return "";
    }

    /**
     * 获取本机第一个非回环的 IPv4 地址，取不到时返回 ""
     */
    public static String getIp() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Down and loopback interfaces are skipped. IPv6 addresses are ignored, and the
                // first IPv4 address in enumeration order wins.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("getIp error: " + e.toString());
        }
        return "";
    }
}
