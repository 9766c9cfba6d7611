package com.ixbevo.pelnenix.exchange

import androidx.annotation.Keep

/**
 * 密钥交换配置
 */
@Keep
data class ExchangeKeyConfig(
    val version: Int,// 版本号
    val publicKey: String,// 密钥交换的公钥
    val seedSalt: String,// 加了盐的种子
)
