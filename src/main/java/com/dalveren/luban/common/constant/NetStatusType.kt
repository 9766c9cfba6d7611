/*
 * Network status codes, each pairing a numeric value with a lowercase name. FAIL uses -1, the
 * other values run from 0 to 8, and the cellular generations come after UNKNOWN.
 */
package com.dalveren.luban.common.constant

enum class NetStatusType(val statusValue: Int, val statusName: String) {
     NETWORK_STATUS_NOT_REACHABLE(0, "unreachable"), // 不可达
     NETWORK_STATUS_DATA(1, "data"), // 数据流量
     NETWORK_STATUS_WIFI(2, "wifi"), // wifi
     NETWORK_STATUS_VPN(3, "vpn"),  // vpn
     NETWORK_STATUS_UNKNOWN(4, "unknown"),  // unknown
     NETWORK_STATUS_2G(5, "2g"),
     NETWORK_STATUS_3G(6, "3g"),
     NETWORK_STATUS_4G(7, "4g"),
     NETWORK_STATUS_5G(8, "5g"),
     NETWORK_STATUS_FAIL(-1, "fail");
}
