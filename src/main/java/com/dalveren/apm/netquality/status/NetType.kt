/*
 * Network types with display labels; INIT means not yet read, available excludes INIT and NONE,
 * and isMobile counts UNKNOWN as mobile.
 */
package com.dalveren.apm.netquality.status

enum class NetType(val info: String) {
    INIT("INIT"),
    NONE("NONE"),
    WIFI("WIFI"),
    M_2G("2G"),
    M_3G("3G"),
    M_4G("4G"),
    M_5G("5G"),
    UNKNOWN("UNKNOWN");

    fun available(): Boolean = !equalsAny(this, INIT, NONE)

    fun isMobile(): Boolean = equalsAny(this, M_2G, M_3G, M_4G, M_5G, UNKNOWN)

    fun isWifi(): Boolean = this == WIFI

    private fun <T> equalsAny(target: T, vararg dstArgs: T): Boolean = dstArgs.any { it == target }
}
