/*
 * Turns page records into auto_view tracking events and provides helpers that name pages, key them
 * and decide whether a report is dropped. toEvent nests the page fields under auto_pv_common
 * inside the event data. The other methods are independent checks on views, upload task settings
 * and start times.
 */
package app.tracking4

import android.text.TextUtils
import app.tracking.event.EventBuilder
import albedor.PageInfo
import uploadtask.UploadTaskInfo
import autotrack.UploadTaskOwner

/**
 * @description 自动埋点事件映射
 */
object AutoTrackEventMapper {

    fun toEvent(
            info: PageInfo,
            platformImplementation: String?
    ): EventBuilder {
        // Keys keep insertion order. start_time and stay_time are added only when positive and
        // auto_url only when non-empty, but auto_refer is always written, even when null.
        val autoPvCommon = LinkedHashMap<String, Any?>()
        autoPvCommon.put("param_string", info.paramString ?: "")
        autoPvCommon.put("auto_mapped_view", info.mappedPageType ?: "")
        if (info.startTime > 0) autoPvCommon["start_time"] = info.startTime
        autoPvCommon["auto_refer"] = info.lastPageType
        if (info.stayTime > 0) autoPvCommon["stay_time"] = info.stayTime

        val url = info.url
        if (!url.isNullOrEmpty()) autoPvCommon["auto_url"] = url
        val data = LinkedHashMap<String, Any?>()
        data["auto_pv_common"] = autoPvCommon
        val builder = EventBuilder()
        builder.setOperation("auto_view")
        builder.setData(data.toMap())
        builder.setPlatformImplementation(platformImplementation)
        builder.setCivId(info.eventId)
        builder.setUsageId(0)
        builder.setLastCivId(info.lastEventId)
        builder.setAutoViewId(info.pageType)
        return builder
    }

    /**
     * 获取页面的type（类名|tag）
     */
    fun getPageType(view: Any): String {
        // Only UploadTaskOwner views can add a tag; for any other view the plain simple class name
        // is returned.
        val taskInfo = if (view is UploadTaskOwner) (view as UploadTaskOwner).uploadTaskInfo else null
        if (getViewKey(view).isEmpty()) return ""
        val viewType = view.javaClass.simpleName
        val tag = taskInfo?.tag()
        return if (taskInfo != null && !TextUtils.isEmpty(tag)) //存在tag则以tag作为标识
            "$viewType|$tag"
        else viewType

    }

    /**
     * 获取页面的uniqueKey（包括viewname的页面为string、非view页面为Object）
     */
    fun getViewKey(view: Any): String {
        // Strings are keyed by content plus hash code, so "A" gives "A65" and equal strings share
        // a key. Other objects use their full class name plus hash code.
        return if (view is String) view.toString() + view.hashCode() else view.javaClass.name + view.hashCode()
    }

    /**
     * 判断所属View的AutoTrack属性设置是否为不打全埋点
     * @return 是否忽略打点
     */
    fun isAutoTrackDisabled(autoTrackConfig: UploadTaskInfo?): Boolean {
        // 统一的开关设置，配置发现未开启，则不允许上报
        return autoTrackConfig == null || !autoTrackConfig.isFinished
    }

    /**
     * 这个时间以前的上报全部忽略
     * 时间戳：1609430400000, 标准时间: Thu Dec 31 16:00:00 GMT 2020
     */
    fun isAfterCutoffTime(timeStart: Long): Boolean {
        // The comparison is strict, so a start time equal to the cutoff is also ignored.
        return timeStart > 1609430400000L
    }
}
