/*
 * Builds tracker events and returns them as IEvent. createEvent makes a DataEvent, createPageEvent
 * makes a PageEvent, and createPageViewEvent makes a page event whose operation is fixed to
 * "view". The events are only built here, and each one is sent only when its execute is called.
 */
package app.tracking3

import com.google.gson.JsonObject
import com.dalveren.hamster.tracker.api.IEvent

/**
 * 事件工厂创建类
 */
object EventFactory {
    /**
     * 创建DataEvent
     */
    fun createEvent(
        type: Int,
        dataType: String,
        data: JsonObject,
        extra: JsonObject?
    ): IEvent {
        return DataEvent(type, dataType, data, extra)
    }

    /**
     * 创建PageEvent
     */
    fun createPageEvent(
        pageType: String?,
        pageSection: String?,
        targetType: String?,
        operation: String?,
        data: JsonObject?
    ): IEvent {
        return PageEvent(pageType, pageSection, targetType, operation, data)
    }

    /**
     * 创建pv事件
     */
    fun createPageViewEvent(
        pageId: String?,
        pageSection: String? = null,
        targetType: String? = null,
        data: JsonObject? = null
    ): IEvent {
        // pageId is stored as pageType. For example, createPageViewEvent("home") gives page_type
        // "home", operation "view", and null section, target and data.
        return createPageEvent(pageId, pageSection, targetType, "view", data)
    }
}
