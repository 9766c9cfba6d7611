/*
 * Records a user action in two ways: it sends a page event through EventFactory, and it saves a
 * JSON copy through the debug-only service, which TrackingListViewModel later reads back. Both
 * steps are launched as separate IO coroutines, with no ordering between them. The JSON is passed
 * as a lambda, so it is built only if the service is present and invokes it. Its timestamp
 * reflects when the lambda runs, not when trackUserBehavior was called.
 */
package com.dalveren.foody.driver.tracker

import appstate.AppContextHolder
import com.dalveren.android.base.common.DateFormatUtils
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.driverdebugonly.service.TrackingClientType
import com.dalveren.foody.driver.driverdebugonly.service.TrackingType
import com.google.gson.JsonObject as EventData
import app.tracking3.EventFactory
import com.dalveren.apm.base.gson.toJson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.logDebug as debug
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import tracking.TrackingEvent2
import tracking.UserBehaviorTrackingInfo

object TrackerUtils {
    /**
     * 保存跟踪数据
     *
     * @param clientType 客户端类型
     * @param trackingType 跟踪类型
     * @param dataProvider 数据提供函数，将数据转换为 String
     */
    fun saveTrackingData(
        dataProvider: () -> String,
        clientType: String = TrackingClientType.NATIVE.value,
        trackingType: String = TrackingType.USER_BEHAVIOR.value
    ) {
        // When the service is absent, the provider is never called and nothing is saved.
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            SpearServiceLoader.getService(IDriverDebugOnly::class.java)?.saveTrackingData(
                dataProvider = dataProvider,
                clientType = clientType,
                trackingType = trackingType
            )
        }
    }

    /**
     * 构建用户行为跟踪 JSON 字符串
     */
    private fun buildUserBehaviorJson(
        pageType: String?,
        pageSection: String?,
        targetType: String?,
        operation: String?,
        data: EventData?
    ): String {
        // The zero-padded fixed format keeps saved times sortable as plain strings.
        val simpleTime = DateFormatUtils.formatMillis(
            System.currentTimeMillis(),
            "yyyy-MM-dd HH:mm:ss"
        )
        val behaviorInfo = UserBehaviorTrackingInfo(
            pageType = pageType,
            pageSection = pageSection,
            targetType = targetType,
            operation = operation
        )
        // A null payload is stored as an empty string rather than "null".
        val dataInfo = data?.toString() ?: ""
        val item = TrackingEvent2(
            time = simpleTime,
            behaviorInfo = behaviorInfo,
            dataInfo = dataInfo
        )
        return item.toJson()
    }

    /**
     * 构建简单的跟踪 JSON 字符串
     */
    fun buildSimpleTrackingJson(data: String?): String {
        val simpleTime = DateFormatUtils.formatMillis(
            System.currentTimeMillis(),
            "yyyy-MM-dd HH:mm:ss"
        )
        // With behaviorInfo null, these records pass any behavior filter in the list screen.
        val item = TrackingEvent2(
            time = simpleTime,
            behaviorInfo = null,
            dataInfo = data ?: ""
        )
        return item.toJson()
    }

    fun trackUserBehavior(
        pageType: String,
        pageSection: String? = null,
        targetType: String? = null,
        operation: String? = null,
        data: EventData? = null
    ) {
        // The log line is written only in debug builds of the app context.
        if (AppContextHolder.isDebugEnabled()) {
            debug("TrackerUtils") {
                "pageType=$pageType pageSection=$pageSection targetType=$targetType operation=$operation data=$data"
            }
        }
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            EventFactory.createPageEvent(
                pageType = pageType,
                pageSection = pageSection,
                targetType = targetType,
                operation = operation,
                data = data ?: EventData()
            ).awaitThenExecute()
        }
        // 同时保存跟踪数据
        saveTrackingData(dataProvider = {
            buildUserBehaviorJson(pageType, pageSection, targetType, operation, data)
        })
    }
}
