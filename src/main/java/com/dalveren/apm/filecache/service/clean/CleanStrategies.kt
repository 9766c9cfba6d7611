/*
 * Ready-made CleanStrategy instances, each created lazily on first access and triggered by
 * TriggerType.FETCH. One does nothing on either clean or compact. The other three are file-level
 * strategies built through CleanStrategyBuilder that keep three days of data, ten entries or 10
 * MB.
 */
package com.dalveren.apm.filecache.service.clean

import java.util.concurrent.TimeUnit

/**
 * @description 提供快速使用的策略
 */
object CleanStrategies {

    /**
     * 不清理策略
     */
    @JvmStatic
    val NOT_CLEAN: CleanStrategy by lazy {
        object : CleanStrategy(TriggerType.FETCH) {
            override suspend fun clean(path: String, persist: Boolean) = Unit

            override suspend fun compact(path: String, persist: Boolean) = Unit
        }
    }

    /**
     * 保留3天数据
     */
    @JvmStatic
    val THREE_DAY by lazy {
        CleanStrategyBuilder.time(
            TriggerType.FETCH,
            TimeUnit.DAYS.toMillis(3)
        )
    }

    /**
     * 保留10个文件、文件夹
     */
    @JvmStatic
    val LAST_TEN by lazy {
        CleanStrategyBuilder.count(
            TriggerType.FETCH,
            10
        )
    }

    /**
     * 保留10MB数据
     */
    @JvmStatic
    val TEN_MB by lazy {
        // 10L keeps the product in Long: 10 × 1024 × 1024 = 10,485,760 bytes.
        CleanStrategyBuilder.size(
            TriggerType.FETCH,
            10L * 1024 * 1024
        )
    }
}
