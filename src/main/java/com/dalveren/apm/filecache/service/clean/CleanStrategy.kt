package com.dalveren.apm.filecache.service.clean

/**
 * @description 清理策略
 */
abstract class CleanStrategy(val triggerType: TriggerType) {

    /**
     * 清理文件
     */
    abstract suspend fun clean(path: String, persist: Boolean)

    /**
     * 压缩文件
     * 非持久化时将文件全部清空，持久化时将保留阈值减半后再清理
     */
    abstract suspend fun compact(path: String, persist: Boolean)
}
