/*
 * Supplies an empty string as the StringProvider value on every read.
 */
package app.bridge

import sdkapi.StringProvider

/**
 * Description: 默认实现, 返回空字符串
 */
class EmptyStringProvider : StringProvider {
    override val value: String get() {
        return ""
    }
}
