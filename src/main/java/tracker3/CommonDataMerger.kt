package tracker3

import android.os.Bundle
import com.google.gson.JsonObject

/**
 * tracker 的辅助工具类
 * 提供合并数据的功能
 */
internal object CommonDataMerger {

    // 原始bundle
    private var commonBundle: Bundle = Bundle()

    // an internal flag that view_common data is tracked
    private var viewTracked = false

    /**
     * create replacement common data from event's data and common data
     * @param eventData original event's data
     * @param keyword key of common data in event's data
     */
    fun mergeCommon(eventData: Map<String, Any?>?, keyword: String): Map<String, Any?> {
        val common = getCommonData()
        val newEventData = eventData?.toMutableMap() ?: mutableMapOf()  // 复制一份避免破坏参数

        val eventDataComm = newEventData[keyword]
        // When the event already holds a map under keyword, its entries go in first and common
        // data overwrites matching keys, e.g. {a:1} with common {a:2,b:3} gives {a:2,b:3}.
        if (eventDataComm is Map<*, *>) {
            val mergedCommon = mutableMapOf<String, Any?>().apply {
                @Suppress("UNCHECKED_CAST")
                (eventDataComm as? Map<String, Any?>)?.let {
                    putAll(it)
                }
                putAll(common)
            }
            newEventData[keyword] = mergedCommon
        } else if (eventDataComm is JsonObject) {
            // Reverse order here: common goes in first, so values read from eventDataComm win on
            // matching keys.
            val mergedCommon = mutableMapOf<String, Any?>().apply {
                for ((key1, value1) in common) {
                    put(key1, value1)
                }
                for (key2 in eventDataComm.keySet()) {
                    val element = eventDataComm.get(key2)
                    this[key2] = element
                }
            }
            newEventData[keyword] = mergedCommon
        } else {
            // Any other value, including a missing or null one, is replaced wholesale by common
            // data.
            newEventData[keyword] = common
        }
        return newEventData.toMap()
    }

    /**
     * when common data is generated to event, reset the common bundle and related flag
     */
    fun reset() {
        commonBundle = Bundle()
        viewTracked = false
    }

    /**
     * get common bundle key-value in map
     */
    fun getCommonData(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        // Keys whose bundle value is null are left out of the map.
        commonBundle.keySet()?.forEach { key ->
            val value = commonBundle.get(key)
            value?.let {
                put(key, it)
            }
        }
    }

    fun buildOperationData(
        operation: String,
        eventData: Map<String, Any?>?
    ): Map<String, Any?>? {
        // With nothing collected there is nothing to merge, so every operation returns null.
        if (commonBundle.isEmpty) {
            return null
        }
        return when (operation) {
            "auto_view" -> buildAutoViewData(eventData)
            "view" -> buildViewData(eventData)
            else -> null
        }
    }

    /**
     * auto_view merges only after a view merge in the same cycle. It then resets the bundle and
     * flag, so the next cycle needs a new view first.
     */
    fun buildAutoViewData(eventData: Map<String, Any?>?): Map<String, Any?>? {

        // 还没有合并过 view 数据时，不合并 auto_view 数据
        if (!viewTracked) {
            return null
        }

        val mergedData = mergeCommon(eventData, "auto_pv_common")
        // 因为已经合并过数据，将common数据重置
        reset()
        return mergedData
    }

    /**
     * view merges at most once per cycle. Later calls return null until reset runs.
     */
    fun buildViewData(eventData: Map<String, Any?>?): Map<String, Any?>? {

        // 已经合并过 view 数据，不需要重复合并
        if (viewTracked) {
            return null
        }

        val mergedData = mergeCommon(eventData, "view_common")
        // 标记已经合并过 view 数据
        viewTracked = true
        return mergedData
    }
}
