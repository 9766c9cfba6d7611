/*
 * A factory function that returns MMKV's default instance each time it is invoked.
 */
package com.dalveren.core.mmkvimpl

import storage.MmkvConfig
import com.tencent.mmkv.MMKV

internal class MMKVDataStoreMmkv(
    private val config: MmkvConfig,
) : () -> MMKV {
    override fun invoke(): MMKV {
        return MMKV.defaultMMKV()
    }
}
