/*
 * Numbered error types for the crypto code, grouped by range: negative values for not initialised
 * and unknown, 0 for success, single digits for common input faults, then thousands for built-in,
 * exchange, signature and dynamic-key errors. fromMessage maps a code string back to its type.
 */
package com.ixbevo.pelnenix.exception

enum class PelneNixErrorType(var errorCode: Int) {
    WT_NOT_INIT(-2),
    WT_UNKNOWN_ERROR(-1),

    WT_SUCCESS(0),

    WT_COMMON_INVALID_LENGTH(1), // 输入的长度非法
    WT_COMMON_ALGORITHM_FAIL(2),
    WT_COMMON_INPUT_NULL(3),// 输入的参数为空
    WT_COMMON_AES_CHECK_SUM_FAIL(4),// 使用AES解密后校验和失败

    WT_BUILT_IN_INVALID_INDEX(1001),// 内置模式下传入的索引非法
    WT_BUILT_IN_KEY_NOT_EXISTS(1002),// 内置模式下索引对应的秘钥不存在

    WT_EXCHANGE_GENERATE_KEY_FAIL(2001),// 生成密钥失败
    WT_EXCHANGE_KEY_NOT_EXISTS(2002),// 密钥不存在
    WT_EXCHANGE_ENCODE_SEED_FAIL(2003),// 使用公钥加密密钥失败
    WT_EXCHANGE_PUBLIC_KEY_INVALID(2004),// 无效的公钥
    WT_EXCHANGE_GENERATE_UUID_EMPTY(2005),// 秘钥交换数据中的UUID为空
    WT_EXCHANGE_GENERATE_SEED_NULL(2006),// 秘钥交换数据中的密钥为空
    WT_EXCHANGE_NOT_SUPPORT_ALGORITHM(2007),// 不支持的算法

    WT_GENERATE_SIGNATURE_FAIL(3001),// 生成签名失败

    WT_DYNAMIC_GENERATE_KEY_FAIL(4001),// 动态秘钥获取失败
    ;

    companion object {
        @JvmStatic
        fun fromMessage(code: String?): PelneNixErrorType {
            // Null, non-numeric or unmatched input all fall through to WT_UNKNOWN_ERROR; for
            // example "2002" gives WT_EXCHANGE_KEY_NOT_EXISTS and "abc" gives WT_UNKNOWN_ERROR.
            code?.let {
                val errorCode = try {
                    it.toInt()
                } catch (e: Exception) {
                    // This exits only the let block, not fromMessage.
                    return@let
                }

                for (errors in values()) {
                    if (errors.errorCode == errorCode) {
                        return errors
                    }
                }
            }

            return WT_UNKNOWN_ERROR
        }
    }
}
