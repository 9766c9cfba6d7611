package app.json

import k9.h_2

/**
 * 安全获取 String 值，出错时返回 null
 */
fun h_2.safeString(): String? {
    // Any Throwable from i(), not only exceptions, becomes null.
    return try {
        this.i()
    } catch (e: Throwable) {
        null
    }
}
