package com.ixbevo.pelnenix

/**
 * Key-exchange environment of the crypto SDK: production (RELEASE) or test keys. envType names the
 * environment to the native exchange bridge and keys the stored seed, uuid and config.
 */
enum class ExchangeCryptorEnv(val envType: Int) {
    TEST(1),
    RELEASE(2)
}
