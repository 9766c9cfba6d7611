/*
 * Writes headers into a mutable map, matching existing keys case-insensitively so a differently
 * cased key is reused rather than duplicated. Null or empty values are logged and ignored.
 */
package http.headers

import logging.Logger2

object HeadersUtils {


    /**
     * 设置或者替换指定header的value (忽略key大小写)
     * 如果原本有此header, 则替换该header的value
     * 如果原本没有此header, 则新加入该header
     */
    @JvmStatic
    fun setHeader(headers: MutableMap<String, String>, headerKey: String, headerValue: String?) {
        if (headerValue.isNullOrEmpty()) {
            Logger2.log(TAG, "需要设置 header ${headerKey}, value 为空")
            return
        }
        // Scans keys linearly and takes the first case-insensitive match, keeping its casing: with
        // "content-type" present, headerKey "Content-Type" overwrites the value under
        // "content-type".
        for (key in headers.keys) {
            //忽略key大小写
            if (key.equals(headerKey, true)) {
                Logger2.log(TAG, "需要设置 header ${headerKey}, key = $key 开始覆盖")
                // Returning right after this write stops the loop from iterating further over the
                // map it just changed.
                headers[key] = headerValue
                return
            }
        }
        //原本没有该header, 直接设置
        Logger2.log(TAG, "需要设置 header ${headerKey}, 原本的header里没有 直接设置")
        headers[headerKey] = headerValue
    }

    /**
     * 如果原本已经有此header, 则忽略
     * 如果原本没有此header, 则设置该header的value
     */
    @JvmStatic
    fun setHeaderIfAbsent(
        headers: MutableMap<String, String>,
        headerKey: String,
        headerValue: String?
    ) {
        if (headerValue.isNullOrEmpty()) {
            Logger2.log(TAG, "需要设置 header ${headerKey}, value 为空")
            return
        }
        for (key in headers.keys) {
            //忽略key大小写
            if (key.equals(headerKey, true)) {
                Logger2.log(TAG, "需要设置 header ${headerKey}, key = $key 已存在, return")
                return
            }
        }
        //原本没有该header, 直接设置
        headers[headerKey] = headerValue
    }


    private const val TAG = "HeadersUtils"
}
