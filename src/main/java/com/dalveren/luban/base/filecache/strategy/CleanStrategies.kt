/*
 * Shared, lazily built clean strategies, each created on first read and then reused. All except
 * NOT_CLEAN trigger on TriggerType.BOTH and limit by age, file count or total size; the FOR_DIR
 * variants also pass withContainedDir = true.
 */
package com.dalveren.luban.base.filecache.strategy

import filecache2.TriggerStrategy
import java.util.concurrent.TimeUnit

object CleanStrategies {

    @JvmStatic
    val NOT_CLEAN: TriggerStrategy by lazy {
        NoOpCleanStrategy(TriggerType.FETCH)
    }
    val THREE_DAY: TriggerStrategy by lazy {
        // 3 days is 3 × 86,400,000 = 259,200,000 ms.
        CleanStrategyBuilder.byDuration(TriggerType.BOTH, TimeUnit.DAYS.toMillis(3))
    }
    val THREE_DAY_FOR_DIR: TriggerStrategy by lazy {
        CleanStrategyBuilder.byDuration(TriggerType.BOTH, TimeUnit.DAYS.toMillis(3), withContainedDir = true)
    }
    @JvmStatic
    val LAST_TEN: TriggerStrategy by lazy {
        CleanStrategyBuilder.byCount(TriggerType.BOTH, 10)
    }
    @JvmStatic
    val LAST_100: TriggerStrategy by lazy {
        CleanStrategyBuilder.byCount(TriggerType.BOTH, 100)
    }
    @JvmStatic
    val LAST_TEN_FOR_DIR: TriggerStrategy by lazy {
        CleanStrategyBuilder.byCount(TriggerType.BOTH, 10, withContainedDir = true)
    }
    @JvmStatic
    val TEN_MB: TriggerStrategy by lazy {
        // 10485760 bytes is 10 × 1024 × 1024.
        CleanStrategyBuilder.bySize(TriggerType.BOTH, 10485760L)
    }
    val TEN_MB_FOR_DIR: TriggerStrategy by lazy {
        CleanStrategyBuilder.bySize(TriggerType.BOTH, 10485760L, withContainedDir = true)
    }
}
