/*
 * Turns an int IPv4 address, lowest byte first, into dotted text: 0x0100A8C0 gives 192.168.0.1.
 */
package com.dalveren.apm.netquality.utils

object IpUtil {
    @JvmStatic
    fun intToIp(ipAddress: Int): String {
        return arrayOf(ipAddress and 0xff, ipAddress shr 8 and 0xff,
            ipAddress shr 16 and 0xff, ipAddress shr 24 and 0xff)
                .joinToString(".")
    }
}
